package weaver.general;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** Stands in for the host: string helpers. */
public class Util {
	public static String null2String(String s) {
		return s == null ? "" : s;
	}

	/** Display conversion; the stand-in shows the text as it is. */
	public static String toScreen(String s, int language, String flag) {
		return null2String(s);
	}

	public static int getIntValue(String s) {
		return getIntValue(s, -1);
	}

	public static int getIntValue(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String StringReplace(String src, String from, String to) {
		return src == null || from == null || from.isEmpty() ? src : src.replace(from, null2String(to));
	}

	public static ArrayList<String> TokenizerString(String s, String delim) {
		ArrayList<String> l = new ArrayList<String>();
		StringTokenizer t = new StringTokenizer(null2String(s), delim);
		while (t.hasMoreTokens())
			l.add(t.nextToken());
		return l;
	}
}
