/*
 * Maps one row of Ixmelor_SAP_Table_Function: the name of an SAP function to call, a description,
 * and the name of the table parameter whose rows are read after the call. It follows the same
 * pattern as SAPTableColumn. keyLinks declares three plain value fields, and the static table, pk
 * and rSQL helpers share one instance created by initDBI.
 */
package ixmelor.sap.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * <br>表:Ixmelor_SAP_Table_Function
 */
 public class SAPTableFunction extends ECC{
	private static SAPTableFunction dbi;
	
	public static void main(String[] args){
		CI.refreshDBI(SAPTableFunction.class);
		CI.refreshFields(SAPTableFunction.class);
	}
	public enum Keys{
		name("name","name"), 
		remark("remark","remark"), 
		tableName("tableName","tableName"),;
		private String _dbKey;
		private String _key;
		Keys(String key,String dbKey){_key=key;_dbKey=dbKey;}
		public String toString() { return _dbKey; }
		public String key(){return _key;}
	}
	public String tableName() { return "Ixmelor_SAP_Table_Function"; }
	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(ValueField.c2d("name").setTipText("函数名"));
		keyLinks.add(ValueField.c2d("remark").setTipText("函数描述"));
		keyLinks.add(ValueField.c2d("tableName").setTipText("表名"));
	}
	/**
	 * Synchronized so that concurrent first callers build only one instance; every later call
	 * returns at the null check.
	 */
	public static synchronized void initDBI(){
		if(null!=dbi)return;
		dbi=new SAPTableFunction();
	}
	public static String table(){
		initDBI();
		return dbi.tableName();
	}
	public static String pk(){
		initDBI();
		return dbi.pk4db();
	}
	public static String rSQL(Keys k,String t){
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}
	
	
	
	
	private String id;
	private String name;
	private String remark;
	/**
	 * SAPTableBrowser._data passes this value to getTable after execute, so it names the table
	 * parameter that is read.
	 */
	private String tableName;
	public String getId() {return id;}
	public SAPTableFunction setId(String id) {this.id = id;return this;}
	public String getName() {return name;}
	public SAPTableFunction setName(String name) {this.name = name;return this;}
	public String getRemark() {return remark;}
	public SAPTableFunction setRemark(String remark) {this.remark = remark;return this;}
	public String getTableName() {return tableName;}
	public SAPTableFunction setTableName(String tableName) {this.tableName = tableName;return this;}


}
