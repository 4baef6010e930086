package ixmelor.c;

import java.util.List;

/**
 * 扫描类路径, 返回指定类的(非抽象)子类的实例; 规则同 {@link ImplementsLoader}.
 */
public class ExtendsLoader {

	/**
	 * 扫描全部类路径根目录.
	 */
	public static <T> List<T> getExtends(Class<T> type) {
		return ImplementsLoader.getImplements(type, null);
	}

	/**
	 * 扫描包 _package 及其子包.
	 */
	public static <T> List<T> getExtends(Class<T> type, String _package) {
		return ImplementsLoader.getImplements(type, _package);
	}

}
