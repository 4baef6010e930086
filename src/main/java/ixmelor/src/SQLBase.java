/*
 * Writes a class from the SQLBase template into the package's source folder, replacing <Package>
 * and <ClassName>. main writes SQLs into ixmelor.src.
 */
package ixmelor.src;

import ixmelor.txt.common.Text;

import java.io.File;

public class SQLBase {

	public static void createBase(String packageName, String className) {
		
		Text.set(new File(URLManager.toURL(packageName)) + File.separator + className + ".java",Text.get(EFParamReader.class.getResourceAsStream("SQLBase")).replaceAll("<Package>", packageName).replaceAll("<ClassName>", className));
		
	}

	public static void main(String[] args) {
		
		createBase("ixmelor.src" , "SQLs");
		
	}
	
}
