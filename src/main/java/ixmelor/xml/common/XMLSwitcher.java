/*
 * Converts Java values to XML text by reflection, and converts a dom4j element tree into Java
 * class source. toXML chooses a branch by the runtime type of the value: scalars, maps, arrays or
 * collections, and plain objects. The helper methods call back into toXML for each nested value,
 * so it recurses through the whole object graph. A per-thread identity set holds the objects that
 * are still being written, so a cycle stops as an empty element. Only the '&', '<' and '>'
 * characters are escaped.
 */
package ixmelor.xml.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

public class XMLSwitcher
{
	// Objects currently being written on this thread, so a back reference ends as "<name/>".
	private static final ThreadLocal<Set<Object>> VISITING = new ThreadLocal<Set<Object>>()
	{
		@Override
		protected Set<Object> initialValue()
		{
			// Uses identity rather than equals, so two distinct objects that compare equal are not
			// mistaken for a cycle.
			return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		}
	};
	
	/**
	 * Replaces '&' first; otherwise the ampersands added by the later replacements would be
	 * escaped a second time.
	 */
	private static String escapeXml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * 专注将object对象和map变量转成xml代码
	 */
	public static String toXML(String rootName, Object obj, final String... avoidKeys)
	{
		// A null value, and anything that ends up here as null, becomes a self-closing element
		// such as "<name/>".
		if (obj == null)
		{
			return new StringBuilder().append("<").append(rootName).append("/>").toString();
		}
		
		else if (obj instanceof String
				|| obj instanceof BigDecimal
				|| obj instanceof BigInteger
				|| Character.class.equals(obj.getClass())
				|| char.class.equals(obj.getClass())
				|| Boolean.class.equals(obj.getClass())
				|| boolean.class.equals(obj.getClass())
				|| Integer.class.equals(obj.getClass())
				|| int.class.equals(obj.getClass())
				|| Double.class.equals(obj.getClass())
				|| double.class.equals(obj.getClass())
				|| Short.class.equals(obj.getClass())
				|| short.class.equals(obj.getClass())
				|| Long.class.equals(obj.getClass())
				|| long.class.equals(obj.getClass())
				|| Float.class.equals(obj.getClass())
				|| float.class.equals(obj.getClass())
				|| Byte.class.equals(obj.getClass())
				|| byte.class.equals(obj.getClass()))
		{
			// Example: toXML("n", "a<b") gives "<n>a&lt;b</n>".
			return new StringBuilder().append("<").append(rootName).append(">").append(escapeXml(String.valueOf(obj))).append("</").append(rootName).append(">").toString();
		}
		
		else if (obj instanceof Map<?, ?>)
		{
			return toXMLMap(rootName, (Map<?, ?>) obj, avoidKeys);
		}
		
		else if (obj instanceof int[]
				|| obj instanceof double[]
				|| obj instanceof boolean[]
				|| obj instanceof short[]
				|| obj instanceof long[]
				|| obj instanceof float[]
				|| obj instanceof byte[]
				|| obj instanceof char[]
				|| obj instanceof Object[]
				|| obj instanceof Collection)
		{
			// Arrays get no wrapper element: toXML("n", new int[]{1,2}) gives "<n>1</n><n>2</n>",
			// and an empty array gives "".
			return toXMLArray(rootName, obj, avoidKeys);
		}
		
		// Every other type, including enums and other JDK classes, is written field by field.
		return toXMLObject(rootName, obj, avoidKeys);
	}
	
