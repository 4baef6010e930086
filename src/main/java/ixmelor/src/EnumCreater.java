/*
 * Loads the Enum template resource and replaces every _ENUM_ with the given name. p prints the
 * result to standard output.
 */
package ixmelor.src;

import ixmelor.txt.common.Text;

public class EnumCreater {

	public static String s(String enumName) {
		
		String enumString = Text.get(EFParamReader.class.getResourceAsStream("Enum")) ;
		
		return enumString.replaceAll("_ENUM_", enumName) ;
		
	}
	
	public static void p(String enumName) {
		
		System.out.println(s(enumName)) ;
		
	}
	
}
