/*
 * Maps the workflow_Base table, keyed by id, to a record whose workflowName, workflowType and
 * formID fields each have a chainable setter. Keys pairs each of those three columns with its
 * database name. keyLinks registers the same three columns with Chinese tip labels. The static
 * table(), pk() and rSQL() helpers all read one shared instance, and each calls initDBI before
 * using it.
 */
package ixmelor.ecp.carry.ec.workflow;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class WFBase extends ECC{
	public enum Keys{
		workflowName("workflowName","workflowName"),
		workflowType("workflowType","workflowType"),
		formID("formID","formID"),
		;
		private String _dbKey;
		private String _key;
		
		private Keys(String key,String dbKey) {
			this._key = key;
			this._dbKey = dbKey;
		}
		
		@Override
		public String toString(){
			return _dbKey;
		}
		public String key() {
			return _key;
		}
	}
	public static void main(String[] args){
		CI.refreshDBI(WFBase.class);
		CI.refreshFields(WFBase.class);	
	}

	@Override
	public ValueField primaryKey() {
		return ValueField.c2d("id");
	}
	@Override
	public String tableName() {
		return "workflow_Base";
	}
	@Override
	public void keyLinks(List<KeyLink> keyLinks) {				
		keyLinks.add(ValueField.c2d("workflowName").setTipText("流程名称"));
		keyLinks.add(ValueField.c2d("workflowType").setTipText("流程分类"));
		keyLinks.add(ValueField.c2d("formID").setTipText("表单ID"));
	}

	private static WFBase dbi;
	/**
	 * The first call creates the shared instance and later calls return at once. Synchronization
	 * stops two threads from each creating one.
	 */
	public static synchronized void initDBI(){
		if(dbi!=null)return;
		dbi = new WFBase();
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
	 * Passes the key() form of k, not its toString() name, to relationSQL along with t.
	 */
	public static String rSQL(Keys k,String t){
		initDBI();
		return dbi.relationSQL(k.key(),t);
	}
	
	public WFBase(){
	}
	//id
	private String id;
	public String getId(){
		return id;
	}
	public WFBase setId(String id){
		this.id = id;
		return this;
	}
	//流程名称
	//workflowName
	private String workflowName;
	public String getWorkflowName(){
		return workflowName;
	}
	public WFBase setWorkflowName(String workflowName){
		this.workflowName = workflowName;
		return this;
	}
	//流程分类
	//workflowType
	private String workflowType;
	public String getWorkflowType(){
		return workflowType;
	}
	public WFBase setWorkflowType(String workflowType){
		this.workflowType = workflowType;
		return this;
	}
	//表单ID
	//formID
	private String formID;
	public String getFormID(){
		return formID;
	}
	public WFBase setFormID(String formID){
		this.formID = formID;
		return this;
	}

}
