package ixmelor.mvc.a;

import ixmelor.c.CarryIO;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.carry.PageGroup;
import ixmelor.mvc.carry.URLFlagType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <pre>
 * 执行者基类；
 * Executer base: a page key, the default method "list", and the URL builders EU(...).
 * </pre>
 */
public abstract class Executer implements ixmelor.mvc.i.Executer {

	/**
	 * 执行者键值；Key of the executer in URLs.
	 */
	public abstract String pageKey();

	public Page[] pages() {
		return null;
	}

	@Override
	public String defaultMethod() {
		return DefaultExecuterMethod;
	}

	@Override
	public PageGroup pageGroup() {
		return new PageGroup(pageKey(), getClass(), pages());
	}

	public static PageGroup pageGroup(String pageKey, Class<? extends ixmelor.mvc.i.Executer> c) {
		return new PageGroup(pageKey, c, null);
	}

	/**
	 * <pre>
	 * 执行者URL（不含上下文路径与参数）；
	 * Executer URL without context path or query: "/key.method.c" (suffix style, the default)
	 * or "/c/key/method" (prefix style), after RequestSender's UFT, UEF and UBF.
	 * A null or empty method leaves it out, so the default method runs.
	 * </pre>
	 */
	public static String EU(String pageKey, String method) {
		boolean m = method != null && method.length() > 0;
		if (URLFlagType.Begin == RequestSender.UFT) {
			return RequestSender.UBF + pageKey + (m ? "/" + method : "");
		}
		return "/" + pageKey + (m ? "." + method : "") + RequestSender.UEF;
	}

	public static String EU(String pageKey) {
		return EU(pageKey, null);
	}

	public static String EU(ixmelor.mvc.i.Executer executer, String method) {
		return EU(executer instanceof Executer ? ((Executer) executer).pageKey() : executer.pageGroup().getKey(), method);
	}

	public static String EU(ixmelor.mvc.i.Executer executer) {
		return EU(executer, null);
	}

	/**
	 * The key is the class's public static String PageKey (the key RequestSender registers built-in
	 * executers under), else that of a new instance.
	 */
	public static String EU(Class<? extends ixmelor.mvc.i.Executer> c, String method) {
		try {
			Field f = c.getField("PageKey");
			if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof String) {
				return EU((String) f.get(null), method);
			}
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
		return EU(CarryIO.getInstance(c), method);
	}

	public static String EU(Class<? extends ixmelor.mvc.i.Executer> c) {
		return EU(c, null);
	}

}
