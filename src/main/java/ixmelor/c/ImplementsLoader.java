/*
 * Finds concrete classes assignable to a given type by scanning class names under a package on the
 * class path, in both file directories and jar files, and creates one instance of each. classNames
 * collects sorted, de-duplicated names through directory() and the jar entry listing.
 * getImplements loads each name without initializing it and drops the type itself, interfaces,
 * abstract classes and anything not assignable; it then calls the constructor matching
 * parameterTypes. Classes that fail to load are skipped silently, while those that fail to
 * instantiate are reported on standard output and left out.
 */
package ixmelor.c;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 扫描类路径(目录与jar), 返回实现了指定接口的类的实例.<br/>
 * 扫描到的类以 initialize=false 加载, 不运行其静态块(承载者在静态块中建表); 只有被实例化的类才初始化.<br/>
 * 不经由 Logger 输出(Logger 以 ExtendsLoader 查找日志包).
 */
public class ImplementsLoader {

	/**
	 * 扫描全部类路径根目录.
	 */
	public static <T> List<T> getImplements(Class<T> type) {
		return getImplements(type, null);
	}

	/**
	 * 扫描包 _package 及其子包.
	 */
	public static <T> List<T> getImplements(Class<T> type, String _package) {
		return getImplements(type, _package, new Class<?>[] {});
	}

	/**
	 * 以参数类型为 parameterTypes 的构造方法和参数 args 实例化.
	 */
	public static <T> List<T> getImplements(Class<T> type, String _package, Class<?>[] parameterTypes, Object... args) {
		List<T> list = new ArrayList<T>();
		// The thread's context class loader is preferred, with this class's own loader as the
		// fallback when the thread has none.
		ClassLoader loader = loader();
		for (String name : classNames(_package, loader)) {
			Class<?> c;
			try {
				c = Class.forName(name, false, loader);
			} catch (Throwable e) {
				// Any Throwable is caught because loading arbitrary class files can raise linkage
				// errors, not only ClassNotFoundException.
				continue;
			}
			if (c == type || !type.isAssignableFrom(c) || c.isInterface()
					|| java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
				continue;
			try {
				// Initialization happens only here, when newInstance runs the static initializer;
				// the list follows the sorted name order.
				list.add(type.cast(c.getConstructor(parameterTypes).newInstance(args)));
			} catch (Throwable e) {
				System.out.println("Unable To Instance [" + name + "] > " + e);
			}
		}
		return list;
	}

	static ClassLoader loader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader == null ? ImplementsLoader.class.getClassLoader() : loader;
	}

	/**
	 * 包下(含子包)全部类名, 已排序去重.
	 */
	static TreeSet<String> classNames(String _package, ClassLoader loader) {
		TreeSet<String> names = new TreeSet<String>();
		// An empty path asks the loader for every class path root; e.g. package a.b becomes the
		// resource path a/b.
		String path = _package == null ? "" : _package.trim().replace('.', '/');
		try {
			for (Enumeration<URL> urls = loader.getResources(path); urls.hasMoreElements();) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					// The prefix turns relative file names into qualified names, e.g. C.class
					// under a/b with prefix "a.b." gives a.b.C.
					directory(new File(url.toURI()), path.length() == 0 ? "" : path.replace('/', '.') + ".", names);
				} else {
					URLConnection connection = url.openConnection();
					if (!(connection instanceof JarURLConnection))
						continue;
					// With caching off, this connection gets its own JarFile, so closing it here
					// does not close a shared one.
					connection.setUseCaches(false);
					try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
						String prefix = path.length() == 0 ? "" : path + "/";
						for (Enumeration<JarEntry> es = jar.entries(); es.hasMoreElements();) {
							String n = es.nextElement().getName();
							// Jar entries are full paths from the jar root, so the prefix test
							// keeps only the package and its subpackages; 6 is the length of
							// ".class".
							if (n.startsWith(prefix) && n.endsWith(".class"))
								names.add(n.substring(0, n.length() - 6).replace('/', '.'));
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Class Path Scan Fail > " + e);
		}
		// The root-level descriptor names module-info and package-info are dropped, as they are
		// not classes to instantiate.
		names.remove("module-info");
		names.remove("package-info");
		return names;
	}

	private static void directory(File dir, String prefix, TreeSet<String> names) {
		File[] fs = dir.listFiles();
		// listFiles returns null for a directory that cannot be read, and that directory is
		// skipped.
		if (fs == null)
			return;
		for (File f : fs)
			if (f.isDirectory())
				directory(f, prefix + f.getName() + ".", names);
			else if (f.getName().endsWith(".class"))
				names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
	}

}
