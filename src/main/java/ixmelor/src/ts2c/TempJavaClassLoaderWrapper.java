/*
 * Gives the Java compiler API a file manager that keeps each compiled class's bytes in memory
 * instead of writing class files. It also provides one class loader that defines classes from
 * those bytes. The compiler writes through getJavaFileForOutput. Classes are defined lazily in
 * findClass, from whatever bytes are stored when a class is first requested, so loading should
 * follow compilation.
 */
package ixmelor.src.ts2c;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;

/**
 * 编译结果保留在内存中(close()之后仍在), 由 getClassLoader 返回的同一个类加载器定义全部编译出的类.
 */
public class TempJavaClassLoaderWrapper extends ForwardingJavaFileManager<StandardJavaFileManager> {

	/**
	 * Keyed by the name the compiler passes for each class, including nested classes. Access is
	 * synchronized because writing and loading can happen on different threads.
	 */
	private final Map<String, ByteArrayOutputStream> classes = new HashMap<String, ByteArrayOutputStream>();

	private ClassLoader classLoader;

	public TempJavaClassLoaderWrapper(StandardJavaFileManager fileManager) {
		super(fileManager);
	}

	@Override
	public JavaFileObject getJavaFileForOutput(Location location, final String className, JavaFileObject.Kind kind,
			FileObject sibling) {
		return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension), kind) {
			@Override
			public OutputStream openOutputStream() {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				synchronized (classes) {
					classes.put(className, out);
				}
				return out;
			}
		};
	}

	/**
	 * @param location
	 *            不使用.
	 * @return 编译出的类的加载器, 父加载器为当前线程的上下文类加载器.
	 */
	@Override
	public synchronized ClassLoader getClassLoader(Location location) {
		// Returns the same loader on every call, so all compiled classes share one loader and can
		// see each other.
		if (classLoader != null)
			return classLoader;
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		// Falls back to this class's own loader when the thread has no context loader.
		return classLoader = new ClassLoader(parent == null ? TempJavaClassLoaderWrapper.class.getClassLoader() : parent) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				ByteArrayOutputStream out;
				synchronized (classes) {
					out = classes.get(name);
				}
				// Names without stored bytes go to ClassLoader.findClass, which throws
				// ClassNotFoundException.
				if (out == null)
					return super.findClass(name);
				byte[] b = out.toByteArray();
				return defineClass(name, b, 0, b.length);
			}
		};
	}

}
