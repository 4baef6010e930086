package ixmelor.src;

import ixmelor.txt.common.Text;

import java.io.File;

public class PowerBase {

	public static void createBase(String packageName, String className) {
		
		// The template is itself a ixmelor.src PowerBase class, so every literal "PowerBase" in it
		// is renamed, not only the class declaration.
		Text.set(new File(URLManager.toURL(packageName)) + File.separator + className + ".java",Text.get(EFParamReader.class.getResourceAsStream("PowerBase")).replaceAll("package ixmelor.src", "package " + packageName).replaceAll("PowerBase" , className));
		
	}

	public static void main(String[] args) {
		
		createBase("ixmelor.src" , "P");
		
	}
	
}
