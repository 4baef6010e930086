/*
 * Contract for an HTML form unit exposing node ID, name, script text and a type class, with Script
 * and HTML class constants offered as type values.
 */
package ixmelor.eca.i;

import ixmelor.eca.carry.HTML;
import ixmelor.eca.carry.Script;

/**
 * HTML表单单位
 */
public interface HTMLForm {
	@SuppressWarnings("rawtypes")
	static Class  Type_Script=Script.class;
	@SuppressWarnings("rawtypes")
	static Class  Type_HTML=HTML.class;
	/**实现接口时，请注意：返回NodeID以及NodeName不能重复；如果根据NodeID将无法区分就无法工作;
	 * 否则，请复写此类获取其他原生方式*/
	String getNodeID();
	String getNodeName();
	String getScript();
	Class getType();
}
