/*
 * Runs one request on a newly created executer. The executer first gets the servlet objects it
 * asks for through marker interfaces. Then the public method named in the request, or the default
 * method, is found, and the HTTP verb is checked against @ExecuteMethod. Every loading step runs,
 * the method is invoked, and every show step runs on its result. The loading and show chains are
 * built on first use and shared by all later requests through static fields. When a required step
 * yields null, the request ends with that step's breaking page.
 */
package ixmelor.mvc.common;

import ixmelor.c.CarryIO;
import ixmelor.c.ImplementsLoader;
import ixmelor.c.exception.ExecuteFail;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Applicationable;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.mvc.i.Executer;
import ixmelor.mvc.i.FloatStringAble;
import ixmelor.mvc.i.Loading;
import ixmelor.mvc.i.LoadingList;
import ixmelor.mvc.i.PageContextable;
import ixmelor.mvc.i.Pageable;
import ixmelor.mvc.i.Show;
import ixmelor.mvc.i.ShowList;
import ixmelor.mvc.i.Sort;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * <pre>
 * 执行者守护：创建执行者，加载请求数据，执行方法，输出数据；
 * Runs one request on a new executer: context hand-over, loading chain, the method, show chain.
 * The loading/show chains are the LoadingList/ShowList implementations found in the packages of
 * RequestSender.packageOfLoadings/packageOfShows, else by the package scan; enabled ones run in
 * ascending order().
 * </pre>
 */
public class GuardExecuter {

	/**
	 * Built once by loadings(). Package settings changed after the first request are not seen.
	 */
	private static List<Loading> loadings = null;

	private static List<Show> shows = null;

	public static Page execute(Class<? extends Executer> executerType, String[] floatStrings, String method, HttpServletRequest request,
			HttpServletResponse response, ServletContext application, PageContext pageContext, Servlet page) throws Throwable {
		Executer executer = CarryIO.getInstance(executerType);
		if (executer instanceof Applicationable) {
			((Applicationable) executer).application(application);
		}
		if (executer instanceof PageContextable) {
			((PageContextable) executer).pageContext(pageContext);
		}
		if (executer instanceof Pageable) {
			((Pageable) executer).page(page);
		}
		if (executer instanceof FloatStringAble) {
			((FloatStringAble) executer).floatStrings(floatStrings);
		}
		// Both null and "" select the executer's default method.
		if (method == null || method.length() < 1) {
			method = executer.defaultMethod();
		}
		// 仅可执行返回Page的公共方法，参数按类型注入 request / response
		Method m = null;
		Object[] args = null;
		// Only public methods, inherited ones included, are candidates. The first one whose name
		// matches, whose return type is Page and whose parameters can all be filled by args()
		// wins. An overload taking, say, a String is skipped; a no-argument one matches with an
		// empty array.
		for (Method c : executer.getClass().getMethods()) {
			if (c.getName().equals(method) && Page.class.isAssignableFrom(c.getReturnType()) && (args = args(c, request, response)) != null) {
				m = c;
				break;
			}
		}
		if (m == null) {
			throw new ExecuteFail("Unable To Find Method [" + executerType.getName() + "." + method + "];\n执行者方法[" + method + "]不存在;");
		}
		ExecuteMethod em = m.getAnnotation(ExecuteMethod.class);
		// The annotation constant's name is compared to the request's HTTP verb, ignoring case. No
		// annotation, or Type.All, allows every verb.
		if (em != null && em.value() != ExecuteMethod.Type.All && !em.value().name().equalsIgnoreCase(request.getMethod())) {
			throw new ExecuteFail("Request Method [" + request.getMethod() + "] Not Allowed For [" + method + "], " + em.value() + " Only;\n方法[" + method
					+ "]仅接受" + em.value() + "请求;");
		}
		// Each loading step may replace the executer. A RuntimeException from the step counts as a
		// null return.
		for (Loading l : loadings()) {
			Executer e = null;
			try {
				e = l.loading(executer, request, response);
			} catch (RuntimeException x) {
			}
			// A required step that yields null stops the request before the method runs. A step
			// that is not required keeps the current executer.
			if (e == null && l.isRequird()) {
				return l.breakingPage();
			}
			executer = e == null ? executer : e;
		}
		Page result;
		try {
			result = (Page) m.invoke(executer, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper, so callers see the method's own exception.
			throw e.getTargetException();
		}
		// A null result becomes an empty Page, which writes nothing. The show steps still run on
		// it.
		if (result == null) {
			result = new Page();
		}
		// Show steps follow the same rules as loading steps. A breaking page here replaces the
		// method's result.
		for (Show s : shows()) {
			Executer e = null;
			try {
				e = s.show(executer, result, request, response);
			} catch (RuntimeException x) {
			}
			if (e == null && s.isRequird()) {
				return s.breakingPage();
			}
			executer = e == null ? executer : e;
		}
		return result;
	}

	/**
	 * Arguments for the method's parameters by type, or null when one cannot be given.
	 */
	private static Object[] args(Method m, HttpServletRequest request, HttpServletResponse response) {
		// Each parameter must accept the request or the response. The request is tried first, so a
		// parameter typed Object receives the request. Any other parameter type returns null, and
		// the method is skipped. A method with no parameters gets an empty array.
		Class<?>[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (types[i].isInstance(request)) {
				args[i] = request;
			} else if (types[i].isInstance(response)) {
				args[i] = response;
			} else {
				return null;
			}
		}
		return args;
	}

	/**
	 * Synchronized, so concurrent first requests build the list only once.
	 */
	private static synchronized List<Loading> loadings() {
		if (loadings == null) {
			List<Loading> l = new ArrayList<Loading>();
			for (LoadingList list : lists(LoadingList.class, RequestSender.packageOfLoadings)) {
				if (list.enable()) {
					l.addAll(Arrays.asList(list.loadingList()));
				}
			}
			loadings = l;
		}
		return loadings;
	}

	private static synchronized List<Show> shows() {
		if (shows == null) {
			List<Show> l = new ArrayList<Show>();
			for (ShowList list : lists(ShowList.class, RequestSender.packageOfShows)) {
				if (list.enable()) {
					l.addAll(Arrays.asList(list.showList()));
				}
			}
			shows = l;
		}
		return shows;
	}

	/**
	 * Implementations in the comma-separated packages, else in all packages (unless the scan is
	 * turned off); one of each class, sorted by order().
	 */
	private static <T extends Sort> List<T> lists(Class<T> type, String packages) {
		// The package string is split on commas and each part trimmed, so "a.b, c.d" scans "a.b"
		// and "c.d". Null packages fall back to the scan of all packages only when
		// autoAllPackageScan is set; otherwise the list stays empty.
		List<T> found = new ArrayList<T>();
		if (packages != null) {
			for (String p : packages.split(",")) {
				found.addAll(ImplementsLoader.getImplements(type, p.trim()));
			}
		} else if (RequestSender.autoAllPackageScan) {
			found.addAll(ImplementsLoader.getImplements(type));
		}
		List<T> lists = new ArrayList<T>();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Keeps the first instance of each class, so a class found under two listed packages runs
		// once.
		for (T t : found) {
			if (!classes.contains(t.getClass())) {
				classes.add(t.getClass());
				lists.add(t);
			}
		}
		// Collections.sort is stable, so lists with equal order() keep their discovery order. For
		// example, the MVC show list (order 1) runs before the ECP one (order 2).
		Collections.sort(lists, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Integer.compare(a.order(), b.order());
			}
		});
		return lists;
	}

}
