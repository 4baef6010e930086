package ixmelor.eca;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.exception.OverSize;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.eca.carry.DataSet_Ecology_Column;
import ixmelor.eca.carry.EL4ECA;
import ixmelor.ecp.common.ECR;
import ixmelor.time.carry.Time;
import ixmelor.time.common.Calendar;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;
import weaver.hrm.User;
import weaver.interfaces.workflow.action.BaseAction;
import weaver.soa.workflow.request.Cell;
import weaver.soa.workflow.request.DetailTable;
import weaver.soa.workflow.request.DetailTableInfo;
import weaver.soa.workflow.request.MainTableInfo;
import weaver.soa.workflow.request.Property;
import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;
import weaver.soa.workflow.request.Row;

/**<h2>泛微e-cology OA系统流程ECA（事件、条件、动作）基础抽象类</h2>
 * <pre>需要实现的流程节点附加操作必须继承本抽象类。</pre>
 * <pre>初始化方法 / 核心方法：
 * 1 初始化方法 dataReady(RequestInfo) 拿出业务全部有效数据;
 * 2 在核心方法 ecaAct() 中编写业务（返回错误信息则中止流转）。</pre>
 */
public abstract class ECA extends BaseAction{
	
	/**
	 * 数据来源
	 */
	protected static enum DataType{
		/** 来自流程变量 */
		RequestInfo,
		/** 来自数据库 */
		DB
	}
	
	/**
	 * 默认的查询工具(EcologyCMD)
	 */
	protected static CMD defaultCMD = new EcologyCMD();
	
	/**放行 */
	@Deprecated protected static final String Result_LetGo = "1";
	/**中断 */
	@Deprecated protected static final String Result_Break = "-1";
	
	
	/**
	 * 核心工作方法
	 * @return 回复错误如为 null 则代表放行流程，转入下一节点
	 * @throws Exception 抛出异常会导致流程 error （异常消息会被提示）
	 */
	protected String ecaAct(RequestInfo requestInfo)throws Exception{
		// A null message lets the flow pass with "1". Any other message returns "0". When the next
		// node is the end node, the message is only logged. Otherwise it is shown on the form with
		// the request ID, and the request is marked with errorMsgID.
		String msg = ecaAct();
		if (msg == null) return Result_LetGo;
		else
			if (cnEnd()){
				getLog().error(msg);
				return "0";
			}else{
				errorInformation(errorRequestIDShow(msg));
				return "0";
			}
	};
	/**
	 * 核心工作方法
	 * @return 回复错误如为 null 则代表放行流程，转入下一节点
	 * @throws Exception 抛出异常会导致流程 error （异常消息会被提示）
	 */
	protected abstract String ecaAct() throws Exception;

	/**
	 * 异常处理
	 */
	protected String ecaActCatch(RequestInfo requestInfo,Throwable e){
		// At the end node a caught exception returns "0" with no message on the form. Elsewhere
		// the message, the request ID and two levels of exception detail are shown.
		if (cnEnd())
			return "0";
		else {
			errorInformation("出现异常："+e.getMessage()+"<br/>"+errorRequestIDShow()+"<br/>"+Information.exceptionInfo(e,2));
			return "0";
		}
	};
	
	/**
	 * 实例标识
	 */
	protected String InstanceKey = RK.rk(17);
	/**
	 * Filled by dataReady; execute prints and logs it before ecaAct runs.
	 */
	protected String RunningInformation;
	
	
	/**
	 * OA 全局流程变量
	 */
	protected RequestInfo requestInfo;
	
	/**
	 * This text is also the marker that errorInformation puts into the message id. execute checks
	 * for it first, so once an action has stopped the flow, later actions on the same request
	 * manager return "1" without running.
	 */
	private static final String errorMsgID = "节点附加中止了流程的流转";
	
	/** 流程主数据 */
	protected Map<String, Property> mainDatas;

	/** 流程从数据（表头）(subTables集合占位补充) */
	private List<DetailTable> subTables;
	/** 流程从数据(subData集合占位补充) */
	private List<DataSet> subDatas;
	
	/** 创建人 */
	protected String creater;
	/** 上节点操作人 */
	protected String lastUser;
	/** 操作人 */
	protected User user;
	
	/** 上节点ID */
	protected String nodeLast;
	/** 本节点ID */
	protected String nodeThis;
	/** 下节点ID */
	protected String nodeNext;
	
	/** 流程ID */
	protected String workflowID;
	/** 实例ID */
	protected String requestID;
	/** 实例标识 如 requestname */
	protected String requestTitle;
	/**
	 * 流程处理动作<br/>
	 * save 保存； submit 提交； reject 打回； delete 删除； reopen 重新打开； active 激活；
	 * intervenor 干预； supervise 监管
	 */
	protected String target;
	
	/**
	 * These are compared with RequestManager.getSrc(), which dataReady stores in target.
	 */
	protected static final String Target_Save = "save";
	protected static final String Target_Submit = "submit";
	protected static final String Target_Reject = "reject";
	protected static final String Target_Delete = "delete";
	protected static final String Target_ReOpen = "reopen";
	protected static final String Target_Active = "active";
	protected static final String Target_Intervenor = "intervenor";
	protected static final String Target_Supervise = "supervise";
	
	/**
	 * 获取全局流程变量
	 * @return RequestInfo
	 */
	public static RequestInfo getRequestInfo(ECA eca){
		return eca.requestInfo;
	}
	
