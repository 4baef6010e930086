package ixmelor.eca;

import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.common.CatConfigureReader;
import ixmelor.eca.i.HTMLForm;
import ixmelor.eca.i.WorkflowAction;
import ixmelor.txt.common.Text;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Cat : 由配置文件决定流程的节点动作<br/>
 * 配置文件(CatConfigureReader格式)：第一个ID为流程ID，其后的ID为节点ID，其余为字段；<br/>
 * 配置文件位于 configurePackage() 包下的 configureFileName() 文件中，可在ECADeployer中编辑；
 */
public abstract class Cat extends ECA implements WorkflowAction {

	/** 配置缓存 : <Cat类名,配置内容> */
	public static final Map<String, String> configureMap = new Hashtable<String, String>();

	/** 配置文件所在包，默认为Cat所在包 */
	public Object configurePackage() {
		return getClass().getPackage().getName();
	}

	/** 配置文件名，默认为 类名.txt (可在文本文件编辑器中打开) */
	public Object configureFileName() {
		return getClass().getSimpleName() + ".txt";
	}

	/** 读取配置文件，文件不存在时创建 */
	public static String loadConfigure(Class<? extends Cat> c, Object configurePackage, Object configureFileName) {
		return Text.get(String.valueOf(configurePackage), String.valueOf(configureFileName), true);
	}

	/** 写入配置文件，并标注各项序号 */
	public static void writeConfigure(Class<? extends Cat> c, Object configurePackage, Object configureFileName, String text) {
		Text.set(String.valueOf(configurePackage), String.valueOf(configureFileName), CatConfigureReader.setIndex(text), true);
	}

	/** 当前配置内容 */
	protected String configure() {
		String t = configureMap.get(getClass().getName());
		if (t == null) {
			t = loadConfigure(getClass(), configurePackage(), configureFileName());
			configureMap.put(getClass().getName(), t);
		}
		return t;
	}

	/** 配置中的流程ID，无配置时为null */
	public String workflowID() {
		return CatConfigureReader.readWorkFlowID(configure());
	}

	/** 一个Cat对应一个流程；配置不可用时流程ID为空(显示为不可用的Cat) */
	@Override
	public Map<String, WorkFlow> getWorkFlows() {
		String w;
		try {
			w = workflowID();
		} catch (RuntimeException e) {
			w = null;
		}
		Map<String, WorkFlow> workFlows = new HashMap<String, WorkFlow>();
		workFlows.put(String.valueOf(w), new WorkFlow(w, getClass().getSimpleName(), getClass(), new HashMap<String, HTMLForm>(), getClass()));
		return workFlows;
	}
}
