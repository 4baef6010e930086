/*
 * Reflective access to carriers: creates instances through the no-argument constructor, runs
 * getters and one-argument setters by method name, walks getter chains into nested carriers, and
 * flattens a carrier's key links into a map keyed by database field. Setters are resolved by
 * setter(), which prefers an overload whose parameter already accepts the value. convert() then
 * adapts String or Number values to numeric parameter types with the help of wrap(). The _ne
 * variants and getInstance turn reflective failures into the unchecked CarryIOFail, unwrapping
 * InvocationTargetException so the cause is what the called method threw.
 */
package ixmelor.c;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.c.i.Carry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 承载者读写: 以反射执行 getter/setter, 创建实例.
 */
public final class CarryIO {

	private CarryIO() {
	}

	/**
	 * 以无参数构造方法实例化.
	 */
	public static <T> T getInstance(Class<T> type) {
		try {
			// getDeclaredConstructor also finds a non-public constructor, but newInstance still
			// throws an access exception if that constructor is not accessible, and the second
			// catch handles it.
			return type.getDeclaredConstructor().newInstance();
		} catch (InvocationTargetException e) {
			// The exception thrown inside the constructor becomes the cause, not the reflective
			// wrapper around it.
			throw new CarryIOFail("无法对类型[" + type.getName() + "]进行无参数的实例化;", e.getTargetException());
		} catch (Exception e) {
			throw new CarryIOFail("无法对类型[" + type.getName() + "]进行无参数的实例化;", e);
		}
	}

