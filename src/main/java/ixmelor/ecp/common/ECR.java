package ixmelor.ecp.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

public abstract class ECR extends ixmelor.mvc.a.Executer {
	/*
	  * CssClass
	  */
	public static final String CssClass_InputStyle = "InputStyle";
	public static final String CssClass_Browser = "wuiBrowser";
	public static final String CssClass_Date = "wuiDate";
	public static final String CssClass_Field = "Field";
	public static final String CssClass_Line_White = "Line2";
	public static final String CssClass_Line_Bord = "Line1";
	public static final String CssClass_Line = "Line";
	/*
	  * InputType
	  */
	public static final String InputType_Text = "text";
	public static final String InputType_Hidden = "hidden";
	public static final String InputType_CheckBox = "CheckBox";
	public static final String InputType_Radio = "Radio";
	/*
	  * Target
	  */
	public static final String Target_Blank = "_blank";
	public static final String Target_Self = "_self";

	/**
	 * With a private constructor no class in another file can extend ECR, so its members are used
	 * statically.
	 */
	private ECR() {
	}

	/**
	 * 获取非空的 Attribute。
	 * @param request
	 * @param key
	 * @return non-null string.
	 */
	public static String attr(HttpServletRequest request, String key) {
		if (request != null && key != null) {
			Object object = request.getAttribute(key);
			if (object == null) {
				// A missing attribute gives "" here, while the typed overloads throw InfoLost.
				return "";
			} else {
				return object.toString();
			}
		} else {
			throw new ixmelor.c.exception.InfoLost("你丢个NULL进来取个毛啊取！");
		}
	}

	/**
	 * 获取 attribute。
	 * @param request
	 * @param key
	 * @param T
	 * @return non-null object.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T attr(HttpServletRequest request, String key, Class<T> T) {
		if (request != null && key != null) {
			Object object = request.getAttribute(key);
			if (object == null) {
				throw new ixmelor.c.exception.InfoLost(("获取[" + key + "]值失败。"));
			} else {
				// The cast is unchecked, so a wrong type surfaces as ClassCastException where the
				// caller uses the result.
				return (T) object;
			}
		} else {
			throw new ixmelor.c.exception.InfoLost("你丢个NULL进来取个毛啊取！");
		}
	}

	/**
	 * 获取List form Attribute。
	 * @param request
	 * @param key
	 * @param T
	 * @return non-null list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> attrList(HttpServletRequest request, String key, Class<T> T) {
		if (request != null && key != null) {
			Object object = request.getAttribute(key);
			if (object == null) {
				throw new ixmelor.c.exception.InfoLost(("获取[" + key + "]值失败。"));
			} else {
				// Neither the list nor its elements are checked against T.
				return (List<T>) object;
			}
		} else {
			throw new ixmelor.c.exception.InfoLost("你丢个NULL进来取个毛啊取！");
		}
	}

	/**
	 * 获取JS代码。
	 * @param self
	 * @param bs64JsName
	 * @param kv
	 * @return
	 */
	public static String javaScript(Object self, String bs64JsName, Map<String, String> kv) {
		String s = ixmelor.txt.common.Text.get(self.getClass(), bs64JsName);
		Set<String> keys = kv.keySet();
		for (String key : keys) {
			// Each key is a regular expression and each value a replacement string, so "." or "$"
			// keep their regex meaning. Keys apply in the map's iteration order, each on the
			// previous result.
			s = s.replaceAll(key, kv.get(key));
		}
		return s;
	}

	/**
	 * 过滤 HTML 转义符。
	 * @param text
	 * @return
	 */
	public static String htmlString(String text) {
		if (text == null) {
			throw new ixmelor.c.exception.InfoLost("你丢个NULL进来你转个毛啊转！");
		} else {
			// & is replaced first. Done later, the & inside &lt;, &gt; and &quot; would be escaped
			// again, so "<" would end as "&amp;lt;".
			return text.replaceAll("[&]", "&amp;").replaceAll("[<]", "&lt;").replaceAll("[>]", "&gt;").replaceAll("\"", "&quot;");
		}
	}