	/**
	 * <strong>由外部直接调用，节点附加时执行当前方法 且 当前方法只能被系统调用。</strong>
	 */
	public final String execute(RequestInfo requestInfo){
		// 节点附加已中止了流程的流转，无需处理，直接跳过
		if (errorMsgID.equals(requestInfo.getRequestManager().getMessageid())) return Result_LetGo;
		// 全局变量赋值
		this.requestInfo = requestInfo;
		try {
			Class.forName(EL4ECA.class.getName());
		} catch (Throwable e) {
			// As in ecaAct, the text is only logged at the end node. Elsewhere it is shown on the
			// form. "0" is returned in both cases.
			if (cnEnd()){
				getLog().error("流程节点附加操作初始化失败(流程节点附加日志表初始化失败);");
				return "0";
			}
			else{
				errorInformation("流程节点附加操作初始化失败(流程节点附加日志表初始化失败);");
				return "0";
			}
		}
		// dataReady must run before the logging below, since it fills RunningInformation and the
		// fields that ecaAct reads.
		EL4ECA el4eca = dataReady(requestInfo);
		// Written to standard output, the action log and Logger. A Logger failure is ignored.
		System.out.println(RunningInformation);
		getLog().error(RunningInformation);
		try{
			Logger.log(RunningInformation);
		}catch(Throwable t){ }
		// A failure to write the event log is ignored, so it never blocks the action. The same
		// holds for the update after ecaAct.
		try{
			SQL.insert(el4eca,defaultCMD);
		}catch(Exception e){}
		String result;
		// Any Throwable, Errors included, is logged under the event key that also appears in
		// RunningInformation. It is then turned into a result by ecaActCatch.
		try {
			result = ecaAct(requestInfo);
		}catch(Throwable t){
			String et = "ECA Catch.\n"+"Event Key : [" + el4eca.getId() + "]"+"\n"+"Exception Information > ";
			System.out.println(et +"\n"+ Information.exceptionInfo(t));
			getLog().error(et,t);
			try{
			Logger.logException(et, t);
			}catch(Throwable tt){}
			result = ecaActCatch(requestInfo,t);
		}
		// This is read after ecaAct, so the stored message includes any text that errorInformation
		// set during the run.
		el4eca.setExecuteResult(result);
		el4eca.setMessage(requestInfo.getRequestManager().getMessagecontent());
		try {
			SQL.update(el4eca,defaultCMD);
		} catch (Exception e) {}
		return result;
	}
	
	protected DataType dataType(){
		return DataType.RequestInfo;
	}
	
	protected CMD dataCMD(){
		return defaultCMD;
	};
	
