/*
 * Publishes the executer's readable bean properties as request attributes. Each public getter that
 * takes no arguments, and each is-method returning primitive boolean, is invoked and its result
 * stored under the property name. This lets the loading PageData read the values back from
 * attributes.
 */
package ixmelor.mvc.show;

import ixmelor.c.exception.ExecuteFail;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Executer;
import ixmelor.mvc.i.Show;
import ixmelor.txt.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageData implements Show {

	@Override
	public Executer show(Executer executer, Page page, HttpServletRequest request, HttpServletResponse response) {
		if (RequestSender.pageDataLog) {
			System.out.println("Show Page Data > ");
			System.out.println(executer.getClass().getName());
			try {
				Logger.log("Show Page Data > ");
				Logger.log(executer.getClass().getName());
			} catch (Throwable e) {
			}
		}
		String attrName;
		boolean falseMethod;
		Object o;
		// getMethods also returns inherited public methods, so getters from superclasses are
		// published as well.
		for (Method method : executer.getClass().getMethods()) {
			// Skipped: getClass, a bare "get", any method that takes arguments, and any name that
			// is neither get-prefixed nor an is-method with a primitive boolean return; an
			// is-method returning Boolean is therefore not published.
			falseMethod = "getClass".equals(method.getName()) || "get".equals(method.getName())
					|| method.getParameterTypes().length > 0
					|| !(method.getName().startsWith("get") || (method.getName().startsWith("is") && "boolean"
							.equals(method.getReturnType().getName())));
			if (falseMethod) {
				continue;
			}
			// The prefix is removed and the first letter lower-cased, e.g. getUserName gives
			// "userName" and isActive gives "active".
			attrName = method.getName().startsWith("get") ? method.getName().substring(3) : method.getName()
					.substring(2);
			attrName = new StringBuilder(attrName.substring(0, 1).toLowerCase()).append(attrName.substring(1))
					.toString();
			try {
				o = method.invoke(executer);
				// A null result is still passed to setAttribute, which under the Servlet API
				// removes that attribute.
				request.setAttribute(attrName, o);
			} catch (IllegalArgumentException e) {
				// An invocation failure only skips that attribute and is printed while pageDataLog
				// is on; the loop goes on with the next method.
				if (RequestSender.pageDataLog) {
					System.out.println(new StringBuilder("参数[").append(attrName).append("]写出失败。").toString());
					e.printStackTrace();
				}
			} catch (IllegalAccessException e) {
				if (RequestSender.pageDataLog) {
					System.out.println(new StringBuilder("参数[").append(attrName).append("]写出失败。").toString());
					e.printStackTrace();
				}
			} catch (InvocationTargetException e) {
				if (RequestSender.pageDataLog) {
					System.out.println(new StringBuilder("参数[").append(attrName).append("]写出失败。").toString());
					e.getTargetException().printStackTrace();
				}
			}
		}
		return executer;
	}

	@Override
	public Page breakingPage() {
		// Instead of supplying a page, this always throws ExecuteFail.
		throw new ExecuteFail("Page Data Show Fail.");
	}

	@Override
	public boolean isRequird() {
		// Always reports this show step as required.
		return true;
	}

}