	private static String toXMLArray(String rootName, Object obj, final String... avoidKeys)
	{
		StringBuilder xml = new StringBuilder();
		
		if (obj instanceof int[])
		{
			for (int n : (int[]) obj)
			{
				// Each primitive is boxed here, so the recursive call takes the scalar branch.
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof double[])
		{
			for (double n : (double[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof boolean[])
		{
			for (boolean n : (boolean[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof short[])
		{
			for (short n : (short[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof long[])
		{
			for (long n : (long[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof float[])
		{
			for (float n : (float[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof byte[])
		{
			for (byte n : (byte[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof char[])
		{
			for (char n : (char[]) obj)
			{
				xml.append(toXML(rootName, n));
			}
		}
		
		else if (obj instanceof Collection)
		{
			for (Object o : (Collection<?>) obj)
			{
				xml.append(toXML(rootName, o, avoidKeys));
			}
		}
		
		else
		{
			// Only Object[] can reach this branch, because the caller admits no other array type.
			for (Object o : (Object[]) obj)
			{
				xml.append(toXML(rootName, o, avoidKeys));
			}
		}
		
		return xml.toString();
	}
	
	private static String toXMLObject(String rootName, Object obj, final String... avoidKeys)
	{
		Set<Object> visiting = VISITING.get();
		// If add returns false, the object is already being written higher up the current path, so
		// it is written as "<name/>" instead of recursing forever.
		if (!visiting.add(obj))
		{
			return toXML(rootName, null);
		}
		try
		{
			return toXMLFields(rootName, obj, avoidKeys);
		} finally
		{
			// Removing the object in finally means a later sibling reference to the same object is
			// still written in full; only back-references on the active path are collapsed.
			visiting.remove(obj);
		}
	}
	
	private static String toXMLFields(String rootName, Object obj, final String... avoidKeys)
	{
		StringBuilder xml = new StringBuilder().append("<").append(rootName).append(">");
		
		// 获取类的成员及其父类的成员
		List<Field> fields = new ArrayList<>();
		Class<?> c = obj.getClass();
		// Walks up to, but not including, Object, so inherited fields come after the subclass's
		// own fields.
		while (!Object.class.equals(c))
		{
			for (Field f : c.getDeclaredFields())
			{
				fields.add(f);
			}
			c = c.getSuperclass();
		}
		
		for (Field f : fields)
		{
			// 排除屏蔽类成员
			boolean isAvoid = Boolean.FALSE;
			// The avoid list matches field names at every depth, because it is passed down to
			// nested objects.
			for (String key : avoidKeys)
			{
				if (f.getName().equals(key))
				{
					isAvoid = Boolean.TRUE;
					break;
				}
			}
			if (isAvoid)
			{
				continue;
			}
			
			// 获取类成员的值
			Object value = null;
			try
			{
				// 去常量或static
				if (Modifier.isFinal(f.getModifiers())
						|| Modifier.isStatic(f.getModifiers()))
				{
					continue;
				}
				// Fields that cannot be read leave value null and are written as "<name/>".
				f.setAccessible(Boolean.TRUE);
				value = f.get(obj);
				f.setAccessible(Boolean.FALSE);
			} catch (IllegalArgumentException | IllegalAccessException e)
			{
				// 无操作
			}
			
			// 生成成员XML
			xml.append(toXML(f.getName(), value, avoidKeys));
		}
		
		return xml.append("</").append(rootName).append(">").toString();
	}
	
	private static String toXMLMap(String rootName, Map<?, ?> m, final String... avoidKeys)
	{
		// An empty map gives "<root/>", the same output as a null value.
		if (m.size() == 0)
		{
			return toXML(rootName, null, avoidKeys);
		}
		
		StringBuilder xml = new StringBuilder().append("<").append(rootName).append(">");
		
		// 遍历map放入stringBuilder
		for (Object k : m.keySet())
		{
			// 排除屏蔽key
			boolean isAvoid = Boolean.FALSE;
			for (String key : avoidKeys)
			{
				// Keys are compared as strings, so a null key is matched against "null".
				if ((k + "").equals(key))
				{
					isAvoid = Boolean.TRUE;
					break;
				}
			}
			if (isAvoid)
			{
				continue;
			}
			
			// Values are converted without the avoid list, so no names below this map level are
			// filtered out.
			xml.append(toXML(k + "", m.get(k)));
		}
		
		return xml.append("</").append(rootName).append(">").toString();
	}
	
	/**
	 * 专注将dom4j树型结构转成class代码
	 */
	public static class cs {
		
		private static String escapeJava(String s)
		{
			return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
		}
		
		/**
		 * Example: for <a><b>x</b></a>, className "A" and tab 0, the result is "\npublic class A
		 * {\n\tpublic String b = \"x\";\n}".
		 */
		public static String dom4j(Element element, String className, int tab)
		{
			StringBuilder ts = new StringBuilder();
			for (int k = 1; k <= tab; k++)
			{
				ts.append("\t");
			}
			
			// An element with no child elements becomes a String field holding its escaped text.
			if (null == element.elements() || element.elements().size() < 1)
			{
				return new StringBuilder().append("\n").append(ts).append("public String ").append(element.getName()).append(" = \"").append(escapeJava(element.getText())).append("\";").toString();
			}
			
			StringBuilder code = new StringBuilder();
			
			// Nested levels also declare a field that instantiates the inner class, using the
			// element name for both the type and the field; the top level (tab 0) gets only the
			// class declaration.
			if (tab > 0)
			{
				code.append("\n").append(ts).append("public ").append(element.getName()).append(" ").append(element.getName()).append(" = new ").append(element.getName()).append("();");
			}
			
			code.append("\n").append(ts).append("public class ").append(className).append(" {");
			
			Set<String> names = new HashSet<>();
			for (Object o : element.elements())
			{
				if (!(o instanceof Element))
				{
					continue;
				}
				Element e = (Element) o;
				// Only the first child of each name becomes a member.
				if (!names.add(e.getName()))
				{
					// Later children with a repeated name are skipped, so repeated elements
					// produce a single member.
					continue;
				}
				
				// Each child is indented one tab deeper, and its own name becomes its class name.
				code.append(dom4j(e, e.getName(), tab + 1));
			}
			
			return code.append("\n").append(ts).append("}").toString();
		}
	}
}