	/**
	 * UUID（去掉横线后）。
	 * @return
	 */
	public static String uuid() {
		// The result is 32 hex characters, the four dashes removed.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 检查是非有条件。
	 * @param condition
	 * @return 有条件返回 true。
	 */
	public static boolean hasCondition(String condition) {
		// Only null and "" count as empty, so " " counts as a condition.
		if (condition == null || "".equals(condition)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 如果字符串为 null，则返回 ""。
	 * @param string
	 * @return
	 */
	public static String ns(String string) {
		return (string == null) ? "" : string;
	}

	/**
	 * 确保不是 null。
	 * @param object
	 * @param Class<T> T
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T no(T object, Class<?> T) {
		try {
			// A new instance is built only when object is null. The class needs an accessible
			// no-arg constructor, else WrongDocumentObject is thrown.
			return (object == null) ? (T) T.newInstance() : object;
		} catch (InstantiationException e) {
			throw new ixmelor.ecp.exception.WrongDocumentObject(e);
		} catch (IllegalAccessException e) {
			throw new ixmelor.ecp.exception.WrongDocumentObject(e);
		}
	}

	/**
	 * 确保不是 null。
	 * @param object 被检查的对象。
	 * @param defaultObject 顶替的默认对象。
	 * @return
	 */
	public static Object no(Object object, Object defaultObject) {
		return (object == null) ? defaultObject : object;
	}

	/**
	 * 把字符串变成数字。或把非字符串变成数字。
	 * @param string
	 * @param number
	 * @return 基本数据类型的默认值。
	 */
	public static <T> T toNumber(String string, Class<T> number) {
		// int gets 0, boolean gets false, and non-primitive classes get null as the default.
		if ("int".equals(number.getName())) {
			return toNumber(string, Integer.valueOf(0), number);
		} else if ("double".equals(number.getName())) {
			return toNumber(string, Double.valueOf(0), number);
		} else if ("float".equals(number.getName())) {
			return toNumber(string, Float.valueOf(0), number);
		} else if ("long".equals(number.getName())) {
			return toNumber(string, Long.valueOf(0), number);
		} else if ("short".equals(number.getName())) {
			return toNumber(string, Short.valueOf((short) 0), number);
		} else if ("byte".equals(number.getName())) {
			return toNumber(string, Byte.valueOf((byte) 0), number);
		} else if ("boolean".equals(number.getName())) {
			return toNumber(string, Boolean.valueOf(false), number);
		} else {
			return toNumber(string, null, number);
		}
	}

	/**
	 * 把字符串变成数字。或把非字符串变成数字。
	 * @param string
	 * @param defaultValue
	 * @param number
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toNumber(String string, Object defaultValue, Class<T> number) {
		Object obj = defaultValue;
		// Branches match on the Class name, so only primitive classes such as int.class select
		// one. Integer.class falls to the final else and returns defaultValue.
		if ("int".equals(number.getName())) {
			try {
				obj = Integer.parseInt(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("double".equals(number.getName())) {
			// A null string throws NullPointerException from either parse and reaches the outer
			// catch, giving defaultValue.
			try {
				try {
					obj = Double.parseDouble(string);
				} catch (NumberFormatException exception) {
					try {
						/*
						 * 清理非数字字符后再解析，以"."开头的补"0"。
						 */
						String[] dots = string.split("[.]");
						// This runs only when the plain parse fails. A leading dot with at most
						// one dot in the string gets a "0", so ".5x" becomes "0.5x" before
						// cleaning.
						if (dots.length < 3 && string.startsWith(".")) {
							string = "0" + string;
						}
						obj = Double.parseDouble(ixmelor.txt.common.Number.clean(string));
					} catch (NumberFormatException f) {
						obj = defaultValue;
					}
				}
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("float".equals(number.getName())) {
			try {
				obj = Float.parseFloat(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("long".equals(number.getName())) {
			try {
				obj = Long.parseLong(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("short".equals(number.getName())) {
			try {
				obj = Short.parseShort(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("byte".equals(number.getName())) {
			try {
				obj = Byte.parseByte(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else if ("boolean".equals(number.getName())) {
			try {
				obj = Boolean.parseBoolean(string);
			} catch (NumberFormatException exception) {
				obj = defaultValue;
			} catch (NullPointerException exception) {
				obj = defaultValue;
			}
			return (T) obj;
		} else {
			return (T) defaultValue;
		}
	}

	/**
	 * 四舍五入取出几位小数。
	 * @param doubleValue
	 * @param fixedFigure
	 * @return
	 */
	public static String fixedNumber(double doubleValue, int fixedFigure) {
		// new BigDecimal(double) keeps the exact binary value and HALF_UP rounds that value: 2.675
		// is stored just below itself, so two places give "2.67". toPlainString avoids exponent
		// form and keeps trailing zeros, so fixed2(1) is "1.00".
		BigDecimal bd = new BigDecimal(doubleValue);
		bd = bd.setScale(fixedFigure, RoundingMode.HALF_UP);
		return bd.toPlainString();
	}

	/**
	 * 四舍五入取出2位小数。
	 * @param doubleValue
	 * @return
	 */
	public static String fixed2(double doubleValue) {
		return fixedNumber(doubleValue, 2);
	}

	/**
	 * 把数组复制到新的 List。
	 * @param list
	 * @param o
	 * @return
	 */
	public static <T> List<T> toList(T[] list, Class<T> o) {
		List<T> list_o = new ArrayList<T>();
		// A null array throws NullPointerException; the Class argument only fixes T.
		for (T t : list) {
			list_o.add(t);
		}
		return list_o;
	}

	/**
	 * 处理浮点数[Double/PD]类
	 */
	public static class PD {
		/*
		 * interval of accuracy.
		 */
		private static double    mu(int accuracy) {
			// This is half a unit of the last kept decimal: accuracy 2 gives 5 / 10^3 = 0.005.
			double mu=5;
			mu = mu / (Math.pow(10, accuracy + 1));
			return mu;
		}
		/**
		 * 根据指定精度判断两个数是否相等。
		 * @param d0 数1
		 * @param d1 数2
		 * @param accuracy 精度（小数位数）。
		 * @return Math.abs(d0 - d1) < mu 数1与数2的差绝对值小于精度所控制的误差范围。
		 */
		public static boolean equals(double d0, double d1, int accuracy) {
			/*
			 * d0 ≈ d1
			 */
			double mu = mu(accuracy);
			// The test is strict, so at accuracy 2 a difference of exactly 0.005 is not equal.
			if (Math.abs(d0 - d1) < mu) {
				return true;
			} else {
				return false;
			}
		}
		/**
		 * 根据指定精度判断两个数是否 前者>后者。
		 * @param d0 前者
		 * @param d1 后者
		 * @param accuracy 精度（小数位数）。
		 * @return d0 > d1 前 > 后
		 */
		public static boolean moreThan(double d0, double d1, int accuracy) {
			/*
			 * d0 > d1
			 */
			double mu = mu(accuracy);
			// d0 must clear d1 by more than mu, so values inside the equals band are neither more
			// nor less.
			if (d0 > (d1 + mu)) {
				return true;
			} else {
				return false;
			}
		}
		/**
		 * 根据指定精度判断两个数是否 前者<后者。
		 * @param d0 前者
		 * @param d1 后者
		 * @param accuracy 精度（小数位数）。
		 * @return d0 < d1 前 < 后
		 */
		public static boolean lessThan(double d0, double d1, int accuracy) {
			/*
			 * d0 < d1
			 */
			double mu = mu(accuracy);
			if ((d0 + mu) < d1) {
				return true;
			} else {
				return false;
			}
		}
	}
}
