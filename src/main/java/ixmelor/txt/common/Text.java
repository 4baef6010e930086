/*
 * Static helpers that test for, read, overwrite and append to text files. Each operation accepts a
 * File, a path string, a package name with a file name, or a class with a file name. The package
 * and class forms resolve through toFile against the context class loader's classpath, and every
 * overload ends in one File-based method per operation. IO failures are rethrown as the unchecked
 * TextNotFound, and reading and writing use the platform default charset.
 */
package ixmelor.txt.common;

import ixmelor.txt.exception.TextNotFound;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 文件内容操作
 */
public class Text {

	/**
	 * 判断文件是否存在
	 */
	public static boolean exist(File tF) {
		return tF.exists();
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean exist(String path) {
		return new File(path).exists();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param _package
	 *            文件所在包
	 * @param fileName
	 *            文件名
	 */
	public static boolean exist(String _package, String fileName) {
		// toFile throws TextNotFound when the package directory is not on the classpath, so this
		// returns false only when that directory exists and the file does not.
		return exist(toFile(_package, fileName));
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param type
	 *            文件所在类包
	 * @param fileName
	 *            文件名
	 */
	public static boolean exist(Class<?> type, String fileName) {
		// Looks the file up in the directory of the class's package on the classpath.
		return exist(type.getPackage().getName(), fileName);
	}

	/**
	 * 获取流中的文本
	 */
	public static String get(InputStream iS) {
		// Each line is prefixed with a newline, so "a\r\nb" read as two lines gives "\na\nb", and
		// an empty stream gives "". Both the reader and the stream are closed before returning.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(iS));
			StringBuilder tStrs = new StringBuilder();
			String tStr;
			while ((tStr = reader.readLine()) != null) {
				tStrs.append("\n").append(tStr);
			}
			reader.close();
			iS.close();
			return tStrs.toString();
		} catch (FileNotFoundException e) {
			throw new TextNotFound(e);
		} catch (IOException e) {
			throw new TextNotFound(e);
		}
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param tF
	 *            文件
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static String get(File tF, boolean autoCreate) {
		// The length is taken before the optional create, so a missing file yields an empty buffer
		// and returns "" after autoCreate. Without autoCreate, the FileInputStream throws and that
		// becomes TextNotFound.
		Long tL = tF.length();
		byte fileContent[] = new byte[tL.intValue()];
		try {
			if (autoCreate && !exist(tF))
				tF.createNewFile();
			FileInputStream iS = new FileInputStream(tF);
			iS.read(fileContent);
			iS.close();
		} catch (FileNotFoundException e) {
			throw new TextNotFound(e);
		} catch (IOException e) {
			throw new TextNotFound(e);
		}
		// Unlike get(InputStream), the bytes are decoded as a whole, so the file's own line
		// endings are kept.
		return new String(fileContent);
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param tF
	 *            文件
	 */
	public static String get(File tF) {
		return get(tF, false);
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param path
	 *            路径
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static String get(String path, boolean autoCreate) {
		return get(new File(path), autoCreate);
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param path
	 *            路径
	 */
	public static String get(String path) {
		return get(new File(path));
	}

	/**
	 * 获取文件中的内容
	 * 
	 * @param _package
	 *            文件所在包
	 * @param fileName
	 *            文件名
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static String get(String _package, String fileName, boolean autoCreate) {
		// autoCreate only creates the file inside a package directory that toFile has already
		// found; a missing directory still throws.
		return get(toFile(_package, fileName), autoCreate);
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param _package
	 *            文件所在包
	 * @param fileName
	 *            文件名
	 */
	public static String get(String _package, String fileName) {
		return get(toFile(_package, fileName));
	}

	/**
	 * 获取文件中的内容
	 * 
	 * @param type
	 *            文件所在类包
	 * @param fileName
	 *            文件名
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static String get(Class<?> type, String fileName, boolean autoCreate) {
		return get(type.getPackage().getName(), fileName, autoCreate);
	}

	/**
	 * 获取文件中的文本
	 * 
	 * @param type
	 *            文件所在类包
	 * @param fileName
	 *            文件名
	 */
	public static String get(Class<?> type, String fileName) {
		return get(type.getPackage().getName(), fileName);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param tF
	 *            文件
	 * @param content
	 *            文件内容
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static void set(File tF, String content, boolean autoCreate) {
		try {
			if (autoCreate && !exist(tF))
				tF.createNewFile();
			// FileWriter replaces any existing content, and it creates the file itself when the
			// parent directory exists.
			FileWriter tFW = new FileWriter(tF);
			tFW.write(content);
			tFW.flush();
			tFW.close();
		} catch (IOException e) {
			throw new TextNotFound(e);
		}
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param tF
	 *            文件
	 * @param content
	 *            文件内容
	 */
	public static void set(File tF, String content) {
		set(tF, content, false);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param path
	 *            路径
	 * @param content
	 *            文件内容
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static void set(String path, String content, boolean autoCreate) {
		set(new File(path), content, autoCreate);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param path
	 *            路径
	 * @param content
	 *            文件内容
	 */
	public static void set(String path, String content) {
		set(new File(path), content);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param _package
	 *            文件所在包
	 * @param fileName
	 *            文件名
	 * @param content
	 *            文件内容
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static void set(String _package, String fileName, String content, boolean autoCreate) {
		set(toFile(_package, fileName), content, autoCreate);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param _package
	 *            文件所在包
	 * @param fileName
	 *            文件名
	 * @param content
	 *            文件内容
	 */
	public static void set(String _package, String fileName, String content) {
		set(toFile(_package, fileName), content);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param type
	 *            文件所在类包
	 * @param fileName
	 *            文件名
	 * @param autoCreate
	 *            若文件不存在，且autoCreate为真，自动创建文件
	 */
	public static void set(Class<?> type, String fileName, String content, boolean autoCreate) {
		set(type.getPackage().getName(), fileName, content, autoCreate);
	}

	/**
	 * 向文件中写入内容
	 * 
	 * @param type
	 *            文件所在类包
	 * @param fileName
	 *            文件名
	 */
	public static void set(Class<?> type, String fileName, String content) {
		set(type.getPackage().getName(), fileName, content);
	}

	public static void append(File tF, String content, boolean autoCreate) {
		try {
			// The true flag opens the file in append mode, adding content after the existing text
			// and creating the file when it is missing.
			FileWriter tFW = new FileWriter(tF, true);
			tFW.append(content);
			tFW.flush();
			tFW.close();
		} catch (IOException e) {
			throw new TextNotFound(e);
		}
	}

	public static void append(File tF, String content) {
		// Delegates with autoCreate false; every shorter overload below follows this pattern down
		// to the File form.
		append(tF, content, false);
	}

	public static void append(String path, String content, boolean autoCreate) {
		append(new File(path), content, autoCreate);
	}

	public static void append(String path, String content) {
		append(new File(path), content);
	}

	public static void append(String _package, String fileName, String content, boolean autoCreate) {
		append(toFile(_package, fileName), content, autoCreate);
	}

	public static void append(String _package, String fileName, String content) {
		append(toFile(_package, fileName), content);
	}

	public static void append(Class<?> type, String fileName, String content, boolean autoCreate) {
		append(type.getPackage().getName(), fileName, content, autoCreate);
	}

	public static void append(Class<?> type, String fileName, String content) {
		append(type.getPackage().getName(), fileName, content);
	}

	/**
	 * 根据包和文件名获取文件
	 * 
	 * @param _package
	 *            包名
	 * @param fileName
	 *            文件名
	 */
	public static File toFile(String _package, String fileName) {
		// A null package becomes "", which makes getResources return the classpath roots. For
		// "a.b" and "t.txt" the resource "a/b" is looked up and its URL decoded so "%20" becomes a
		// space, and a match "/app/classes/a/b" gives "/app/classes/a/b/t.txt". Matches inside
		// jars (containing "jar!") are skipped because they are not plain files, and the first
		// remaining directory wins; the file itself need not exist.
		if (_package == null)
			_package = "";
		List<File> tFL = new ArrayList<File>();
		ClassLoader tCLD = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> tURLs = tCLD.getResources(_package.replace(".", "/"));
			while (tURLs.hasMoreElements()) {
				URL tURL = tURLs.nextElement();
				String path = URLDecoder.decode(tURL.getFile(), "utf-8");
				if (path.indexOf("jar!") > -1)
					continue;
				tFL.add(new File(path + "/" + fileName));
			}
		} catch (IOException e) {
			throw new TextNotFound("加载URL信息失败;\nPackage : [" + _package + "]" + "\nFile Name : [" + fileName + "]", e);
		}
		// When no directory matches at all, the method ends in TextNotFound rather than returning
		// an empty result.
		if (tFL.size() == 0)
			throw new TextNotFound("加载URL信息失败;\nPackage : [" + _package + "]" + "\nFile Name : [" + fileName + "]"
					+ "\nFile Size : 0");
		return tFL.get(0);
	}

	/**
	 * Unlike toFile, this starts from the classpath roots and appends the package path, so the
	 * returned directory need not exist; with a root under "/app/classes" and "a.b", the result
	 * ends in "a/b".
	 */
	public static File toDirectory(String _package) {
		if (_package == null)
			_package = "";
		List<File> tFL = new ArrayList<File>();
		ClassLoader tCLD = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> tURLs = tCLD.getResources("");
			while (tURLs.hasMoreElements()) {
				URL tURL = tURLs.nextElement();
				String path = URLDecoder.decode(tURL.getFile(), "utf-8");
				if (path.indexOf("jar!") > -1)
					continue;
				tFL.add(new File(path + "/" + _package.replace(".", "/")));
			}
		} catch (IOException e) {
			throw new TextNotFound("加载URL信息失败;\nPackage : [" + _package + "]");
		}
		if (tFL.size() == 0)
			throw new TextNotFound("加载URL信息失败;\nPackage : [" + _package + "]");
		return tFL.get(0);
	}

}
