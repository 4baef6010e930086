package ixmelor.src;

public class URLManager {

	/**
	 * For example, "a.b" gives user.dir, then src, then a and b, each followed by the separator.
	 */
	public static String toURL(String _package) {
		
		String projectBase = System.getProperty("user.dir");
		String spliter = System.getProperty("file.separator");
		String packageURL = _package.replace(".", spliter);
		
		return projectBase + spliter + "src" + spliter + packageURL + spliter;
		
	}

}
