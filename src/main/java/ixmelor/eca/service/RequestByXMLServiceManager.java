/*
 * Renders an admin page of four tables inside form mf: service status and implementation choice,
 * logger switches, sample XML built from a workflow ID, and an XML execution box. Request
 * parameters drive each step: isSet with serviceImplementation switches the sender class through
 * RequestByXML.serviceReady, requestLogger and WDTRLogger set static flags, and isExecute with
 * executeXml sends XML through the current implementation. The implementation list is a static map
 * filled at class load when automatic scanning is on, and refilled on isReload.
 */
package ixmelor.eca.service;

import ixmelor.c.CarryIO;
import ixmelor.c.ImplementsLoader;
import ixmelor.eca.common.RequestByXML;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPageRegister;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.RequestSender;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.TextEditer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML流程启动服务管理
 */
public class RequestByXMLServiceManager extends ECP{
	
	/**自动生成 - 自动从跟路径加载接口调用服务实现列表*/
	final static private Map<String, Class<? extends RequestByXMLSender>> serviceImplementations=new HashMap<String, Class<? extends RequestByXMLSender>>();
	static {
		// Without automatic scanning the map stays empty until a request carries isReload, so the
		// select has no options before that.
		if(RequestSender.autoAllPackageScan){
			initServiceImplementations();
		}
	}
	/**
	 * Keys are fully qualified class names, so repeated calls overwrite entries instead of
	 * duplicating them; RequestByXML is added even if the scan misses it.
	 */
	private static void initServiceImplementations(){
		System.out.println("Loading Service Implementations Begin.");
		/**加载默认*/
		serviceImplementations.put(RequestByXML.class.getName(), RequestByXML.class);
		/**加载其他实现类*/
		for(RequestByXMLSender impl : ImplementsLoader.getImplements(RequestByXMLSender.class)){
			serviceImplementations.put(impl.getClass().getName(), impl.getClass());
		}
		System.out.println("Loading Service Implementations End.");
	}

