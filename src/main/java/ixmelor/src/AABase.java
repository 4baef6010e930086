/*
 * Writes three generated files into the source folder of the given class's package. The two Java
 * templates have every <Package> replaced by that package's name, and the script template is
 * copied as is.
 */
package ixmelor.src;

import ixmelor.txt.common.Text;

import java.io.File;

public class AABase {

	public static void createBase(Class<?> Pack) {
		
		Text.set(new File(URLManager.toURL(Pack.getPackage().getName())) + File.separator + "AbstractAction.java",Text.get(EFParamReader.class.getResourceAsStream("AABase")).replaceAll("<Package>", Pack.getPackage().getName()));
		
		Text.set(new File(URLManager.toURL(Pack.getPackage().getName())) + File.separator + "WestValleyAction.java",Text.get(EFParamReader.class.getResourceAsStream("AACallerBase")).replaceAll("<Package>", Pack.getPackage().getName()));
		
		Text.set(new File(URLManager.toURL(Pack.getPackage().getName())) + File.separator + "Common.js",Text.get(EFParamReader.class.getResourceAsStream("AACommon")));
		
	}

}
