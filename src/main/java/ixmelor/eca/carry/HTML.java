/*
 * Node action that carries an HTML script for a workflow node, together with its node id, node
 * name and form, and exposes them through HTMLForm. getType returns the runtime class.
 */
package ixmelor.eca.carry;

import ixmelor.eca.i.HTMLForm;

/**
 * 节点动作 - HTML执行脚本
 */
public class HTML implements HTMLForm {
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
	
	private String form;
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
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
	
	@Override
	public Class<?> getType() {
		return this.getClass();
	}
	
	/**
	 * 参数有顺序，分别是：节点编号、节点名称、执行脚本、表单
	 * @param nodeID 执行点编号
	 * @param nodeName 执行点名称
	 * @param script 执行脚本
	 * @param form 表单
	 */
	public HTML(String nodeID, String nodeName, String script, String form) {
		super();
		this.nodeID = nodeID;
		this.nodeName = nodeName;
		this.script = script;
		this.form = form;
	}
	/**
	 * 采用默认的节点名称
	 * @param script 执行脚本
	 */
	public HTML(String nodeID, String script, String form) {
		// Both three-argument constructors leave nodeName null.
		super();
		this.nodeID = nodeID;
		this.script = script;
		this.form = form;
	}
	/**
	 * 采用默认的节点名称
	 * @param script 执行脚本
	 */
	public HTML(int nodeID, String script, String form) {
		super();
		// The int id is stored as its decimal string; for example, 12 becomes "12".
		this.nodeID = nodeID + "";
		this.script = script;
		this.form = form;
	}
}
