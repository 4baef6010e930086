/*
 * Node action that carries a script for a workflow node and is exposed through HTMLForm like HTML,
 * but without a form. The fromFile factories build one from a numeric node id string and either
 * the script text or text loaded with Text.get.
 */
package ixmelor.eca.carry;

import ixmelor.eca.i.HTMLForm;
import ixmelor.txt.common.Text;

/**
 * 节点动作 - 执行脚本
 */
public class Script implements HTMLForm {
	//	执行节点编号
	private String nodeID;
	@Override
	public String getNodeID() {
		return nodeID;
	}
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	//	执行节点名称
	private String nodeName;
	@Override
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	//	执行脚本
	private String script;
	@Override
	public String getScript() {
		return script;
	}
	public void setScript(String script) {
		this.script = script;
	}
	
	/**
	 * 参数有顺序，分别是：节点编号、节点名称、执行脚本
	 * @param nodeID 执行点编号
	 * @param nodeName 执行点名称
	 * @param script 执行脚本
	 */
	public Script(String nodeID, String nodeName, String script) {
		super();
		this.nodeID = nodeID;
		this.nodeName = nodeName;
		this.script = script;
	}
	/**
	 * 不设置节点编号
	 * @param nodeName 执行点名称
	 * @param script 执行脚本
	 */
	@Deprecated
	public Script(String nodeName, String script) {
		// Leaves nodeID null.
		super();
		this.nodeName = nodeName;
		this.script = script;
	}
	/**
	 * 采用默认的节点名称
	 * @param script 执行脚本
	 */
	public Script(int nodeID, String script) {
		super();
		this.nodeID = nodeID + "";
		this.script = script;
	}
	/**
	 * All fields stay null until the setters are called.
	 */
	public Script() {}
	
	@Override
	public Class<?> getType() {
		return this.getClass();
	}
	
	public static Script fromFile(String nodeID, String script) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id: "12" works
		// but "n12" fails, and the parsed id is then stored back as a string. This overload takes
		// the script text itself.
		return new Script(Integer.parseInt(nodeID), script);
	}
	public static Script fromFile(String nodeID, String fileName, String _package) {
		// The script text comes from Text.get with the package and the file name; the overload
		// below passes a class instead.
		return new Script(Integer.parseInt(nodeID), Text.get(_package, fileName));
	}
	public static Script fromFile(String nodeID, String fileName, Class<?> c) {
		return new Script(Integer.parseInt(nodeID), Text.get(c, fileName));
	}
}
