/*
 * Finds the directory that holds the system's properties files and reads or writes keys in files
 * there. The directory is worked out once from PropertiesIO.basePath() and cached in the public
 * static Path, which get and set reach through toPropertiesPath. Setting Path from outside skips
 * the detection entirely.
 */
package ixmelor.ecp.common;

import ixmelor.txt.exception.TextNotFound;

import java.io.File;

/**
 * properties
 */
public class EPM {
	public static String Path = null;
	/**
	 * Being synchronized, with the null recheck, means threads that both pass the unlocked check
	 * in toPropertiesPath compute Path only once.
	 */
	private static synchronized void pathReady() {
		if (Path != null) {
			return;
		}
		String bpath = ixmelor.txt.common.PropertiesIO.basePath();
		// The trailing separator is added so the last-folder lookup and every concatenation below
		// can assume one.
		bpath = bpath.endsWith(File.separator) ? bpath : (bpath + File.separator);
		String bfname = ixmelor.txt.common.PropertiesIO.toLastFolderName(bpath).toLowerCase();
		// The lowercased last folder picks the layout, e.g. base "/opt/weaver/" gives
		// "/opt/weaver/ecology/WEB-INF/prop/".
		if (bfname.startsWith("weaver")) {
			// weaver/ecology/WEB-INF/prop
			Path = bpath + "ecology" + File.separator + "WEB-INF" + File.separator + "prop" + File.separator;
		} else if (bfname.startsWith("resin")) {
			// Reading weaver.properties from the webapps layout is a probe: any exception makes
			// the code use a sibling ecology folder instead.
			try {
				// resin/webapps/ecology/WEB-INF/prop
				String probe = bpath + "webapps" + File.separator + "ecology" + File.separator + "WEB-INF" + File.separator + "prop" + File.separator;
				ixmelor.txt.common.Text.get(probe + "weaver.properties");
				Path = probe;
			} catch (Exception exception) {
				/*
				 * 无法读取属性文件。
				 */
				while (bpath.endsWith(File.separator)) {
					bpath = bpath.substring(0, bpath.length() - 1);
				}
				// Trailing separators are stripped first so lastIndexOf finds the parent, e.g.
				// "/opt/resin/" becomes "/opt/".
				bpath = bpath.substring(0, bpath.lastIndexOf(File.separator) + 1);
				// resin/ecology/WEB-INF/prop
				Path = bpath + "ecology" + File.separator + "WEB-INF" + File.separator + "prop" + File.separator;
				return;
			}
		} else if (bfname.startsWith("ecology")) {
			// ../WEB-INF/prop
			Path = bpath + "WEB-INF" + File.separator + "prop" + File.separator;
		} else if (bfname.startsWith("classbean")) {
			while (bpath.endsWith(File.separator)) {
				bpath = bpath.substring(0, bpath.length() - 1);
			}
			bpath = bpath.substring(0, bpath.lastIndexOf(File.separator) + 1);
			// ../WEB-INF/prop
			Path = bpath + "WEB-INF" + File.separator + "prop" + File.separator;
		} else {
			// Path stays null here, so the next call runs detection again.
			throw new TextNotFound("Unknowen Ecology Path.\nBase Path : [" + bpath + "]\nBase Folder : [" + bfname + "]");
		}
	}
	public static String toPropertiesPath(String propertiesFile) {
		if (Path == null) {
			pathReady();
		}
		return Path + propertiesFile;
	}
	
	/*
	 * -------static--------
	 */
	/**
	 * 读取配置
	 * @param PropertiesFileName 写全文件名
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String get(String PropertiesFileName, String key, String defaultValue) {
		return ixmelor.txt.common.PropertiesIO.get(
				toPropertiesPath(PropertiesFileName),
				key,
				defaultValue);
	}
	/**
	 * 写入配置
	 * @param PropertiesFileName 写全文件名
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean set(String PropertiesFileName, String key, String value) {
		return ixmelor.txt.common.PropertiesIO.set(
				toPropertiesPath(PropertiesFileName),
				key,
				value);
	}
}
