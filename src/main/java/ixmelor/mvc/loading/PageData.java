/*
 * Copies request parameters, then request attributes, onto the executer's properties through
 * reflection. loading walks each parameter and tries it either as a single String or as the whole
 * String[], falling back to the other shape if the first attempt fails. It then feeds in any
 * attribute whose name is not also a parameter. pageDataReady turns a key into one setter call, or
 * into a getter/setter chain for dotted or hyphenated keys, and leaves the reflective work to
 * CarryIO. It reports success so that callers can retry. Logging runs only while
 * RequestSender.pageDataLog is on.
 */
package ixmelor.mvc.loading;

import ixmelor.c.CarryIO;
import ixmelor.c.exception.ExecuteFail;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Executer;
import ixmelor.mvc.i.Loading;
import ixmelor.txt.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageData implements Loading {

	/**
	 * Builds a JavaBean setter name by upper-casing the first character, e.g. "name" gives
	 * "setName"; an empty key throws StringIndexOutOfBoundsException.
	 */
	private static String setter(String key) {
		return new StringBuilder("set").append(key.substring(0, 1).toUpperCase()).append(key.substring(1)).toString();
	}

	/**
	 * Works like setter but with a get prefix, e.g. "user" gives "getUser".
	 */
	private static String getter(String key) {
		return new StringBuilder("get").append(key.substring(0, 1).toUpperCase()).append(key.substring(1)).toString();
	}

	/**
	 * Strips a trailing "_back" (5 characters), so "price_back" gives "price"; any other key comes
	 * back unchanged.
	 */
	public static String cutBack(String key) {
		if (key.endsWith("_back"))
			return key.substring(0, key.length() - 5);
		else
			return key;
	}

	@Override
	public Executer loading(Executer executer, HttpServletRequest request, HttpServletResponse response) {
		// Any failure inside Logger is swallowed, so logging can never stop the loading.
		if (RequestSender.pageDataLog) {
			System.out.println("Loading Page Data > ");
			System.out.println(executer.getClass().getName());
			try {
				Logger.log("Loading Page Data > ");
				Logger.log(executer.getClass().getName());
			} catch (Throwable e) {
			}
		}
		@SuppressWarnings("unchecked")
		Enumeration<String> paramKeys = request.getParameterNames();
		String key;
		String[] valueObject;
		while (paramKeys.hasMoreElements()) {
			key = paramKeys.nextElement();
			valueObject = request.getParameterValues(key);
			// getParameterValues may return null for a name, and such parameters are skipped; a
			// zero-length array matches neither branch below and is ignored.
			if (valueObject == null)
				continue;
			// For a multi-valued parameter the whole array is offered first, for an array-typed
			// property, and the first element is used as a fallback for a scalar setter.
			if (valueObject.length > 1) {
				if (!pageDataReady(executer, key, valueObject)) {
					pageDataReady(executer, key, valueObject[0]);
				}
			} else if (valueObject.length > 0) {
				// For a single value it is tried as a String first, then as the one-element array
				// for an array-typed setter.
				if (!pageDataReady(executer, key, valueObject[0])) {
					pageDataReady(executer, key, valueObject);
				}
			}
		}
		// Attributes are applied after parameters and may be any object; they are passed on as
		// they are.
		@SuppressWarnings("unchecked")
		Enumeration<String> attrKeys = request.getAttributeNames();
		Object valueObject2;
		while (attrKeys.hasMoreElements()) {
			key = attrKeys.nextElement();
			// A forwarded request holds the first call's values both as parameters and as the show chain's copies:
			// the parameter (the forward URL's own value first) wins, as in ECPData_B2.
			if (request.getParameterValues(key) != null)
				continue;
			valueObject2 = request.getAttribute(key);
			pageDataReady(executer, key, valueObject2);
		}
		// The same executer instance is returned, now filled in; properties whose write failed
		// keep their earlier values.
		return executer;
	}

	/**
	 * Returns true only when the value was written, either directly or through the _back retry;
	 * exceptions from reflection are caught and turned into false rather than thrown.
	 */
	private static boolean pageDataReady(Executer executer, String key, Object valueObject) {
		boolean isSuccess = true;
		String valueObjectTypeName = valueObject == null ? "null" : valueObject.getClass().getName();
		// Hyphens also act as path separators, e.g. "user-name" becomes "user.name" and then
		// splits into [user, name].
		key = key.replaceAll("-", ".");
		String[] keys = key == null ? null : key.split("[.]");
		if (keys == null || keys.length < 1) {
			if (RequestSender.pageDataLog) {
				System.out.println("Keys Not Found.");
				try {
					Logger.log("Keys Not Found.");
				} catch (Throwable e) {
				}
			}
			return isSuccess = false;
		}
		// For a dotted path, every segment but the last becomes a getter/setter pair used to walk
		// into nested objects; e.g. "order.item.price" gives getters [getOrder, getItem], setters
		// [setOrder, setItem] and the final setter setPrice.
		if (keys.length != 1) {
			String[] getters = new String[keys.length - 1];
			String[] setters = new String[keys.length - 1];
			for (int k = 0; k < keys.length - 1; k++) {
				// An empty intermediate segment, as in "a..b" or ".a", rejects the whole key.
				if (keys[k].isEmpty()) {
					return isSuccess = false;
				}
				getters[k] = getter(keys[k]);
				setters[k] = setter(keys[k]);
				// Paths that go through getClass are refused, so a key such as "class.x" is never
				// walked.
				if ("getClass".equals(getters[k])) {
					return isSuccess = false;
				}
			}
			String setter = setter(keys[keys.length - 1]);
			try {
				// The name of the final setter's parameter type decides whether an array value
				// gets unwrapped.
				String setterTypeName = CarryIO.subCarrySetterType(executer, getters, setters, setter).getName();
				// When a non-empty String[] meets a String setter, only the first element is
				// written.
				if (valueObject != null && valueObject instanceof String[] && ((String[]) valueObject).length > 0
						&& String.class.getName().equals(setterTypeName)) {
					String[] ss = (String[]) valueObject;
					CarryIO.subCarryBuilder(executer, getters, setters, setter, ss[0]);
					if (RequestSender.pageDataLog) {
						try {
							Logger.log(new StringBuilder("参数[").append(key).append("]写入成功 > [").append(ss[0])
									.append("] (").append(valueObjectTypeName).append(")").toString());
						} catch (Throwable e) {
						}
					}
				} else {
					// Any other combination passes the value unchanged and leaves type matching to
					// CarryIO.
					CarryIO.subCarryBuilder(executer, getters, setters, setter, valueObject);
					if (RequestSender.pageDataLog) {
						try {
							Logger.log(new StringBuilder("参数[").append(key).append("]写入成功 > [").append(valueObject)
									.append("] (").append(valueObjectTypeName).append(")").toString());
						} catch (Throwable e) {
						}
					}
				}
			} catch (InvocationTargetException e) {
				// For a failure inside the invoked method, the underlying target exception is
				// printed rather than the wrapper.
				if (RequestSender.pageDataLog) {
					System.out.println(new StringBuilder("参数[").append(key).append("]写入失败 > [").append(valueObject)
							.append("] (").append(valueObjectTypeName).append(")").toString());
					e.getTargetException().printStackTrace();
					try {
						Logger.logException(new StringBuilder("参数[").append(key).append("]写入失败 > [")
								.append(valueObject).append("] (").append(valueObjectTypeName).append(")").toString(),
								e);
					} catch (Throwable e1) {
					}
				}
				isSuccess = false;
			} catch (Exception e) {
				if (RequestSender.pageDataLog) {
					System.out
							.println(new StringBuilder("参数[")
									.append(key)
									.append("]写入失败 > [")
									.append(valueObject)
									.append("] (")
									.append(valueObject == null ? "null" : valueObject.getClass().getName())
									.append(")").toString());
					e.printStackTrace();
					try {
						Logger.logException(
								new StringBuilder("参数[").append(key).append("]写入失败 > [").append(valueObject)
										.append("] (").append(valueObject == null ? "null" : valueObject.getClass().getName()).append(")")
										.toString(), e);
					} catch (Throwable e1) {
					}
				}
				isSuccess = false;
			}
		} else
			try {
				// For a single key, the setter type is looked up directly on the executer's own
				// class.
				String setterTypeName = CarryIO.setterType(executer.getClass(), setter(keys[0])).getName();
				if (valueObject != null && valueObject instanceof String[] && ((String[]) valueObject).length > 0
						&& String.class.getName().equals(setterTypeName)) {
					String[] ss = (String[]) valueObject;
					CarryIO.setterRunner(executer, setter(keys[0]), ss[0]);
					if (RequestSender.pageDataLog) {
						try {
							Logger.log(new StringBuilder("参数[").append(key).append("]写入成功 > [").append(ss[0])
									.append("] (").append(valueObjectTypeName).append(")").toString());
						} catch (Throwable e) {
						}
					}
				} else {
					CarryIO.setterRunner(executer, setter(keys[0]), valueObject);
					if (RequestSender.pageDataLog) {
						try {
							Logger.log(new StringBuilder("参数[").append(key).append("]写入成功 > [").append(valueObject)
									.append("] (").append(valueObjectTypeName).append(")").toString());
						} catch (Throwable e) {
						}
					}
				}
			} catch (Exception e) {
				if (RequestSender.pageDataLog) {
					System.out.println(new StringBuilder("参数[").append(key).append("]写入失败 > [").append(valueObject)
							.append("] (").append(valueObjectTypeName).append(")").toString());
					e.printStackTrace();
					try {
						Logger.logException(new StringBuilder("参数[").append(key).append("]写入失败 > [")
								.append(valueObject).append("] (").append(valueObjectTypeName).append(")").toString(),
								e);
					} catch (Throwable e1) {
					}
				}
				isSuccess = false;
			}
		// 带 _back 后缀的参数写入失败时，去掉后缀再试一次
		if (!isSuccess && key.endsWith("_back")) {
			// The retry uses the key after hyphen conversion, so "user-name_back" is retried as
			// "user.name"; each recursive call strips one level of a doubled suffix.
			isSuccess = pageDataReady(executer, cutBack(key), valueObject);
		}
		return isSuccess;
	}

	@Override
	public Page breakingPage() {
		// Instead of returning a page, this always throws ExecuteFail.
		throw new ExecuteFail("Page Data Loading Fail.");
	}

	@Override
	public boolean isRequird() {
		// Always reports this loader as required.
		return true;
	}

}
