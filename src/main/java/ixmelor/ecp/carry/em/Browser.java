/*
 * Builds browse-button controls for choosing records from the hrm resource, subcompany,
 * department, workflow and request tables. Each static s_ factory pairs a fixed browser URL with
 * the table, id column and name column used to look up display text. Their overloads either pass
 * null for requirdString or read the value from the page with page.rp(key). Every instance comes
 * from create, which picks Browser8 or Browser7 from the EcologyVersion setting, and subclasses
 * produce the HTML in toString. Once the relation is complete, getText turns the stored value into
 * display text through SQL.relation.
 */
package ixmelor.ecp.carry.em;

import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.i.DI;
import ixmelor.ecp.i.RequirdStringAble;

/**
 * 浏览按钮控件
 */
public abstract class Browser implements DI,RequirdStringAble{
	//系统浏览按钮
	public final static String BrowserURLSystemBase = "/systeminfo/BrowserMain.jsp"+"?url=";
	/**
	 * Each URL constant is the base with a page path appended. For example, URL_Hrm becomes
	 * "/systeminfo/BrowserMain.jsp?url=/hrm/resource/ResourceBrowser.jsp".
	 */
	public final static String	URL_Hrm = BrowserURLSystemBase+"/hrm/resource/ResourceBrowser.jsp";
	public final static String	URL_HrmMuti = BrowserURLSystemBase+"/hrm/resource/MutiResourceBrowser.jsp";
	public final static String	URL_SubCpy = BrowserURLSystemBase+"/hrm/company/SubcompanyBrowser.jsp";
	public final static String	URL_SubCpyMuti = BrowserURLSystemBase+"/hrm/company/MutiSubcompanyBrowser.jsp";
	public final static String	URL_Dept = BrowserURLSystemBase+"/hrm/company/DepartmentBrowser.jsp";
	@Deprecated
	public final static String	URL_DeptMuti = BrowserURLSystemBase+"/hrm/company/MultiDepartmentBrowser.jsp";
	public final static String	URL_DeptMutiTree = BrowserURLSystemBase+"/hrm/company/MutiDepartmentBrowser.jsp";
	public final static String	URL_Request = BrowserURLSystemBase+"/workflow/request/RequestBrowser.jsp";
	public final static String	URL_Workflow = BrowserURLSystemBase+"/workflow/workflow/WorkflowBrowser.jsp";
	public final static String	URL_WorkflowMuti = BrowserURLSystemBase+"/workflow/workflow/MutiWorkflowBrowser.jsp";
	
	//系统[CBB]
	public final static String cbb(String pageKey){
		// The page key is appended unchanged, so "x" gives "/CBB.c?p=x" and a null key gives
		// "/CBB.c?p=null".
		return new StringBuilder("/CBB.c?p=").append(pageKey).toString();
	};
	
	//系统[浏览按钮]
	public final static String BrowserURLSystemSingle(String type){
		// The type is prefixed with "browser.", so "dept" yields the system base followed by
		// "/interface/CommonBrowser.jsp?type=browser.dept". BrowserURLSystemMultiple differs only
		// in using MultiCommonBrowser.jsp.
		return BrowserURLSystemBase+"/interface/CommonBrowser.jsp?type=browser."+type;
	}
	public final static String BrowserURLSystemMultiple(String type){
		return BrowserURLSystemBase+"/interface/MultiCommonBrowser.jsp?type=browser."+type;
	}
	
