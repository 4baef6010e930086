package ixmelor.eca.common;

/**
 * workflow_nodehtmllayout.scripts 的存储格式(E8)<br/>
 * 表单脚本按原文存储：decode 返回 encode 存入的内容，空值读作"";
 */
public class ScriptEncoder {
	/** 存储内容 -> 脚本原文 */
	public static String decode(String stored) {
		return stored == null ? "" : stored;
	}
	/** 脚本原文 -> 存储内容 */
	public static String encode(String script) {
		return script == null ? "" : script;
	}
}
