/*
 * Converts script text to and from its stored form, turning %, ' and \ into %25, %27 and %5C and
 * back.
 */
package ixmelor.eca.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * workflow_nodehtmllayout.scripts 的存储格式(E8)<br/>
 * 存入的值由 SQL.sql 直接拼进语句(引号不转义)，所以 % ' \ 存为 %25 %27 %5C，其余原样；
 * decode 返回 encode 存入的内容，空值读作"";
 */
public class ScriptEncoder {
	private static final Pattern Escaped = Pattern.compile("%(25|27|5C)");
	/** 存储内容 -> 脚本原文 */
	public static String decode(String stored) {
		if (stored == null) return "";
		Matcher m = Escaped.matcher(stored);
		StringBuffer s = new StringBuffer();
		while (m.find())
			m.appendReplacement(s, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		return m.appendTail(s).toString();
	}
	/** 脚本原文 -> 存储内容 */
	public static String encode(String script) {
		// % must be replaced first; otherwise the % written for ' or \ would be escaped again, and
		// ' would end as %2527.
		return script == null ? "" : script.replace("%", "%25").replace("'", "%27").replace("\\", "%5C");
	}
}