	@Override
	protected String HTMLBody() {
		EditTable tableServiceState = new EditTable();
		tableServiceState.setHead("接口状态");
		try{
			// A non-sender class or any failure inside serviceReady throws and is shown in the
			// status rows instead of stopping the page.
			if(serviceReady()){
				tableServiceState.addRow("接口已经就绪。"
					,X.A("WSDL", "/services/IxmelorXMLRequestCreater?wsdl", "_blank")
				).getCell(1).setRowSpan(2);
				tableServiceState.addRow("Service Is Ready.");
			}else{
				tableServiceState.addRow("接口已经成功设置，请重新启动服务。");
				tableServiceState.addRow("Service Is Setting, Please Restart Server.");
			}
		}catch(Exception e){
			tableServiceState.addRow(new StringBuilder("接口设置失败。")
				.append("<br/>")
				.append(Information.exceptionInfo(e, 1))
			.toString());
			tableServiceState.addRow("Service Is Not Ready.");
		}
		Select serviceImplementation = new Select("serviceImplementation", null);
		if(rpExist("isReload")){
			initServiceImplementations();
		}
		for(String s:serviceImplementations.keySet()){
			// Dots become dashes in option values, and serviceReady turns dashes back into dots
			// before Class.forName; example: a.b.C is posted as a-b-C.
			serviceImplementation.addOption(s.replaceAll("[.]","-"),s);
		}
		// Preselects the class held in RequestByXML.serviceImplementation, in the same dashed form
		// as the option values.
		serviceImplementation.setValue(RequestByXML.serviceImplementation.getName().replaceAll("[.]","-"));
		tableServiceState.addRow(
			new Editer("接口动作文件设置", serviceImplementation)
			,new StringBuilder("设置接口动作").append(new Input("isSet", "1", "checkbox", null)).toString()
			,new StringBuilder("重新读取").append(new Input("isReload", "1", "checkbox", null)).toString()
		);
		EditTable tableLoggerManager = new EditTable();
		tableLoggerManager.setHead("日志状态");
		// Each static flag is rewritten on every render from its parameter, after rpInit is handed
		// the flag's current value as Y or N; only Y turns a flag on.
		rpInit("requestLogger", RequestByXML.RequestLogger?"Y":"N");
		RequestByXML.RequestLogger = "Y".equals(rp("requestLogger"));
		rpInit("WDTRLogger", RequestByXML.WDTRLogger?"Y":"N");
		RequestByXML.WDTRLogger = "Y".equals(rp("WDTRLogger"));
		tableLoggerManager.addRow(
			new Editer("XML转换逻辑日志"
				,new Select(this, "requestLogger", null)
					.addOption("N", "关闭")
					.addOption("Y", "开启")
			)
			,new Editer("数据转换逻辑日志"
				,new Select(this, "WDTRLogger", null)
					.addOption("N", "关闭")
					.addOption("Y", "开启")
			)
		);
		EditTable tableShowXML = new EditTable();
		tableShowXML.setHead("XML示例");
		tableShowXML.addRow(new Editer("示例流程ID", new Input(this, "requestExample")));
		String requestXML="";
		try{
			requestXML = rp("requestExample");
			// Only an ID passing ECR.hasCondition becomes sample XML; an exception from
			// RequestByXML.xml becomes the page text instead.
			if(ECR.hasCondition(requestXML)){
				requestXML=RequestByXML.xml(requestXML).xml();
			}else{
				requestXML = "未获取到正确的示例流程ID。";
			}
		}catch(Exception e){
			requestXML = new StringBuilder("生成示例流程XML失败。")
				.append("<br/>")
				.append(Information.exceptionInfo(e, 1))
			.toString();			
		}
		tableShowXML.addRow(TextEditer.toExplorer(requestXML));
		EditTable tableExecuteXML = new EditTable();
		tableExecuteXML.setHead("XML执行");
		tableExecuteXML.addRow("XML内容"
			,new StringBuilder("执行").append(new Input("isExecute", "1", "checkbox", null)).toString()
		);
		tableExecuteXML.addRow(new X("textarea", ECR.ns(rp("executeXml")))
			.addAttr("id", "executeXml").addAttr("name", "executeXml")
			.addStyle("height", "300px").addStyle("width", "90%")
		);
		// Both the checkbox and the XML parameter must be present before anything is sent.
		if(rpExist("isExecute")&&rpExist("executeXml")){
			tableExecuteXML.addRow("执行结果");
			try{
				String executeInfo = ((RequestByXMLSender)CarryIO.getInstance(RequestByXML.serviceImplementation)).send(rp("executeXml"));
				// Example: reply 1024 is reported as the new process ID, reply 0 as the failure
				// reason.
				if(ECR.toNumber(executeInfo, int.class).intValue()>0){
					tableExecuteXML.addRow(new StringBuilder("XML执行成功，新的流程ID为：").append(executeInfo).toString());
				}else{
					tableExecuteXML.addRow(new StringBuilder("XML执行失败，系统原因：<br/>").append(executeInfo).toString());
				}
			}catch(Exception e){
				tableExecuteXML.addRow(new StringBuilder("XML执行失败，异常原因：<br/>").append(Information.exceptionInfo(e, 1)).toString());
			}
		}
		Form form = new Form(this, "mf");
		form.setInner(
			new StringBuilder()
			.append(tableServiceState)
			.append(tableLoggerManager)
			.append(tableShowXML)
			.append(tableExecuteXML)
		.toString());
		return new StringBuilder().append(form).toString();
	}
	@SuppressWarnings("unchecked")
	private boolean serviceReady() throws Exception {
		// The posted class is switched only when both isSet and serviceImplementation are present;
		// otherwise only the current state is queried.
		if(rpExist("isSet")&&rpExist("serviceImplementation")){
			Class<?> c = Class.forName(rp("serviceImplementation").replaceAll("[-]", "."));
			// A class outside RequestByXMLSender throws, and HTMLBody shows it as the setup
			// failure, as it does for a Class.forName failure.
			if(RequestByXMLSender.class.isAssignableFrom(c)){
				return RequestByXML.serviceReady((Class<? extends RequestByXMLSender>)c, true);
			}else{
				throw new Exception(new StringBuilder("接口动作文件必须实现[").append(RequestByXMLSender.class.getName()).append("]接口.").toString());
			}
		}else{
			return RequestByXML.serviceReady();
		}
	}
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// The submit menu targets form mf built in HTMLBody, so the two names must match.
		menus.add(Menu.Select("mf").setName("提交").setInTop(true));
		menus.add(Menu.Reset());
	}
	final public static String PageKey="RequestByXMLServiceManager";

	@Override
	protected TabPageRegister topTabRegister() {
		return new TabPageRegister(RequestByXMLTopTab.class, this);
	}
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("流程启动接口管理");
	}
	@Override
	public String pageKey() {
		return PageKey;
	}
	
}
