/*
 * Converts any Java value into JSON-like text in which strings, enum constants, chars and keys sit
 * in single quotes and items are joined by " , ". toJSON picks a branch by runtime type and hands
 * maps, arrays or collections, and all other objects to three helpers. Each helper calls back into
 * toJSON for every nested value and passes the same avoidKeys, so a field or map key with a listed
 * name is dropped at every depth. The nested class cs runs the other way, turning an org.json
 * JSONObject into Java class source text.
 */
package ixmelor.json.common;

import ixmelor.db.i.DataSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONSwitcher {

	/**
	 * String and Enum are tested before the numeric and Map checks, and a DataSet is written
	 * through its own toString. Any object matching none of the branches is serialized field by
	 * field through reflection. A null argument yields the bare text null.
	 */
	public static String toJSON(Object o , String ... avoidKeys) {
		if(o==null)return "null";
		if(o instanceof String || o instanceof Enum<?> ) return quote(o);
		if(Character.class.equals(o.getClass()) || char.class.equals(o.getClass()) ) return quote(o);
		if(Boolean.class.equals(o.getClass()) || boolean.class.equals(o.getClass()) ) return o+"";
		if(o instanceof java.math.BigDecimal || o instanceof java.math.BigInteger 
				|| Integer.class.equals(o.getClass()) || int.class.equals(o.getClass())
				|| Double.class.equals(o.getClass()) || double.class.equals(o.getClass())
				|| Short.class.equals(o.getClass()) || short.class.equals(o.getClass())
				|| Long.class.equals(o.getClass()) || long.class.equals(o.getClass())
				|| Float.class.equals(o.getClass()) || float.class.equals(o.getClass())
				|| Byte.class.equals(o.getClass()) || byte.class.equals(o.getClass())
				) return o+"";
		if(o instanceof DataSet) return o+"";
		if(o instanceof Map) return toJSONMap((Map<?,?>) o,avoidKeys);
		if(o instanceof int[]	 	|| o instanceof double[]  || o instanceof boolean[] || o instanceof short[] 
				|| o instanceof long[] 	|| o instanceof float[]   || o instanceof byte[] 
				|| o instanceof char[]		|| o instanceof Object[] 	|| o instanceof Collection    ) return toJSONArray(o ,avoidKeys);
		return toJSONObject(o  ,avoidKeys);
	}

	/**
	 * Backslashes are doubled first so that the backslashes added in front of quotes and line
	 * breaks are not doubled again; for example a'b becomes 'a\'b' and a line break becomes the
	 * two characters \n. JSONSwitcher2 also calls this.
	 */
	static String quote(Object o){
		String s = String.valueOf(o).replace("\\", "\\\\").replace("\'", "\\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		return "\'"+s+"\'";
	}

	/**
	 * Each primitive array type needs its own loop because a primitive array cannot be cast to
	 * Object[]. Numbers and booleans are appended as they are, chars are put in single quotes, and
	 * elements of a Collection or Object[] go back through toJSON. An empty array or collection
	 * gives [], and isFirst puts " , " only between items.
	 */
	private static String toJSONArray(Object array , String ... avoidKeys){
		boolean isFirst = true;
		StringBuilder json = new StringBuilder("[");
		if(array instanceof int[]){
			for(int n:((int[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof double[]){
			for(double n:((double[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof boolean[]){
			for(boolean n:((boolean[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof short[]){
			for(short n:((short[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof long[]){
			for(long n:((long[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof float[]){
			for(float n:((float[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof byte[]){
			for(byte n:((byte[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(n);
			}
		}else if(array instanceof char[]){
			for(char n:((char[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append("\'").append(n).append("\'");
			}
		}else if(array instanceof Collection<?>){
			for(Object o : ((Collection<?>) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(toJSON(o,avoidKeys));
			}
		}else{
			for(Object o : ((Object[]) array)){
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(toJSON(o,avoidKeys));
			}	
		}
		return json.append("]").toString();
	}

	/**
	 * Writes one 'name' : value pair per instance field, skipping names in avoidKeys and any final
	 * or static field. Each value is read reflectively after making the field accessible, and
	 * access is switched off again afterwards.
	 */
	private static String toJSONObject(Object o  , String ... avoidKeys){
		StringBuilder json = new StringBuilder("{ ");
		List<Field> fields = new ArrayList<Field>();
		Class<?> c = o.getClass();
		// Declared fields of the runtime class are collected first, then those of each superclass,
		// stopping before Object, so subclass fields are written ahead of inherited ones.
		while(!Object.class.equals(c)){													//get for Super Class
			for(Field f : c.getDeclaredFields()){
				fields.add(f);
			}
			c = c.getSuperclass();
		}
		boolean isFirst = true;
		for(Field f:fields){
			boolean isAvoid = false;
			for(String s : avoidKeys){
				if(f.getName().equals(s)){isAvoid=true;break;}
			}
			if(isAvoid)continue;
			// If reading the field throws one of the caught exceptions, the value stays the empty
			// string and is written as ''. The final/static skip happens before the separator is
			// added, so skipped fields leave no stray " , ".
			Object value = "";
			try {
				if(java.lang.reflect.Modifier.isFinal(f.getModifiers()) || java.lang.reflect.Modifier.isStatic(f.getModifiers()) )continue;
				f.setAccessible(true);
				value = f.get(o);
				f.setAccessible(false);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			
			if(isFirst){
				isFirst = false;
			}else{
				json.append(" , ");
			}
			json.append("\'").append(f.getName()).append("\' : ");
			json.append(toJSON(value,avoidKeys));
		}
		return json.append(" }").toString();
	}
	
	/**
	 * Keys are compared with avoidKeys by their string form, so a null key is skipped only when
	 * "null" is listed, and they are written through that same string form. Entry order follows
	 * the map's keySet iteration.
	 */
	private static String toJSONMap( Map<?, ?> m , String ... avoidKeys){
		StringBuilder json = new StringBuilder("{ ");
		boolean isFirst = true;
		for(Object k : m.keySet()){
			boolean isAvoid = false;
			for(String s : avoidKeys){
				if((""+k).equals(s)){isAvoid=true;break;}
			}
			if(isAvoid)continue;
			if(isFirst){
				isFirst = false;
			}else{
				json.append(" , ");
			}
			json.append("\'").append(k).append("\' : ").append(toJSON(m.get(k),avoidKeys));
		}
		return json.append(" }").toString();
	}

	public static class cs{

		/**
		 * Builds source for a public class named className indented by tab tabs, with one field
		 * per key generated one level deeper by fromField. An object with no keys yields no names
		 * to loop over, so the class body stays empty.
		 */
		public static String fromObject(JSONObject jo , String className,int tab) throws JSONException{
			StringBuilder ts = new StringBuilder();
			for(int k=1;k<=tab;k++)ts.append("\t");
			StringBuilder cs = new StringBuilder("\n").append(ts).append("public class ").append(className).append(" {");
			for(String k : jo.length()==0 ? new String[0] : JSONObject.getNames(jo)){
				cs.append(fromField(jo.get(k),k,tab+1));
			}
			cs.append("\n").append(ts).append("}");
			return cs.toString();
		}

		/**
		 * The declaration is chosen from the JSON value's class: String gets an empty-string
		 * initializer, Integer, Double and Boolean become int, double and boolean, and null
		 * becomes an Object field set to null.
		 */
		public static String fromField(Object o,String fieldName,int tab) throws JSONException{
			StringBuilder ts = new StringBuilder();
			for(int k=1;k<=tab;k++)ts.append("\t");
			StringBuilder fs = new StringBuilder("\n").append(ts).append("public ");
			if(o==null)return fs.append("Object ").append(fieldName).append(" = null;").toString();
			Class<?> t = o.getClass();

			if(String.class.equals(t)){
				fs.append("String ").append(fieldName).append(" = \"\";");
			}else if(Integer.class.equals(t)){
				fs.append("int ").append(fieldName).append(";");
			}else if(Double.class.equals(t)){
				fs.append("double ").append(fieldName).append(";");
			}else if(Boolean.class.equals(t)){
				fs.append("boolean ").append(fieldName).append(";");
			}else if(JSONObject.class.equals(t)){
				// A nested object uses the key itself as its type name, so key addr yields "public
				// addr addr = new addr();" followed by a nested class addr at the same indent.
				fs.append(fieldName).append(" ").append(fieldName).append(" = new ").append(fieldName).append("();")
				.append(fromObject((JSONObject)o, fieldName, tab));
			}else if(JSONArray.class.equals(t)){
				JSONArray a = (JSONArray)o;
				// An empty array has no element to inspect, so it falls back to an Object field
				// set to null; otherwise only the first element decides the list's element type.
				if(a.length()==0)return fromField(null, fieldName, tab); 
				t = a.get(0).getClass();
				if(String.class.equals(t)){
					fs.append(" java.util.List<String> ").append(fieldName).append(" = new java.util.ArrayList<String>();");
				}else if(Integer.class.equals(t)){
					fs.append(" java.util.List<Integer> ").append(fieldName).append(" = new java.util.ArrayList<Integer>();");
				}else if(Double.class.equals(t)){
					fs.append(" java.util.List<Double> ").append(fieldName).append(" = new java.util.ArrayList<Double>();");
				}else if(Boolean.class.equals(t)){
					fs.append(" java.util.List<Boolean> ").append(fieldName).append(" = new java.util.ArrayList<Boolean>();");
				}else if(JSONObject.class.equals(t)){
					fs.append(" java.util.List<").append(fieldName).append("> ").append(fieldName).append(" = new java.util.ArrayList<").append(fieldName).append(">();")
					.append(fromObject((JSONObject)a.get(0), fieldName, tab));
				}
			}else{
				// Any other type prints a message and becomes an Object field set to null.
				System.out.println("Unknow Type : "+t);
				return fromField(null, fieldName, tab);
			}
			return fs.toString();
		}

	}

}
