/*
 * Digit helpers: toInt maps '0' to '9' onto 0 to 9, or -1 for anything else, and clean strips a
 * string down to a signed decimal number.
 */
package ixmelor.txt.common;

public class Number {
	private static final char[] Number = new char[]{'0','1','2','3','4','5','6','7','8','9'};
	public static int toInt(char c){
		for(int k=0;k<Number.length;k++){
			if(c==Number[k]) return k;
		}
		return -1;
	}
	public static boolean isNumber(char c){ if(toInt(c)>-1) return true; return false; }
	public static String clean(String s){
		if(s==null) return null;
		char[] o = s.toCharArray();
		StringBuilder n = new StringBuilder();
		char c;
		for(int k=0;k<o.length;k++){
			c = o[k];
			// 只留数字，只允许出现在开头的负号 和 不在开头的小数点
			if(!(
					// 是数字即可
					isNumber(c)
					// 是负号位于开头 且当前无字符
					||(n.length()==0&&'-'==c)
					// 不位于开头 且原串不止一个字符 且没有过小数点
					||(k!=0&&(o.length-1)!=0&&'.'==c&&n.indexOf(".")<0)
					)) continue; 
			// Example: "a-1.2.3" keeps the '-' because nothing is kept yet, then yields "-1.23"; a
			// '.' at index 0 is always dropped.
			n.append(c);
		}
		return n.toString();
	}
}
