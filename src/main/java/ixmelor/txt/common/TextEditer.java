/*
 * Converts text for display in a browser by collapsing repeated substrings, escaping plain text
 * into HTML, and roughly highlighting HTML and JavaScript-like source. toExplorerHTML escapes
 * through toExplorer, then chains regular-expression replacements that wrap tags, attributes,
 * comments and keywords in colored markup from fontColor. Later patterns would otherwise match
 * inside markup already inserted, so spaces, "=" and "." in that markup are held as placeholder
 * tokens until the final steps restore them.
 */
package ixmelor.txt.common;

import ixmelor.ecp.carry.html.X;

/**
 * 文件内容编辑
 */
public class TextEditer {

	/**
	 * 去除重复字符
	 */
	public static String unRepeat(String tStr, char repeater) {
		// The char is wrapped in a one-character string so both overloads share one loop.
		return unRepeat(tStr, new String(new char[] { repeater }));
	}

	/**
	 * 去除重复字符
	 */
	public static String unRepeat(String tStr, String repeater) {
		String returnStr = tStr;
		// A single replace pass only halves each run, so the loop repeats until no pair
		// remains. With "a", "aaaa" becomes "aa" and then "a".
		while (returnStr.indexOf(repeater + repeater) > -1)
			returnStr = returnStr.replace(repeater + repeater, repeater);
		return returnStr;
	}

	/**
	 * 文本内容转换为浏览器可浏览内容
	 */
	public static String toExplorer(String s) {
		// Tabs become four non-breaking spaces, so "a b\n" gives "a&nbsp;b</br>".
		return s.replaceAll("<", "&lt;").replaceAll(" ", "&nbsp;").replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
				.replaceAll("\n", "</br>");
	}

	/**
	 * 文本内容转换为浏览器可浏览内容
	 */
	public static String toExplorerHTML(String s) {
		// RGB值
		String htmlTitle = "#115111", desc = "#6611FF", keyWord = "#FF1166";

		// The line breaks and spaces added by toExplorer are undone first so the patterns below
		// match plain text, while "<" stays as "&lt;". Near the end, source spaces become &nbsp;
		// before &sp is restored to a plain space; reversing those two steps would also escape the
		// spaces in the inserted markup.
		return toExplorer(s)
				.replaceAll("</br>", "\n")
				.replaceAll("&nbsp;", " ")
				.replaceAll("[.]", "&po")
				// HTML标签及其属性
				.replaceAll(
						"((&lt;[/]{0,1}[a-z|A-Z|-]+)([^>]*)(>))",
						fontColor("$2", htmlTitle) + "$3" + fontColor("$4",
								htmlTitle)).replaceAll("(([a-z|A-Z]+)=\"([^\"]+)\")",
						fontColor("$2", "#881177") + "=\"" + fontColor("$3", "#2211AA") + "\"")
				// 注释
				.replaceAll("(&lt;!--[^-->]+-->)", fontColor("$1", desc))
				.replaceAll("//.*", fontColor("$0", desc))
				// 关键字
				.replaceAll("var ", fontColor("var", keyWord, true) + " ")
				.replaceAll(" in ", " " + fontColor("in", keyWord, true) + " ")
				.replaceAll("alert ", fontColor("alert", keyWord, true) + " ").replaceAll("alert[(]",
						fontColor("alert", keyWord, true) + "(").replaceAll("return;",
						fontColor("return", keyWord, true) + ";")
				.replaceAll("return ", fontColor("return", keyWord, true) + " ").replaceAll(
						"function[(]", fontColor("function", keyWord, true) + "(")
				.replaceAll("function ", fontColor("function", keyWord, true) + " ").replaceAll(
						"for[(]", fontColor("for", keyWord, true) + "(")
				.replaceAll("for ", fontColor("for", keyWord, true) + " ")
				.replaceAll("switch[(]", fontColor("switch", keyWord, true) + "(")
				.replaceAll("switch ", fontColor("switch", keyWord, true) + " ").replaceAll(
						"case[:]", fontColor("case", keyWord, true) + ":")
				.replaceAll("case ", fontColor("case", keyWord, true) + " ").replaceAll("if[(]",
						fontColor("if", keyWord, true) + "(")
				.replaceAll("if ", fontColor("if", keyWord, true) + " ").replaceAll(" else",
						" " + fontColor("else", keyWord, true))
				.replaceAll("}else", "}" + fontColor("else", keyWord, true)).replaceAll(
						"else[{]", fontColor("else", keyWord, true) + "{")
				.replaceAll("else ", fontColor("else", keyWord, true) + " ").replaceAll("try[{]",
						fontColor("try", keyWord, true) + "{").replaceAll("try ",
						fontColor("try", keyWord, true) + " ").replaceAll(" catch",
						" " + fontColor("catch", keyWord, true))
				.replaceAll("}catch", "}" + fontColor("catch", keyWord, true)).replaceAll(
						"catch[{]", fontColor("catch", keyWord, true) + "{")
				.replaceAll("catch ", fontColor("catch", keyWord, true) + " ").replaceAll(
						"undefined ", fontColor("undefined", keyWord, true) + " ").replaceAll(
						"undefined=", fontColor("undefined", keyWord, true) + "=")
				.replaceAll(" undefined", " " + fontColor("undefined", keyWord, true)).replaceAll(
						"=undefined", "=" + fontColor("undefined", keyWord, true))
				.replaceAll("continue;", fontColor("continue", keyWord, true) + ";")
				.replaceAll("continue ", fontColor("continue", keyWord, true) + " ").replaceAll(
						"break;", fontColor("break", keyWord, true) + ";")
				.replaceAll("break ", fontColor("break", keyWord, true) + " ").replaceAll("this;",
						fontColor("this", keyWord, true) + ";")
				.replaceAll("this&po", fontColor("this", keyWord, true) + "&po").replaceAll(
						"this ", fontColor("this", keyWord, true) + " ")
				.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;").replaceAll("&sp", " ").replaceAll("&eq", "=")
				.replaceAll("&po", ".").replaceAll("/\\*",
						"<font color=\"" + desc + "\">/\\*")
				.replaceAll("\\*/", "*/</font>");
	}

	/**
	 * This is the plain, non-bold variant used for tags, attributes and comments.
	 */
	private static String fontColor(String s, String color) {
		return fontColor(s, color, false);
	}

	/**
	 * Callers pass group references such as "$2" as s, so the result is a replacement template for
	 * replaceAll. Those references contain no space, "=" or ".", so they survive the encoding
	 * below.
	 */
	private static String fontColor(String s, String color, boolean bold) {
		X x = X.Font(s, color);
		// bold adds a font-weight style to the same element rather than nesting another one.
		if (bold)
			x.addStyle("font-weight", "bold");
		// Encoding spaces as "&sp", "=" as "&eq" and "." as "&po" keeps the keyword patterns and
		// the closing space-to-&nbsp; step from touching the inserted markup. For example, "a
		// b=c.d" becomes "a&spb&eqc&pod", and toExplorerHTML turns the tokens back at its end.
		return String.valueOf(x).replaceAll("[ ]", "&sp").replaceAll("[=]", "&eq").replaceAll("[.]", "&po");
	}

	public static void main(String[] args) {
		// Prints the highlighted form of the file "t" found in this class's package directory on
		// the classpath.
		System.out.println(toExplorerHTML(Text.get(Text.class, "t")));
	}

}