	/**
	 * 初始化准备数据方法<br/>
	 * 此类出错将导致节点错误，注意排查.<br/>
	 * 业务处理  EL4ECA 记录初始化，全局变量解包<br/>
	 */
	protected final EL4ECA dataReady(RequestInfo requestInfo) {
		// 创建人 (非正数ID时按姓名查询ID)
		creater = ECR.toNumber(requestInfo.getCreatorid(),int.class)>0?
			requestInfo.getCreatorid():
			SQL.relation(requestInfo.getCreatorid(),"hrmResource","id","lastName",defaultCMD);
		// 上节点操作人
		lastUser = requestInfo.getLastoperator();
		// 操作人
		user = requestInfo.getRequestManager().getUser();
		// 节点ID处理
		nodeLast = requestInfo.getRequestManager().getLastNodeid() + "";
		// Node IDs are kept as strings, so cn compares them with String.equals. The int overloads
		// of cnLast, cnThis and cnNext append "" to match.
		nodeThis = requestInfo.getRequestManager().getNodeid() + "";
		nodeNext = requestInfo.getRequestManager().getNextNodeid() + "";
		// 其它ID处理
		workflowID = requestInfo.getWorkflowid();
		requestID = requestInfo.getRequestid();
		requestTitle = requestInfo.getRequestManager().getRequestname();
		// 流程动作处理
		target =  requestInfo.getRequestManager().getSrc();
		// 主数据处理
		mainDatas = new HashMap<String, Property>();
		// 从表头
		subTables = new ArrayList<DetailTable>();
		subTables.add(null); // 占位, 从表索引从1开始 (主表索引为 0)
		// 从数据
		subDatas = new ArrayList<DataSet>();
		subDatas.add(null); // 占位, 从表索引从1开始 (主表索引为 0)
		// 清洗Data
		DataType dataType = dataType();
		// Main field names are stored lower-cased, so mainProperty and mainValue match keys
		// regardless of case. Where two names differ only in case, the later one wins.
		if (DataType.RequestInfo.equals(dataType)){
			int k;
			for (k=0;k<requestInfo.getMainTableInfo().getPropertyCount();k++)
				mainDatas.put(requestInfo.getMainTableInfo().getProperty(k).getName().toLowerCase(), requestInfo.getMainTableInfo().getProperty(k));
			for (k=0;k<requestInfo.getDetailTableInfo().getDetailTableCount();k++){
				subTables.add(requestInfo.getDetailTableInfo().getDetailTable(k));
				subDatas.add(new DataSet_Ecology_Column(requestInfo.getDetailTableInfo().getDetailTable(k)));
			}
		}else 
			if (DataType.DB.equals(dataType)){
			// In DB mode the main row is read by requestID, and detail rows are read by its id
			// column through mainid. Only subDatas is filled here; subTables keeps just the
			// placeholder, so subTable, subTableRow and subTableCell serve RequestInfo mode.
			DataSet mDatas = SQL.select("select * from "+getRequestTableName()+" where requestID = "+SQL.sql.sv(requestID),dataCMD());
			for (String s:mDatas.keys()){
				Property p = new Property();
				p.setName(s);
				p.setValue(mDatas.get(s));
				mainDatas.put(s.toLowerCase(),p);
			}
			// 依次读取从表，直到超出从表总数 (NoData)
			try {
				// t starts at 0 and is incremented before use, so the first read is detail table
				// 1, which lands at subDatas index 1 after the placeholder. getRequestTableName
				// throws NoData once t reaches the cached table count; that is the only way this
				// loop ends.
				int t = 0;
				while(true){
					subDatas.add(SQL.select("select * from "+getRequestTableName(++t)+" where mainid = "+SQL.sql.sv(mDatas.get("id")),dataCMD()));
				}
			} catch (NoData e) {
			}
		}
		// 创建事件日志 EL4ECA
		EL4ECA el4eca = new EL4ECA()
		.setId(RK.rk())
		.setExecuteDay(Calendar.today()+"")
		.setExecuteTime(Time.now()+"")
		.setEcaClass(this.getClass().getName())
		.setInstanceKey(InstanceKey)
		.setWorkflowID(workflowID)
		.setRequestID(requestID)
		.setNodeLastID(nodeLast)
		.setNodeThisID(nodeThis)
		.setNodeNextID(nodeNext);
		// 运行信息拼接
		RunningInformation = new StringBuilder() 
		.append("\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
		.append("\n").append(" > Ecology Common Action Running Information.")
		.append("\n").append(" > ECA运行信息.")
		.append(" [").append(el4eca.getExecuteDay()).append(" ").append(el4eca.getExecuteTime()).append("]")
		.append("\n").append(" > ECA/IK/EK : [").append(el4eca.getEcaClass()).append("]/[").append(InstanceKey).append("]/[").append(el4eca.getId()).append("]")
		.append("\n").append(" > ID (Workflow/Request/MainDataTable) : [").append(workflowID).append("]/[").append(requestID).append("]/[").append(getRequestTableName()).append("]")
		.append("\n").append(" > Node (Last/This/Next) : [").append(nodeLast).append("]/[").append(nodeThis).append("]/[").append(nodeNext).append("]")
		.append("\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
		.toString();
		return el4eca;
	}
	
	/**
	 * 流程错误信息处理
	 */
	@Deprecated
	protected void errorInformation(String msg,String number){
		// Before execute assigns requestInfo, this does nothing. The message id set here is what
		// execute compares with errorMsgID.
		if (requestInfo == null) return;
		requestInfo.getRequestManager().setMessage("9");
		requestInfo.getRequestManager().setMessagecontent(msg);
		requestInfo.getRequestManager().setMessageid(number);
	}
	
	protected void errorInformation(String msg){
		errorInformation(msg,errorMsgID);
	}
	
	protected String errorRequestIDShow(){
		return new StringBuilder()
		.append("当前单据标识[<b>").append(requestID).append("</b>]；")
		.append("<br/>如对此问题有疑问，请将此标识发送给管理员以解决此问题;")
		.toString();
	}
	
	protected String errorRequestIDShow(String msg){
		return new StringBuilder()
		.append(msg).append("<br/>")
		.append(errorRequestIDShow())
		.toString();
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法0 [内部核心方法0]
	 */
	protected final Property mainProperty(String key){
		// This only lower-cases the key, without the trim that mainValue applies. A null key
		// throws NullPointerException.
		return mainDatas.get(key.toLowerCase());
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法0 [内部核心方法0]
	 */
	protected final Property mainProperty(Enum<?> key){
		return mainProperty(String.valueOf(key));
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value (读不到则抛出 NoData)
	 */
	protected final String mainValue(String key){
		try {
			// A missing key yields null from the map, and the exception that follows is turned
			// into NoData.
			return mainDatas.get(key.trim().toLowerCase()).getValue();
		} catch (Exception e) {
			throw new NoData("Get Main Value Fail. ["+key+"]");
		}
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value (读不到则抛出 NoData)
	 */
	protected final String mainValue(Enum<?> key){
		return mainValue(String.valueOf(key));
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value (无值则返回默认值)
	 */
	protected final String mainValue(String key,String defaultValue){
		try {
			String s = mainDatas.get(key.trim().toLowerCase()).getValue();
			// A value that ECR.hasCondition rejects also yields the default, not only a missing
			// key.
			return ECR.hasCondition(s)?s:defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value (读不到则返回默认值)
	 */
	public static final String mainValue(ECA eca,String key,String defaultValue){
		try {
			// Unlike the instance method, this returns a stored value as is, even when it fails
			// ECR.hasCondition.
			return eca.mainDatas.get(key.trim().toLowerCase()).getValue();
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value (无值则返回默认值)
	 */
	protected final String mainValue(Enum<?> key,String defaultValue){
		return mainValue(String.valueOf(key),defaultValue);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value
	 * @param dv 默认值
	 * @param keys 查询字段名（key）
	 * @return 如首选项取出数据则返回数据，否则依次读取其余字段以取得值
	 */
	protected final String mainValueUK(String dv,String... keys){
		// Keys are tried in the given order, and the first usable value wins. With no keys, dv is
		// returned.
		String s = null;
		for (String k:keys){
			if ((s = mainValue(k,null)) != null) return s;
		}
		return dv;
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法1<br/>
	 * 根据字段名获取 value
	 * @param dv 默认值
	 * @param keys 查询字段名（key）
	 * @return 如首选项取出数据则返回数据，否则依次读取其余字段以取得值
	 */
	protected final String mainValueUK(String dv,Enum<?>... keys){
		String[] s = new String[keys.length];
		for (int k=0;k<keys.length;k++) s[k] = String.valueOf(keys[k]);
		return mainValueUK(dv,s);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法2<br/>
	 * 获取子表 DataSet  (pojo)
	 * @param tableIndex 表格索引（从1开始）
	 */
	protected final DataSet subData(int tableIndex){
		// Index 0 holds the null placeholder. An index past the last detail table throws
		// IndexOutOfBoundsException.
		return subDatas.get(tableIndex);
	}
	
	/**
	 * 获取子表 DataSet  (pojo)
	 * @param tableIndex 表格索引（从1开始）
	 */
	public static final DataSet subData(ECA eca,int tableIndex){
		return eca.subDatas.get(tableIndex);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法3<br/>
	 * 获取子表 DetailTable  (表格)
	 * @param tableIndex 表格索引（从1开始）
	 */
	protected final DetailTable subTable(int tableIndex){
		return subTables.get(tableIndex);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法4<br/>
	 * 获取子表 Row (行)
	 * @param tableIndex 表格索引（从1开始）
	 */
	protected final Row subTableRow(int tableIndex,int rowIndex){
		return subTables.get(tableIndex).getRow(rowIndex);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法5<br/>
	 * 获取子表 Cell (值)
	 * @param tableIndex 表格索引（从1开始）
	 */
	protected final Cell subTableCell(int tableIndex,int rowIndex,int cellIndex){
		return subTables.get(tableIndex).getRow(rowIndex).getCell(cellIndex);
	}

	/**
	 * 获取主字段0.本节点有效辅助方法6<br/>
	 * 流程动作判断
	 */
	protected final boolean isSubmit(){
		return Target_Submit.equals(target);
	}

	/**
	 * 获取主字段0.本节点有效辅助方法7<br/>
	 * 流程动作判断
	 */
	protected final boolean isReject(){
		return Target_Reject.equals(target);
	}
	
	/**
	 * 获取主字段0.本节点有效辅助方法8<br/>
	 * 流程动作判断
	 */
	protected final boolean isActive(){
		return Target_Active.equals(target);
	}

	/**
	 * 获取主字段0.本节点有效辅助方法9<br/>
	 * 流程动作判断
	 */
	protected final boolean isDelete(){
		return Target_Delete.equals(target);
	}
	
	/**
	 * 获取主字段1.本节点有效辅助方法10<br/>
	 * 流程动作判断
	 */
	protected final boolean isReOpen(){
		return Target_ReOpen.equals(target);
	}

	/**
	 * 流程动作判断 : 保存
	 */
	protected final boolean isSave(){
		return Target_Save.equals(target);
	}
	
	/**
	 * 流程动作判断 : 流程监管
	 */
	protected final boolean isSupervise(){
		return Target_Supervise.equals(target);
	}
	
	/**
	 * 新建流程
	 * @param title 标识
	 * @param createrID 当前登录用户ID
	 * @param workflowID 流程ID
	 * @param subDatas 从表内容，一个表的数据集：无从表内容该项传 null 值。
	 * @return 返回值为大于0 成功之RequestID;
	 * @throws Exception 框架内部方法抛出异常。
	 */
	public static final String newRequestCreater(String title,Map<String, String> datas,String createrID,String workflowID,String requestLevel,String remindType,boolean isFirstNode,DataSet... subDatas) throws Exception{
		// 新建流程共用基础
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setDescription(title);
		requestInfo.setCreatorid(createrID);
		requestInfo.setWorkflowid(workflowID);
		requestInfo.setRequestlevel(requestLevel);
		requestInfo.setRemindtype(remindType);
		if (isFirstNode) requestInfo.setIsNextFlow("0");
		// 主表数据计算及赋值
		MainTableInfo mainTableInfo = new MainTableInfo();
		// The array is sized from the map, one Property per entry.
		Property[] properties = new Property[datas.keySet().size()];
		int propertyIndex = 0;
		for (String key:datas.keySet()){
			Property property = new Property();
			property.setName(key);property.setValue(datas.get(key));
			properties[propertyIndex] = property;propertyIndex++;
		}
		mainTableInfo.setProperty(properties);
		requestInfo.setMainTableInfo(mainTableInfo);
		// 从表数据计算及赋值
		DetailTableInfo detailTableInfo = new DetailTableInfo();
		// A null DataSet is skipped, but t still advances, so positions stay fixed. Passing (null,
		// x) puts x into detail table 2.
		for(int t=0;t<subDatas.length;t++){
			DataSet subData = subDatas[t];
			if (subData == null) continue;
			DetailTable detailTable = new DetailTable();
			String tableName = ECA.getRequestTableName(workflowID,t+1);
			// The detail table id is the number after "_dt" in the table name. lastIndexOf("_")
			// finds the "_dt" part and +3 skips it, so formtable_main_12_dt3 gives 3.
			detailTable.setId((ECR.toNumber(tableName.substring(tableName.lastIndexOf("_")+3),int.class)-0)+"");
			// Row ids restart at 0 for each detail table.
			int rowID = 0;
			while(subData.next()){
				Row row = new Row();
				row.setId(rowID+"");
				for (String key:subData.keys()){
					Cell cell = new Cell();
					cell.setName(key);
					cell.setValue(subData.get(key));
					row.addCell(cell);
				}
				detailTable.addRow(row);
				rowID++;
			}
			detailTableInfo.addDetailTable(detailTable);
		}
		requestInfo.setDetailTableInfo(detailTableInfo);
		// 创建动作及反馈处理
		RequestService requestService = new RequestService();
		String s = requestService.createRequest(requestInfo);
		// Negative codes from createRequest map to messages. Any other value, normally the new
		// request ID, is returned unchanged, so callers must parse the result to tell success from
		// failure.
		int n = ECR.toNumber(s,int.class);
		switch(n){
			case -1: return "流程创建失败";
			case -2: return "用户无创建流程之权限";
			case -3: return "流程基本信息创建失败";
			case -4: return "流程表单信息保存失败";
			case -5: return "紧急程度变更失败";
			case -6: return "流程操作者错误";
			case -7: return "流程节点流转错误";
			case -8: return "节点附加操作错误";
			default: return s;
		}
	}
	
	/**
	 * 新建流程
	 * @param title 标识
	 * @param createrID 当前登录用户ID
	 * @param workflowID 流程ID
	 * @param subDatas 从表内容，一个表的数据集：无从表内容该项传 null 值。
	 * @return 返回值为大于0 成功之RequestID;
	 * @throws Exception 框架内部方法抛出异常。
	 */
	@Deprecated
	public static final String newRequestCreater(String title,Map<String, String> datas,String createrID,String workflowID,DataSet... subDatas) throws Exception{
		return newRequestCreater(title,datas,createrID,workflowID,"0","1",false,subDatas);
	}
	
	/**
	 * 新建流程
	 * @param title 标识
	 * @param createrID 当前登录用户ID
	 * @param workflowID 流程ID
	 * @param subDatas 从表内容，一个表的数据集：无从表内容该项传 null 值。
	 * @return 返回值为大于0 成功之RequestID;
	 * @throws Exception 框架内部方法抛出异常。
	 */
	public static final String newRequestCreater_toFirstNode(String title,Map<String, String> datas,String createrID,String workflowID,DataSet... subDatas) throws Exception{
		return newRequestCreater(title,datas,createrID,workflowID,"0","1",true,subDatas);
	}
	
	/**
	 * 新建流程
	 * @param title 标识
	 * @param createrID 当前登录用户ID
	 * @param workflowID 流程ID
	 * @param subDatas 从表内容，一个表的数据集：无从表内容该项传 null 值。
	 * @return 返回值为大于0 成功之RequestID;
	 * @throws Exception 框架内部方法抛出异常。
	 */
	public static final String newRequestCreater_toNextNode(String title,Map<String, String> datas,String createrID,String workflowID,DataSet... subDatas) throws Exception{
		// 创建流程 并 保存发起步骤
		String x = newRequestCreater_toFirstNode(title,datas,createrID,workflowID,subDatas);
		// -9527 is the fallback when x cannot be read as a number. An error text therefore counts
		// as negative and is returned as is.
		int rID = ECR.toNumber(x, -9527 , int.class);
		if (rID < 0) return x;
		// 转入下一节点
		RequestService s = new RequestService();
		RequestInfo r = s.getRequest(rID);
		// A createrID that cannot be read as a number submits as user 1.
		s.nextNodeBySubmit(r, rID,ECR.toNumber(createrID,1,int.class),"系统发起");
		return x;
	}

	/** <Workflow ID,Request Table Name...> */
	private static final Map<String,List<String>> RequestTableNames = new HashMap<String,List<String>>();
	
	/** "null" */
	protected static final String String_null = "null";
	
	/**
	 * 获取流程主数据表<br/>
	 */
	private static final synchronized void loadRequestTableName(String workflowID,boolean isReload) {
		// 如果为不重载且已缓存则直接返回
		if (!isReload && RequestTableNames.containsKey(workflowID)) return;
		// 初始化
		List<String> names = new ArrayList<String>();
		// 读取
		DataSet tD = SQL.select(SQL.sql.string(new StringBuilder("select formid from workflow_base where id = "),workflowID),defaultCMD);
		// The list for this workflow is put into the cache only after all reads succeed, so
		// nothing is cached if this throws.
		if (1 > tD.size()) throw new NoData("未能获取表单数据表编号;\n"+SQL.LastSQL);
		// Index 0 of the cached list is always the main table. substring(1) drops the first
		// character of formid, so a formid of -12 gives formtable_main_12.
		names.add("formtable_main_"+tD.get().substring(1));
		// 获取从表自增ID
		Specially spcl = defaultCMD.specially();
		// This SQL expression takes the number after "_dt" in detailtable, or 0 for a null or
		// empty name. Ordering by it sorts dt10 after dt2, so list index n is detail table n.
		StringBuilder tableIndexSQL = new StringBuilder()
		.append("(case ")
		.append(spcl.isNull("t.detailtable","''"))
		.append(" when '' then 0 else ")
		.append(spcl.toInt(
				spcl.subString("t.detailtable",
						new StringBuilder()
						.append(spcl.indexOf("t.detailtable","'_dt'"))
						.append("+3").toString(),
						spcl.stringLength("t.detailtable")))
		).append(" end)");
		// Only detail tables whose name contains formtable_main are listed. Grouping removes the
		// repeat for each field.
		tD = SQL.select(SQL.sql.array(
				"select t.detailtable t , "+tableIndexSQL+" ti"
				+" from workflow_billfield t"
				+",workflow_base w"
				+" where t.billid = w.formid"
				+" and t.detailtable like '%formtable_main%'"
				+" and t.detailtable is not null"
				+" and w.id = ?"
				+" group by t.detailtable"
				+" order by "+tableIndexSQL
		,workflowID),defaultCMD);
		while(tD.next()) names.add(tD.get());
		RequestTableNames.put(workflowID,names);
	}
	
	/**
	 * 获取流程主数据表
	 */
	protected final String getRequestTableName(){
		return getRequestTableName(0);
	}
	
	/**
	 * 获取流程主数据表
	 */
	protected final String getRequestTableName(boolean isReload){
		return getRequestTableName(0);
	}
	
	/**
	 * 获取流程主数据表
	 */
	protected final String getRequestTableName(int index){
		return getRequestTableName(workflowID,index);
	}
	
	/**
	 * 获取流程主数据表
	 */
	protected final String getRequestTableName(int index,boolean isReload){
		return getRequestTableName(workflowID,index,isReload);
	}
	
	/**
	 * 获取流程主数据表
	 */
	public static final String getRequestTableName(String workflowID){
		return getRequestTableName(workflowID,0);
	}
	
	/**
	 * 获取流程主数据表
	 */
	public static final String getRequestTableName(String workflowID,boolean isReload){
		return getRequestTableName(workflowID,0,isReload);
	}
	
	/**
	 * 获取流程主数据表
	 */
	public static final String getRequestTableName(String workflowID,int index){
		return getRequestTableName(workflowID,index,false);
	}
	
	/**
	 * Synchronized loading fills the cache once per workflow unless isReload is true. Index 0 is
	 * the main table, and 1 to n are the detail tables.
	 */
	public static final synchronized String getRequestTableName(String workflowID,int index,boolean isReload){
		loadRequestTableName(workflowID,isReload);
		if(RequestTableNames.get(workflowID) == null) throw new NoData("获取表单数据表失败;");
		if (index < RequestTableNames.get(workflowID).size()) return RequestTableNames.get(workflowID).get(index);
		else{
			StringBuilder tables = new StringBuilder();
			for (String s:RequestTableNames.get(workflowID)){
				tables.append("\n > ").append(s);
			}
			// Past the last known table, NoData is thrown with the cached names listed. dataReady
			// relies on this to stop reading detail tables in DB mode.
			throw new NoData("尝试获取的表单数据表超出了表单数据表的总数;"+tables);
		}
	}
	
	/**
	 * 获取流程名称
	 */
	public static final String getRequestTableRemark(String workflowID){
		StringBuilder remarkSQL = new StringBuilder()
		.append("select")
		.append(" t.indexdesc t")
		.append(" from HtmlLabelIndex t")
		.append(",workflow_bill f")
		.append(",workflow_base w")// 关联名称
		.append(" where w.formid = f.id")
		.append(" and f.namelabel = t.id")
		.append(" and w.id = ").append(SQL.sql.sv(workflowID));
		RecordSet tempRecordSet = new RecordSet();
		tempRecordSet.executeSql(remarkSQL.toString());
        if (tempRecordSet.next())
        	return tempRecordSet.getString("t");
        throw new NoData((new StringBuilder("Request Table Remark Not Found.\n").append(remarkSQL).toString()));
	}
	
	/**
	 * 获取流程名称 (当前流程)
	 */
	public final String getRequestTableRemark(){
		return getRequestTableRemark(workflowID);
	}
	
	/**
	 * 获取表 requestID 与 表 formtable_main_x 的关联数据列 ID
	 */
	public static final String subDataID(String requestID){
		try {
			// This looks up the request's workflowid, then its main table, then the row id. Any
			// NoData becomes one fixed message.
			return SQL.select(SQL.sql.array(
					"select id from ? where requestID = ? ",
					SQL.__(getRequestTableName(SQL.relation(requestID,"workflow_requestbase","workflowid","requestid",defaultCMD))),
					requestID
			),defaultCMD).get();
		} catch (NoData e) {
			throw new NoData("Request Data Not Found.");
		}
	}
	
	/**
	 * 获取表 requestID 与 表 formtable_main_x 的关联数据列
	 */
	public final String subDataID(){
		return subDataID(requestID);
	}
	
	/** 节点是否相等 (targetNode 为 null 则 结果固然为 false) */
	protected final boolean cn(String targetNode,String curNode){
		// A null target gives false. curNode is never null after dataReady, since node IDs are
		// built with + "".
		if (targetNode == null) return false;
		return curNode.equals(targetNode);
	}
	
	/** 前一节点是否相等 (String nodeID = null;则 结果固然为 false) */
	protected final boolean cnLast(String nodeID){
		return cn(nodeID,nodeLast);
	}
	/** 前一节点是否相等 */
	protected final boolean cnLast(int nodeID){
		return cn(nodeID+"",nodeLast);
	}
	
	/** 本节点是否相等 (String nodeID = null;则 结果固然为 false) */
	protected final boolean cnThis(String nodeID){
		return cn(nodeID,nodeThis);
	}
	/** 本节点是否相等 */
	protected final boolean cnThis(int nodeID){
		return cn(nodeID+"",nodeThis);
	}
	
	/** 下一节点是否相等 (String nodeID = null;则 结果固然为 false) */
	protected final boolean cnNext(String nodeID){
		return cn(nodeID,nodeNext);
	}
	/** 下一节点是否相等 */
	protected final boolean cnNext(int nodeID){
		return cn(nodeID+"",nodeNext);
	}
	
	/** 本节点是否为开始节点 */
	protected final boolean cnBegin(){
		RecordSet recordSet = new RecordSet();
		recordSet.executeSql(
				"select isstart t from workflow_nodebase where id = '"+nodeThis+"'"
				);
        if (recordSet.next()){
        	if ("1".equals(recordSet.getString("t"))) return true;
        }
		return false;
	}
	
	/** 下节点是否为结束节点 */
	protected final boolean cnEnd(){
		RecordSet recordSet = new RecordSet();
		recordSet.executeSql(
				"select isend t from workflow_nodebase where id = '"+nodeNext+"'"
				);
        // cnEnd checks the next node, not this one. ecaAct and ecaActCatch use it to decide
        // whether a message is shown.
        if (recordSet.next()){
        	if ("1".equals(recordSet.getString("t"))) return true;
        }
		return false;
	}
	
	/**
	 * 根据条件[type] 获取流程节点,条件为isstart isend
	 * @return 节点ID，无则为 -1
	 */
	public static final int nodeByFlag(String workflowID,String type){
		// type is spliced into the SQL as a column name, so only identifier-shaped values are
		// accepted.
		if (type == null || !type.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new IllegalArgumentException("Invalid node flag: " + type);
		RecordSet recordSet = new RecordSet();
		recordSet.executeSql(
				"select n.id from workflow_nodebase n ,workflow_flownode r where 1=1  and n.id = r.nodeid and n."+type+" = 1 and r.workflowid = "+SQL.sql.sv(workflowID)
				);
        // Only the first matching node is returned, or -1 when the workflow has none.
        if (recordSet.next()){
        	return recordSet.getInt("id");
        }
		return -1;
	}
	public static final int nodeBegin(String workflowID){
		return nodeByFlag(workflowID,"isstart");
	}
	public static final int nodeEnd(String workflowID){
		return nodeByFlag(workflowID,"isend");
	}
	
	/**
	 * 根据条件[type] 获取流程节点,条件为isstart isend
	 */
	protected final int nodeByFlag(String type){
		return nodeByFlag(workflowID, type);
	}
	
	/**
	 * 获取本流程开始节点ID
	 */
	protected final int nodeBegin(){
		return nodeByFlag(workflowID, "isstart");
	}
	
	/**
	 * 获取本流程结束节点ID
	 */
	protected final int nodeEnd(){
		return nodeByFlag(workflowID, "isend");
	}

	/**
	 * 根据字段名与流程ID获取字段ID
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @return fieldID
	 */
	private static String getFieldID(String workflowID,int tableIndex,String field){
		DataSet fieldIDs = SQL.select(
				SQL.sql.array(
					"select id k,detailtable t from workflow_billfield "
					+ "where billid = (select formid from workflow_base where id = ?) "
					+ "and fieldname = ?"
					,workflowID,field
				)
		,defaultCMD);
		// Rows are scanned until one belongs to the wanted table. For index 0, a row with an empty
		// detailtable also counts. NoData is thrown when no row matches.
		while(true){
			if (fieldIDs.next()){
				if (fieldIDs.get("t").equals(getRequestTableName(workflowID,tableIndex))) return fieldIDs.get("k"); 
				else
					if (tableIndex == 0)
						if (!ECR.hasCondition(fieldIDs.get("t"))) return fieldIDs.get("k"); 
			}
			else
				throw new NoData("Field ID Not Found.");
		}
	}
	
	/**
	 * 根据流程ID，字段名，选择项数值获取固定选择项文字，读取不到则返回默认值<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text (/defaultValue)
	 */
	public static String selectText(String workflowID,int tableIndex,String field,int value,String defaultValue){
		String fieldID = getFieldID(workflowID,tableIndex, field);
		try {
			return SQL.select(
					SQL.sql.array(
					"select selectname from Workflow_SelectItem where fieldid = ? and selectvalue = ?"
					,fieldID,value)
			,defaultCMD).get();
		} catch (OverSize oe){ // 只能读取不到
			return defaultValue;
		}
	}
	
	/**
	 * 根据流程ID，字段名，选择项数值获取固定选择项文字，读取不到则返回默认值<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text (/defaultValue)
	 */
	public static String selectText(String workflowID,int tableIndex,Enum<?> field,int value,String defaultValue){
		return selectText(workflowID,tableIndex,field+"",value,defaultValue);
	}
	
	/**
	 * 根据流程ID，字段名，选择项数值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	public static String selectText(String workflowID,String field,int value,String defaultValue){
		return selectText(workflowID,0,field,value,defaultValue);
	}
	
	/**
	 * 根据流程ID，字段名，选择项数值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	public static String selectText(String workflowID,Enum<?> field,int value,String defaultValue){
		return selectText(workflowID,0,field,value,defaultValue);
	}
	
	/**
	 * 根据值获取固定选择项文字，读取不到则返回默认值<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	public String selectText(int tableIndex,String field,int value,String defaultValue){
		return selectText(workflowID,tableIndex,field,value,defaultValue);
	}
	
	public String selectText(int tableIndex,Enum<?> field,int value,String defaultValue){
		return selectText(workflowID,tableIndex,field,value,defaultValue);
	}
	
	public String selectText(String field,int value,String defaultValue){
		return selectText(workflowID,field,value,defaultValue);
	}
	
	public String selectText(Enum<?> field,int value,String defaultValue){
		return selectText(workflowID,field,value,defaultValue);
	}
	
	/**
	 * 根据主表字段当前值获取固定选择项文字，如无则返回默认值<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param field 字段名
	 * @return select_text
	 */
	public String selectText(String field,String defaultValue){
		// mainValue throws NoData when the field is missing, so the default does not apply to a
		// missing field.
		return selectText(workflowID,field,ECR.toNumber(mainValue(field),int.class),defaultValue);
	}
	
	/**
	 * 根据主表字段当前值获取固定选择项文字，如无则返回默认值<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param field 字段名
	 * @return select_text
	 */
	public String selectText(Enum<?> field,String defaultValue){
		return selectText(workflowID,field.toString(),ECR.toNumber(mainValue(field),int.class),defaultValue);
	}
	
	/**
	 * 根据值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	@Deprecated
	public static String selectText(String workflowID,int tableIndex,String field,int value){
		String fieldID = getFieldID(workflowID, tableIndex,field);
		try {
			return SQL.select(
					SQL.sql.array(
					"select selectname from Workflow_SelectItem where fieldid = ? and selectvalue = ?"
					,fieldID,value)
			,defaultCMD).get();
		} catch (OverSize oe) {
			throw new NoData("Value Not Found.");
		}
	}
	
	/**
	 * 根据值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param workflowID 流程ID
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	@Deprecated
	public static String selectText(String workflowID,String field,int value){
		return selectText(workflowID,0,field,value);
	}
	
	/**
	 * 根据值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	@Deprecated
	public String selectText(int tableIndex,String field,int value){
		return selectText(workflowID,tableIndex,field,value);
	}
	
	/**
	 * 根据值获取固定选择项文字<br/>
	 * [参数注释：主表 Workflow_SelectableItemType 表非ID，列表主表ID等，从表均为普通ID]
	 * @param field 字段名
	 * @param value 数值
	 * @return select_text
	 */
	@Deprecated
	public String selectText(String field,int value){
		return selectText(workflowID,field,value);
	}
	
	/**
	 * 根据表名、字段名与值获取选择项文字 (主表字段)，读取不到则返回默认值
	 * @param dv 默认值
	 * @param tableName 表名
	 * @param key 字段名
	 * @return select_text
	 */
	public static String selectText(String dv,String tableName,Object key,int value){
		try {
			return SQL.select(
					SQL.sql.array("select selectName t from workflow_selectItem where selectValue = ? and fieldID = (select id from workflow_billField where billid = (select id from workflow_bill where tableName = ?) and fieldName = ? and "+defaultCMD.specially().isNull("detailTable")+")"
					,value,tableName,key)
			,defaultCMD).get();
		} catch (NoData e) {
			return dv;
		}
	}
	
	/**
	 * 根据文字与流程ID获取选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @return select_val
	 */
	public static int selectValue(String workflowID,int tableIndex,String field,String... texts){
		String fieldID = getFieldID(workflowID, tableIndex, field);
		// Texts are joined with commas, and each comma becomes ',' so "A" and "B" reach the
		// placeholder as A','B. A text that holds a comma is split the same way. getInt falls back
		// to -1.
		StringBuilder text = new StringBuilder();
		for (int k=0;k<texts.length;k++){
			if (k>0) text.append(",");
			text.append(texts[k]);
		}
		try {
			return SQL.select(
					SQL.sql.array(
					"select selectvalue t from Workflow_SelectItem where fieldid = ? and selectname in (?)"
					,fieldID,text.toString().replaceAll(",","','"))
			,defaultCMD).getInt("t",-1);
		} catch (OverSize oe) { // 只能读取不到
			throw new NoData("Text Not Found.");
		}
	}
	
	/**
	 * 根据文字与流程ID获取选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param workflowID 流程ID
	 * @param tableIndex 表索引
	 * @param field 字段名
	 * @return select_val
	 */
	public static int selectValue(String workflowID,int tableIndex,Enum<?> field,String... texts){
		return selectValue(workflowID,tableIndex,field+"",texts);
	}
	
	/**
	 * 根据文字与流程ID获取主表选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param workflowID 流程ID
	 * @param field 字段名
	 * @return select_val
	 */
	public static int selectValue(String workflowID,String field,String... texts){
		return selectValue(workflowID,0,field,texts);
	}
	
	/**
	 * 根据文字与流程ID获取主表选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param workflowID 流程ID
	 * @param field 字段名
	 * @return select_val
	 */
	public static int selectValue(String workflowID,Enum<?> field,String... texts){
		return selectValue(workflowID,0,field,texts);
	}
	
	/**
	 * 根据文字获取选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param tableIndex 表索引
	 * @param key 字段名
	 * @return select_val
	 */
	public int selectValue(int tableIndex,String key,String... texts){
		return selectValue(workflowID,tableIndex,key,texts);
	}
	
	/**
	 * 根据文字获取选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param tableIndex 表索引
	 * @param key 字段名
	 * @return select_val
	 */
	public int selectValue(int tableIndex,Enum<?> key,String... texts){
		return selectValue(workflowID,tableIndex,key,texts);
	}
	
	/**
	 * 根据文字获取主表选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param key 字段名
	 * @return select_val
	 */
	public int selectValue(String key,String... texts){
		return selectValue(workflowID,0,key,texts);
	}
	
	/**
	 * 根据文字获取主表选择项值 ([根据条件1获取值] or [根据条件2获取值]...)<br/>
	 * @param key 字段名
	 * @return select_val
	 */
	public int selectValue(Enum<?> key,String... texts){
		return selectValue(workflowID,0,key,texts);
	}
	
	/**
	 * 根据表名、字段名与文字获取选择项值 (主表字段)
	 * @param tableName 表名
	 * @param key 字段名
	 * @return select_val
	 */
	public static int selectValue(String tableName,Object key,String txt){
		return SQL.select(
				SQL.sql.array("select selectValue t from workflow_selectItem where selectName = ? and fieldID = (select id from workflow_billField where billid = (select id from workflow_bill where tableName = ?) and fieldName = ? and "+defaultCMD.specially().isNull("detailTable")+")"
				,txt,tableName,key)
		,defaultCMD).getInt("t",-1);
	}
	
	/**
	 * 根据流程表名（主表名或从表名），字段名，获取选择项列表
	 * @param tableName 流程表名
	 * @param fieldName 字段名
	 */
	private static DataSet selectItemDatas(Object tableName,Object fieldName) {
		// A field matches either as a detail table field through detailTable, or as a main field
		// (viewtype '0') of the bill with that table name.
		return SQL.select(SQL.sql.array(
				"select t.selectvalue v,t.selectname t from Workflow_SelectItem t where t.fieldid in (select s.id from workflow_billfield s where 1=1 and s.fieldname = ? and (1!=1 "
				+ "or s.detailTable = ? "
				+ "or (1=1 and s.viewtype = '0' and s.billid = (select ss.id from workflow_bill ss where ss.tableName = ?))))"
				,fieldName,tableName,tableName),defaultCMD);
	}
	
	/**
	 * 根据流程表名（主表名或从表名），字段名，获取选择项列表
	 * @param tableName 流程表名
	 * @param fieldName 字段名
	 * @return Map<Value,Text>
	 */
 	public static Map<String,String> selectValueText(Object tableName,Object fieldName){
		DataSet data = selectItemDatas(tableName,fieldName);
		Map<String,String> map = new HashMap<String,String>();
		while(data.next()){
			// A duplicate value overwrites the earlier entry. In selectTextValue the same holds
			// for duplicate texts.
			map.put(data.get("v"),data.get("t"));
		}
		return map;
	}
 	
	/**
	 * 根据流程表名（主表名或从表名），字段名，获取选择项列表
	 * @param tableName 流程表名
	 * @param fieldName 字段名
	 * @return Map<Text,Value>
	 */
 	public static Map<String,String> selectTextValue(Object tableName,Object fieldName){
		DataSet data = selectItemDatas(tableName,fieldName);
		Map<String,String> map = new HashMap<String,String>();
		while(data.next()){
			map.put(data.get("t"),data.get("v"));
		}
		return map;
	}
}
