/*
 * Maps one row of Ixmelor_SAP_Table_Column, which is one column of an SAP table function's result
 * table. Each row holds the column's field name, display text, a main-text flag and a display
 * order. keyLinks tells the ECC base which properties it persists, with tableFunction declared as
 * a SubCarry link to SAPTableFunction and showOrder typed as int. The static helpers table, pk and
 * rSQL all reach instance methods through one lazily built instance kept in dbi.
 */
package ixmelor.sap.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

/**
 * <br>表:Ixmelor_SAP_Table_Column
 */
 public class SAPTableColumn extends ECC{
	/**
	 * Shared instance whose only use is to reach instance methods from the static helpers; initDBI
	 * creates it once.
	 */
	private static SAPTableColumn dbi;
	
	public static void main(String[] args){
		CI.refreshDBI(SAPTableColumn.class);
		CI.refreshFields(SAPTableColumn.class);
	}
	/**
	 * Each constant pairs a property key, returned by key(), with a database key, returned by
	 * toString(). The two are the same text for every constant here, so appending a constant
	 * directly gives the same string as appending key().
	 */
	public enum Keys{
		tableFunction("tableFunction","tableFunction"), 
		name("name","name"), 
		text("text","text"), 
		isMainText("isMainText","isMainText"), 
		showOrder("showOrder","showOrder"),;
		private String _dbKey;
		private String _key;
		Keys(String key,String dbKey){_key=key;_dbKey=dbKey;}
		public String toString() { return _dbKey; }
		public String key(){return _key;}
	}
	public String tableName() { return "Ixmelor_SAP_Table_Column"; }
	public void keyLinks(List<KeyLink> keyLinks) {
		keyLinks.add(SubCarry.c2d("tableFunction", SAPTableFunction.class).setTipText("表函数"));
		keyLinks.add(ValueField.c2d("name").setTipText("字段名"));
		keyLinks.add(ValueField.c2d("text").setTipText("字段文本"));
		keyLinks.add(ValueField.c2d("isMainText").setTipText("是否主要文本"));
		keyLinks.add(ValueField.c2d("showOrder",int.class).setTipText("显示顺序"));
	}
	public static synchronized void initDBI(){
		if(null!=dbi)return;
		dbi=new SAPTableColumn();
	}
	public static String table(){
		initDBI();
		return dbi.tableName();
	}
	public static String pk(){
		initDBI();
		return dbi.pk4db();
	}
	/**
	 * Calls initDBI first, as table and pk do, then hands the constant's property key and t to
	 * relationSQL.
	 */
	public static String rSQL(Keys k,String t){
		initDBI();
		return dbi.relationSQL(k.key(), t);
	}
	
	
	
	
	private String id;
	private SAPTableFunction tableFunction;
	private String name;
	private String text;
	private String isMainText;
	private int showOrder;
	public String getId() {return id;}
	public SAPTableColumn setId(String id) {this.id = id;return this;}
	/**
	 * Never returns null: on first read it creates an empty SAPTableFunction and keeps it, and a
	 * later setTableFunction(null) sends the next read down that path again.
	 */
	public SAPTableFunction getTableFunction() {
		if(null==tableFunction) tableFunction=new SAPTableFunction();
		return tableFunction;
	}
	public SAPTableColumn setTableFunction(SAPTableFunction tableFunction) {this.tableFunction = tableFunction;return this;}
	public String getName() {return name;}
	public SAPTableColumn setName(String name) {this.name = name;return this;}
	public String getText() {return text;}
	public SAPTableColumn setText(String text) {this.text = text;return this;}
	public String getIsMainText() {return isMainText;}
	public SAPTableColumn setIsMainText(String isMainText) {this.isMainText = isMainText;return this;}
	public int getShowOrder() {return showOrder;}
	public SAPTableColumn setShowOrder(int showOrder) {this.showOrder = showOrder;return this;}


}