	/**
	 * 执行无参数的 getter. target 为 null 时返回 null.
	 */
	public static Object getterRunner(Object target, String getter)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		if (target == null)
			return null;
		// getMethod sees only public methods, inherited ones included.
		return target.getClass().getMethod(getter).invoke(target);
	}

	public static Object getterRunner_ne(Object target, String getter) {
		try {
			return getterRunner(target, getter);
		} catch (InvocationTargetException e) {
			throw new CarryIOFail("[" + getter + "] Fail.", e.getTargetException());
		} catch (Exception e) {
			throw new CarryIOFail("[" + getter + "] Fail.", e);
		}
	}

	/**
	 * 执行单参数的 setter; String 值转换为 int/double 等数字参数类型(int 也接受 "3.0" 这样的整数值). 值不能转换为参数类型时失败.
	 */
	public static void setterRunner(Object target, String setter, Object value)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The value goes to setter() so that an overload taking it directly wins; convert then
		// adapts it to the chosen parameter, e.g. "12" for a setter taking int becomes 12.
		Method m = setter(target.getClass(), setter, value);
		m.invoke(target, convert(value, m.getParameterTypes()[0], setter));
	}

	public static void setterRunner_ne(Object target, String setter, Object value) {
		try {
			setterRunner(target, setter, value);
		} catch (InvocationTargetException e) {
			throw new CarryIOFail("[" + setter + "] Fail.", e.getTargetException());
		} catch (CarryIOFail e) {
			throw e;
		} catch (Exception e) {
			throw new CarryIOFail("[" + setter + "] Fail.", e);
		}
	}

	/**
	 * @return 单参数 setter 的参数类型.
	 */
	public static Class<?> setterType(Class<?> type, String setter) throws NoSuchMethodException {
		// With a null value no overload is preferred, so the first one-parameter method with this
		// name in getMethods order is taken.
		return setter(type, setter, null).getParameterTypes()[0];
	}

	/**
	 * 沿 getter 链找到最后一个对象的 setter 参数类型(不创建对象).
	 */
	public static Class<?> subCarrySetterType(Object target, String[] getters, String[] setters, String setter)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// The starting target must not be null, since its class is read directly.
		Class<?> type = target.getClass();
		for (String getter : getters) {
			Method g = getter(type, getter);
			Object next = target == null ? null : g.invoke(target);
			// Once a getter returns null, the walk continues on declared return types without
			// invoking anything further; otherwise the runtime class is used, which can expose
			// methods of a subclass.
			type = next == null ? g.getReturnType() : next.getClass();
			target = next;
		}
		return setterType(type, setter);
	}

	/**
	 * 沿 getter 链写入值: 链中对象为 null 时以 getter 的返回类型创建并以对应 setter 写回; 最后执行 setter.
	 * 路径不符合时抛出异常.
	 */
	public static void subCarryBuilder(Object target, String[] getters, String[] setters, String setter, Object value)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// getters[i] and setters[i] read and write the same link, so setters must be at least as
		// long as getters.
		for (int i = 0; i < getters.length; i++) {
			Method g = getter(target.getClass(), getters[i]);
			Object next = g.invoke(target);
			if (next == null) {
				// A missing link is created from the getter's declared return type, which
				// therefore needs a no-argument constructor. It is stored back before descending
				// so that the new object stays attached. E.g. with getters {getDept}, setters
				// {setDept} and setter setName, a null dept becomes new Dept(), setDept runs, then
				// dept.setName(value) runs.
				next = getInstance(g.getReturnType());
				setterRunner(target, setters[i], next);
			}
			target = next;
		}
		setterRunner(target, setter, value);
	}

	/**
	 * @param depth
	 *            1: 本承载者的字段; n &gt; 1: 再包含子承载者的字段(键为 "子字段.字段"), 共 n 层.
	 * @return 以数据库字段名为键的字段链接(含主键).
	 */
	public static Map<String, KeyLink> toKeyLinkMap(Carry c, int depth) {
		// LinkedHashMap keeps the primary key first and the key links in declared order, with each
		// sub carrier's nested entries right after its own entry.
		Map<String, KeyLink> m = new LinkedHashMap<String, KeyLink>();
		if (c == null || depth < 1)
			return m;
		// A key link with the same database name as the primary key replaces this value but keeps
		// the first position.
		m.put(c.primaryKey().getKey_database(), c.primaryKey());
		for (KeyLink k : c.keyLinks()) {
			m.put(k.getKey_database(), k);
			// Each level creates a fresh instance of the sub carrier type only to read its links,
			// and depth drops by one per level, so cycles between carrier types end. E.g. depth 2
			// with sub carrier dept adds dept, dept.id and dept.name.
			if (k instanceof SubCarry && depth > 1)
				for (Map.Entry<String, KeyLink> e : toKeyLinkMap(getInstance(((SubCarry) k).getType()), depth - 1)
						.entrySet())
					m.put(k.getKey_database() + "." + e.getKey(), e.getValue());
		}
		return m;
	}

	/** getClass 不允许出现在参数路径中. */
	private static Method getter(Class<?> type, String getter) throws NoSuchMethodException {
		// Rejecting getClass as a missing method keeps a getter path from stepping into the Class
		// object.
		if ("getClass".equals(getter))
			throw new NoSuchMethodException(getter);
		return type.getMethod(getter);
	}

	/**
	 * 找名为 name 的单参数公共方法; 有重载时优先参数类型与值相符者.
	 */
	private static Method setter(Class<?> type, String name, Object value) throws NoSuchMethodException {
		Method found = null;
		// getMethods includes inherited public methods, in no specified order, so among several
		// non-matching overloads the one kept as found is not fixed.
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
				// wrap lets a primitive parameter match its boxed value, e.g. Integer 3 matches
				// setAge(int).
				if (value != null && wrap(m.getParameterTypes()[0]).isInstance(value))
					return m;
				if (found == null)
					found = m;
			}
		if (found == null)
			throw new NoSuchMethodException(type.getName() + "." + name);
		return found;
	}

	private static Object convert(Object value, Class<?> p, String setter) {
		Class<?> w = wrap(p);
		if (value == null) {
			// null cannot be unboxed into a primitive parameter, so it fails here rather than
			// inside invoke.
			if (p.isPrimitive())
				throw new CarryIOFail("[" + setter + "] null To " + p.getName() + ".");
			return null;
		}
		if (w.isInstance(value))
			return value;
		// Only String and Number values are converted, and only to int, double, long and float;
		// short, byte and other targets fall through to the failure below.
		if (Number.class.isAssignableFrom(w) && (value instanceof String || value instanceof Number))
			try {
				String s = String.valueOf(value).trim();
				if (w == Integer.class)
					return new BigDecimal(s).intValueExact();
				if (w == Double.class)
					return Double.valueOf(s);
				if (w == Long.class)
					return new BigDecimal(s).longValueExact();
				if (w == Float.class)
					return Float.valueOf(s);
			} catch (NumberFormatException | ArithmeticException e) {
				throw new CarryIOFail("[" + setter + "] [" + value + "] Is Not A " + p.getName() + ".", e);
			}
		throw new CarryIOFail("[" + setter + "] " + value.getClass().getName() + " To " + p.getName() + ".");
	}

	/**
	 * Maps a primitive to its wrapper so that isInstance can test boxed values; any primitive not
	 * listed falls through to Byte.
	 */
	private static Class<?> wrap(Class<?> p) {
		if (!p.isPrimitive())
			return p;
		if (p == int.class)
			return Integer.class;
		if (p == double.class)
			return Double.class;
		if (p == long.class)
			return Long.class;
		if (p == float.class)
			return Float.class;
		if (p == boolean.class)
			return Boolean.class;
		if (p == char.class)
			return Character.class;
		if (p == short.class)
			return Short.class;
		return Byte.class;
	}

}