	//静态-浏览按钮
	public final static Browser s_Hrm(String key,String value,String requirdString){
		// Looks names up in hrmResource by id and lastName. It is the only factory that also sets
		// "/data.jsp" as the complete URL.
		return staticBrowserBuilder(URL_Hrm,key,value,requirdString,"hrmResource","id","lastName").setCompleteURL("/data.jsp");
	}
	public final static Browser s_Hrm(String key,String value){
		return s_Hrm(key,value,null);
	}
	public final static Browser s_Hrm(ECPExecuter page,String key){
		// Reads the current value from the page under the same key that names the field.
		return s_Hrm(key,page.rp(key));
	}
	public final static Browser s_Hrm(ECPExecuter page,String key,String requirdString){
		return s_Hrm(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_HrmMuti(String key,String value,String requirdString){
		// The multi-select variant also sends the selection under the parameter name resourceids.
		return staticBrowserBuilder(URL_HrmMuti,key,value,requirdString,"hrmResource","id","lastName")
				.setValueParam("resourceids")
				.setMulti(true);
	}
	public final static Browser s_HrmMuti(String key,String value){
		return s_HrmMuti(key,value,null);
	}
	public final static Browser s_HrmMuti(ECPExecuter page,String key){
		return s_HrmMuti(key,page.rp(key));
	}
	public final static Browser s_HrmMuti(ECPExecuter page,String key,String requirdString){
		return s_HrmMuti(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_SubCpy(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_SubCpy,key,value,requirdString,"hrmSubCompany","id","subCompanyName");
	}
	public final static Browser s_SubCpy(String key,String value){
		return s_SubCpy(key,value,null);
	}
	public final static Browser s_SubCpy(ECPExecuter page,String key){
		return s_SubCpy(key,page.rp(key));
	}
	public final static Browser s_SubCpy(ECPExecuter page,String key,String requirdString){
		return s_SubCpy(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_SubCpyMuti(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_SubCpyMuti,key,value,requirdString,"hrmSubCompany","id","subCompanyName")
				.setMulti(true);
	}
	public final static Browser s_SubCpyMuti(String key,String value){
		return s_SubCpyMuti(key,value,null);
	}
	public final static Browser s_SubCpyMuti(ECPExecuter page,String key){
		return s_SubCpyMuti(key,page.rp(key));
	}
	public final static Browser s_SubCpyMuti(ECPExecuter page,String key,String requirdString){
		return s_SubCpyMuti(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_Dept(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_Dept,key,value,requirdString,"hrmDepartment","id","departmentName");
	}
	public final static Browser s_Dept(String key,String value){
		return s_Dept(key,value,null);
	}
	public final static Browser s_Dept(ECPExecuter page,String key){
		return s_Dept(key,page.rp(key));
	}
	public final static Browser s_Dept(ECPExecuter page,String key,String requirdString){
		return s_Dept(key,page.rp(key),requirdString);
	}
	
	//此方式已不推荐使用
	@Deprecated
	public final static Browser s_DeptMuti(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_DeptMuti,key,value,requirdString,"hrmDepartment","id","departmentName")
				.setMulti(true);
	}
	//此方式已不推荐使用
	@Deprecated
	public final static Browser s_DeptMuti(String key,String value){
		return s_DeptMuti(key,value,null);
	}
	//此方式已不推荐使用
	@Deprecated
	public final static Browser s_DeptMuti(ECPExecuter page,String key){
		return s_DeptMuti(key,page.rp(key));
	}
	//此方式已不推荐使用
	@Deprecated
	public final static Browser s_DeptMuti(ECPExecuter page,String key,String requirdString){
		return s_DeptMuti(key,page.rp(key),requirdString);
	}
	
	/**
	 * Uses the same relation as s_Dept, but points at the multi-select tree page and is flagged as
	 * multi.
	 */
	public final static Browser s_DeptMutiTree(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_DeptMutiTree,key,value,requirdString,"hrmDepartment","id","departmentName")
				.setMulti(true);
	}
	public final static Browser s_DeptMutiTree(String key,String value){
		return s_DeptMutiTree(key,value,null);
	}
	public final static Browser s_DeptMutiTree(ECPExecuter page,String key){
		return s_DeptMutiTree(key,page.rp(key));
	}
	public final static Browser s_DeptMutiTree(ECPExecuter page,String key,String requirdString){
		return s_DeptMutiTree(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_Request(String key,String value,String requirdString){
		// Reads requestName from workflow_RequestBase by requestID, the columns WFRequestBase
		// declares.
		return staticBrowserBuilder(URL_Request,key,value,requirdString,"workflow_RequestBase","requestID","requestName");
	}
	public final static Browser s_Request(String key,String value){
		return s_Request(key,value,null);
	}
	public final static Browser s_Request(ECPExecuter page,String key){
		return s_Request(key,page.rp(key));
	}
	public final static Browser s_Request(ECPExecuter page,String key,String requirdString){
		return s_Request(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_Workflow(String key,String value,String requirdString){
		// Reads workflowName from workflow_Base by id, the table and columns WFBase declares.
		return staticBrowserBuilder(URL_Workflow,key,value,requirdString,"workflow_Base","id","workflowName");
	}
	public final static Browser s_Workflow(String key,String value){
		return s_Workflow(key,value,null);
	}
	public final static Browser s_Workflow(ECPExecuter page,String key){
		return s_Workflow(key,page.rp(key));
	}
	public final static Browser s_Workflow(ECPExecuter page,String key,String requirdString){
		return s_Workflow(key,page.rp(key),requirdString);
	}
	
	public final static Browser s_WorkflowMuti(String key,String value,String requirdString){
		return staticBrowserBuilder(URL_WorkflowMuti,key,value,requirdString,"workflow_Base","id","workflowName")
				.setMulti(true);
	}
	public final static Browser s_WorkflowMuti(String key,String value){
		return s_WorkflowMuti(key,value,null);
	}
	public final static Browser s_WorkflowMuti(ECPExecuter page,String key){
		return s_WorkflowMuti(key,page.rp(key));
	}
	public final static Browser s_WorkflowMuti(ECPExecuter page,String key,String requirdString){
		return s_WorkflowMuti(key,page.rp(key),requirdString);
	}
	
	/**
	 * The value goes through ECR.ns before it is stored. requird is derived from requirdString the
	 * same way setRequirdString derives it, so the two start out consistent.
	 */
	protected Browser(String url,String key,String value,String requirdString){
		this.url = url;
		this.key = key;
		this.value = ECR.ns(value);
		this.requirdString = requirdString;
		this.requird = ECR.hasCondition(requirdString);
	}
	/**
	 * Goes through create so the version choice applies, then sets all three relation parts so
	 * relationReady can hold.
	 */
	private static final Browser staticBrowserBuilder(String url,String key,String value,String requirdString,String table,String id,String name){
		return create(url,key,value,requirdString)
				.relation(table, id, name);
	}
	
	//普通浏览按钮
	public static Browser create(String url){
		// A URL alone gives an empty key, an empty value and a null requirdString.
		return create(url, "");
	}
	public static Browser create(String url,String key){
		return create(url, key, "", null);
	}
	public static Browser create(String url,String key,String value){
		return create(url, key, value, null);
	}
	public static Browser create(String url,String key,String value,String requirdString){
		// Only the exact string "8" selects Browser8. Any other setting value, including null,
		// falls back to Browser7.
		return 
		"8".equals(ECPExecuter.ep("EcologyVersion"))
		?new Browser8(url, key, value, requirdString)
		:new Browser7(url, key, value, requirdString)
		;
	}

	//页面快速浏览按钮
	public static Browser create(ECPExecuter page,String url,String key){
		// page.rp(key) supplies the current value, so the field name and the posted value share
		// one key.
		return create(url, key, ECR.ns(page.rp(key)), null);
	}
	public static Browser create(ECPExecuter page,String url,String key,String requirdString){
		return create(url, key, ECR.ns(page.rp(key)), requirdString);
	}

	//选中值:键
	protected String key;
	@Override
	public Browser setKey(String key){
		this.key = key;
		return this;
	}
	@Override
	public String getKey(){
		// Passes key through ECR.ns, whereas getScriptKey copies the raw field.
		return ECR.ns(key);
	}
	//script等值:键
	protected String scriptKey;
	@Override
	public String getScriptKey() {
		// When ECR.hasCondition is false for scriptKey, the current key is copied into the field
		// and kept. After that, a later setKey no longer changes the script key unless
		// setScriptKey is called.
		if(!ECR.hasCondition(scriptKey))scriptKey = key;
		return scriptKey;
	}
	@Override
	public Browser setScriptKey(String scriptKey) {
		this.scriptKey = scriptKey;
		return this;
	}
	
	//选中值:值
	protected String value;
	@Override
	public Browser setValue(String value){
		// Applies ECR.ns, the same treatment the constructor gives value.
		this.value = ECR.ns(value);
		return this;
	}
	@Override
	public String getValue(){
		return value;
	}
	//选中值:参数
	protected String valueParam;
	/**
	 * Stays null unless set; among the factories, only s_HrmMuti sets it, to resourceids.
	 */
	public String getValueParam() {
		return valueParam;
	}
	public Browser setValueParam(String valueParam) {
		this.valueParam = valueParam;
		return this;
	}

	//默认值
	protected String defaultValue;
	public String getDefaultValue(){
		return defaultValue;
	}
	public Browser setDefaultValue(String defaultValue){
		this.defaultValue = defaultValue;
		return this;
	}

	//是否必填
	protected boolean requird = false;
	//是否在格式必填表(即requirdString)中(默认)
	protected String requirdString;
	protected int requirdStringLevel;
	protected String requirdStringScript;
	
	//链接
	protected String url;
	//关联:表
	protected String relationTable;
	//关联:ID
	protected String relationID;
	//关联:名称
	protected String relationName;
	//非关联状态,替代文本
	protected String fixText;
	
	public boolean isRequird() {
		return requird;
	}
	/**
	 * Changes only the flag and leaves requirdString as it was, so a later setRequirdString
	 * overwrites this choice.
	 */
	public Browser setRequird(boolean requird) {
		this.requird = requird;
		return this;
	}
	@Override
	public String getRequirdString() {
		return requirdString;
	}
	@Override
	public Browser setRequirdString(String requirdString){
		this.requirdString = requirdString;
		// Keeps requird in step with the new string by setting it to whatever ECR.hasCondition
		// returns.
		this.requird = ECR.hasCondition(requirdString);
		return this;
	}
	@Override
	public int getRequirdStringLevel() {
		return requirdStringLevel;
	}
	@Override
	public Browser setRequirdStringLevel(int requirdStringLevel) {
		this.requirdStringLevel  = requirdStringLevel;
		return this;
	}
	public String getRequirdStringScript() {
		return requirdStringScript;
	}
	@Override
	public Browser setRequirdStringScript(String requirdStringScript) {
		this.requirdStringScript  = requirdStringScript;
		return this;
	}
	public String getUrl() {
		return url;
	}
	public Browser setUrl(String url) {
		this.url = url;
		return this;
	}
	public String relationTable() {
		return relationTable;
	}
	public Browser relationTable(String table) {
		this.relationTable = table;
		return this;
	}	
	public String relationID() {
		return relationID;
	}
	public Browser relationID(String id) {
		this.relationID = id;
		return this;
	}
	public String relationName() {
		return relationName;
	}
	public Browser relationName(String name) {
		this.relationName = name;
		return this;
	}
	public Browser relation(String table,String id,String name){
		relationTable(table);
		relationID(id);
		relationName(name);
		return this;
	}
	/**
	 * Each enum is turned into text through its toString, so WFBase.Keys or WFRequestBase.Keys
	 * values supply their database column names. The mixed overloads convert only their enum
	 * arguments.
	 */
	public Browser relation(Enum<?> table,Enum<?> id,Enum<?> name){
		return relation(table+"",id+"",name+"");
	}
	public Browser relation(String table,Enum<?> id,Enum<?> name){
		return relation(table,id+"",name+"");
	}
	public Browser relation(String table,String id,Enum<?> name){
		return relation(table,id,name+"");
	}
	public Browser relation(String table,Enum<?> id,String name){
		return relation(table,id+"",name);
	}
	//关联信息(表,ID,名称)是否齐全
	public boolean relationReady(){
		// True only when ECR.hasCondition holds for the table, the id column and the name column
		// alike; getText depends on this.
		if(ECR.hasCondition(relationTable)&&ECR.hasCondition(relationID)&&ECR.hasCondition(relationName))
			return true;
		return false;
	}
	
	public String getFixText() {
		return fixText;
	}
	public Browser setFixText(String fixText) {
		this.fixText = fixText;
		return this;
	}
	
	//默认宽度
	private boolean hasWidth = false;
	/**
	 * hasWidth stays false until setWidth is called, so callers of isHasWidth can tell the 165px
	 * default from an explicit width.
	 */
	protected String width = "165px";
	public String getWidth(){
		return width;
	}
	public Browser setWidth(String width){
		this.hasWidth = true;
		this.width = width;
		return this;
	}
	public boolean isHasWidth(){
		return hasWidth;
	}

	//补全地址
	protected String completeURL;//浏览按钮补全地址
	public String getCompleteURL() {
		return completeURL;
	}
	/**
	 * Among the factories, only s_Hrm sets this.
	 */
	public Browser setCompleteURL(String completeURL) {
		this.completeURL = completeURL;
		return this;
	}

	//此类浏览是多选的
	protected boolean Multi = false;
	/**
	 * Every Muti factory and s_DeptMutiTree set this to true; the single-choice factories leave it
	 * false.
	 */
	public boolean isMulti(){
		return Multi;
	}
	public Browser setMulti(boolean multi){
		this.Multi = multi;
		return this;
	}
	
	//CMD
	protected CMD relationCMD = EcologyDB.db();
	public CMD getRelationCMD(){
		return relationCMD;
	}
	public Browser setRelationCMD(CMD cmd){
		this.relationCMD = cmd;
		return this;
	}

	@Override
	public String getText() {
		// Returns an empty string unless the value passes ECR.hasCondition and relationReady
		// holds. In that case SQL.relation receives the value, table, name column, id column and
		// command, in that order. For example, s_Dept with value "5" looks up departmentName in
		// hrmDepartment by id.
		return ECR.hasCondition(value)&&relationReady()?SQL.relation(ECR.ns(value), relationTable, relationName,relationID, relationCMD):"";
	}
	
	//生成html代码
	public abstract String toString();
	
}
