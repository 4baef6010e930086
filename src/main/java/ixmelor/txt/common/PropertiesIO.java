/*
 * Reads and writes key/value settings files through java.util.Properties, keeping each file's
 * entries in a static cache keyed by path. The first get for a path loads the file into the cache,
 * and later gets answer from it. set updates the cache and the file together, and cleanProperties
 * drops entries so the next get rereads the disk. basePath and toLastFolderName are separate
 * helpers that derive a root folder from the classpath and a folder name from a path string.
 */
package ixmelor.txt.common;

import ixmelor.txt.exception.TextNotFound;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 属性文件操作
 */
public class PropertiesIO {

	/**
	 * The outer key is the path exactly as passed, so two spellings of the same file are cached
	 * separately; each inner map holds one file's names and values.
	 */
	private static Map<String, Map<String, String>> properties = new HashMap<String, Map<String, String>>();

	/**
	 * 清除所有属性缓存
	 */
	public static void cleanProperties() {
		cleanProperties(null);
	}

	/**
	 * 清除制定文件属性缓存
	 * 
	 * @param path
	 *            配置文件路径，为null时清除所有缓存
	 */
	public static void cleanProperties(String path) {
		// A null path replaces the whole map, so every file is reloaded on its next get.
		if (path == null)
			properties = new HashMap<String, Map<String, String>>();
		else if (properties.containsKey(path))
			properties.remove(path);
	}

	/**
	 * 读取配置文件
	 * 
	 * @param path
	 *            配置文件路径
	 * @param propertieName
	 *            属性名
	 * @param defaultValue
	 *            默认值，若不存在
	 */
	public static String get(final String path, final String propertieName, final String defaultValue) {
		// The file is read only on the first call for a path, so edits made on disk afterwards are
		// not seen until cleanProperties removes the entry.
		if (!properties.containsKey(path)) {
			// The empty entry is stored before reading, so if loading throws IOException the
			// lookup below still finds a map and returns defaultValue.
			properties.put(path, new HashMap<String, String>());
			try {
				File file = new File(path);
				// A missing file is created empty, so merely reading a setting creates the file.
				if (!file.exists())
					file.createNewFile();
				FileInputStream inputStream = new FileInputStream(file);
				Properties properties = new Properties();
				properties.load(inputStream);
				Enumeration<?> enumeration = properties.propertyNames();
				while (enumeration.hasMoreElements()) {
					String tStr = enumeration.nextElement().toString();
					PropertiesIO.properties.get(path).put(tStr, properties.getProperty(tStr, defaultValue));
				}
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A name absent from the file returns defaultValue.
		if (PropertiesIO.properties.get(path).containsKey(propertieName)) {
			return PropertiesIO.properties.get(path).get(propertieName);
		} else {
			return defaultValue;
		}
	}

	/**
	 * 写入配置文件
	 * 
	 * @param path
	 *            配置文件路径
	 * @param propertieName
	 *            属性名
	 * @param value
	 *            属性值
	 */
	public static boolean set(final String path, final String propertieName, final String value) {
		// Loads the file into the cache first, so the put below adds to the existing entries
		// rather than starting from an empty map.
		if (!properties.containsKey(path)) {
			get(path, propertieName, null);
		}
		properties.get(path).put(propertieName, value);
		try {
			File file = new File(path);
			if (!file.exists())
				file.createNewFile();
			// The file is reread from disk instead of written from the cache, so only
			// propertieName changes and names added to the file since it was cached are kept.
			FileInputStream inputStream = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(inputStream);
			inputStream.close();
			FileOutputStream outputStream = new FileOutputStream(file);
			properties.setProperty(propertieName, value);
			properties.store(outputStream, "Update '" + propertieName + "' value");
			outputStream.close();
			// On IOException false is returned, but the cache above already holds the new value.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取基准路径
	 */
	public static String basePath() {
		List<File> tFL = new LinkedList<File>();
		ClassLoader tCLD = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> tURLs = tCLD.getResources("");
			while (tURLs.hasMoreElements()) {
				URL tURL = tURLs.nextElement();
				String path = URLDecoder.decode(tURL.getFile(), "utf-8");
				if (path.indexOf("jar!") > -1)
					continue;
				tFL.add(new File(path));
			}
		} catch (IOException e) {
			throw new TextNotFound(e);
		}
		// Uses the first classpath root that is not inside a jar, so at least one is needed.
		// ".../WebRoot/WEB-INF/classes" gives ".../", "/srv/app/WEB-INF/classes" has no WebRoot
		// and gives "/srv/app/", and any other root is returned whole.
		String tStr = tFL.get(0).getPath();
		if (tStr.endsWith("classes") && tStr.indexOf("WebRoot") > -1)
			return tStr.substring(0, tStr.indexOf("WebRoot"));
		else if (tStr.indexOf("WEB-INF") > 0)
			return tStr.substring(0, tStr.indexOf("WEB-INF"));
		else
			return tStr;
	}

	/**
	 * 文件路径转换为文件夹名
	 */
	public static String toLastFolderName(String path) {
		// Trailing separators are stripped first, so "/a/b/" gives "b", and a path without any
		// separator is returned as is.
		while (path.endsWith(File.separator))
			path = path.substring(0, path.length() - 1);
		if (path.lastIndexOf(File.separator) < 0)
			return path;
		else
			return path.substring(path.lastIndexOf(File.separator) + 1);
	}

}
