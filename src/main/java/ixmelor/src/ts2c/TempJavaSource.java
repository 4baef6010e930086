package ixmelor.src.ts2c;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * 内存中的 Java 源码.
 */
public class TempJavaSource extends SimpleJavaFileObject {

	private final String source;

	/**
	 * @param className
	 *            源码中 public class 的类名.
	 */
	public TempJavaSource(String className, String source) {
		super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.source = source;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return source;
	}

}
