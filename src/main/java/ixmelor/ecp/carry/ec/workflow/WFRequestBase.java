/*
 * Maps the workflow_requestBase table, keyed by requestID, to a record with requestName,
 * workflowID, currentNodeType and currentNodeID fields, each with a chainable setter. Keys lists
 * the four non-key columns, and keyLinks registers the same four with Chinese tip labels. The
 * static table(), pk() and rSQL() helpers all go through one lazily created instance that initDBI
 * sets up. Browser.s_Request uses the same requestID and requestName columns to turn a request id
 * into its name.
 */
package ixmelor.ecp.carry.ec.workflow;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.ecp.a.ECC;
import ixmelor.src.CI;

import java.util.List;

public class WFRequestBase extends ECC{
	public enum Keys{
		requestName("requestName","requestName"),
		workflowID("workflowID","workflowID"),
		currentNodeType("currentNodeType","currentNodeType"),
		currentNodeID("currentNodeID","currentNodeID"),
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
		CI.refreshDBI(WFRequestBase.class);
		CI.refreshFields(WFRequestBase.class);	
	}

	@Override
	public ValueField primaryKey() {
		return ValueField.c2d("requestID");
	}
	@Override
	public String tableName() {
		return "workflow_requestBase";
	}
	@Override
	public void keyLinks(List<KeyLink> keyLinks) {				
		keyLinks.add(ValueField.c2d("requestName").setTipText("请求名称"));
		keyLinks.add(ValueField.c2d("workflowID").setTipText("流程ID"));
		keyLinks.add(ValueField.c2d("currentNodeType").setTipText("当前节点类型"));
		keyLinks.add(ValueField.c2d("currentNodeID").setTipText("当前节点ID"));
	}

	private static WFRequestBase dbi;
	/**
	 * Creates the shared instance once. Each static helper below calls this first, so none of them
	 * reads dbi before it is set.
	 */
	public static synchronized void initDBI(){
		if(dbi!=null)return;
		dbi = new WFRequestBase();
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
	 * Uses k.key() for the relation, whereas toString() of the same key gives its database name.
	 */
	public static String rSQL(Keys k,String t){
		initDBI();
		return dbi.relationSQL(k.key(),t);
	}
	
	public WFRequestBase(){
	}
	//requestID
	private String requestID;
	public String getRequestID(){
		return requestID;
	}
	public WFRequestBase setRequestID(String requestID){
		this.requestID = requestID;
		return this;
	}
	//请求名称
	//requestName
	private String requestName;
	public String getRequestName(){
		return requestName;
	}
	public WFRequestBase setRequestName(String requestName){
		this.requestName = requestName;
		return this;
	}
	//流程ID
	//workflowID
	private String workflowID;
	public String getWorkflowID(){
		return workflowID;
	}
	public WFRequestBase setWorkflowID(String workflowID){
		this.workflowID = workflowID;
		return this;
	}
	//当前节点类型
	//currentNodeType
	private String currentNodeType;
	public String getCurrentNodeType(){
		return currentNodeType;
	}
	public WFRequestBase setCurrentNodeType(String currentNodeType){
		this.currentNodeType = currentNodeType;
		return this;
	}
	//当前节点ID
	//currentNodeID
	private String currentNodeID;
	public String getCurrentNodeID(){
		return currentNodeID;
	}
	public WFRequestBase setCurrentNodeID(String currentNodeID){
		this.currentNodeID = currentNodeID;
		return this;
	}

}
