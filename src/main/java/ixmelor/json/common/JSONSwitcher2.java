/*
 * Converts Java values to the same single-quoted JSON-like text as JSONSwitcher, with the same
 * dispatch order. It also threads a map from class name to count through every recursive call to
 * limit how often a class is expanded. toJSONObject raises its class's count on entry and writes a
 * marker object once the count exceeds maxRepeat, while the Collection and Object[] branches
 * adjust the count of their first element's class. Each public overload starts a fresh map, and
 * progress is printed to standard output.
 */
package ixmelor.json.common;

import ixmelor.db.i.DataSet;
import ixmelor.ecp.carry.html.table.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONSwitcher2 {
	public static String toJSON(Object o , String ... avoidKeys) {
		// Uses maxRepeat 2. Because the cut-off test is count > maxRepeat, a class entered at
		// counts 1, 2 and 3 is expanded, and a fourth entry in the same traversal gets the marker.
		return toJSON(new HashMap<String, Integer>(),2,o,avoidKeys);
	}
	
	public static String toJSON(Object o , int maxRepeat ,String ... avoidKeys) {
		return toJSON(new HashMap<String, Integer>(),maxRepeat,o,avoidKeys);
	}

	/**
	 * parentsFields is changed in place and shared by the whole traversal, so every branch below
	 * reads the counts left by earlier ones.
	 */
	private static String toJSON(Map<String, Integer> parentsFields,int maxRepeat,Object o , String ... avoidKeys) {
		if(o==null)return "null";
		if(o instanceof String || o instanceof Enum<?> ) return JSONSwitcher.quote(o);
		// Unlike a String, a Character is wrapped in single quotes directly, without the escaping
		// that quote applies.
		if(Character.class.equals(o.getClass()) || char.class.equals(o.getClass()) ) return "\'"+o+"\'";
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
		// Map values share the same count map, so counts gathered above a Map also apply
		// inside it.
		if(o instanceof Map) return toJSONMap(parentsFields,(Map<?,?>) o,maxRepeat,avoidKeys);
		if(o instanceof int[]	 	|| o instanceof double[]  || o instanceof boolean[] || o instanceof short[] 
				|| o instanceof long[] 	|| o instanceof float[]   || o instanceof byte[] 
				|| o instanceof char[]		|| o instanceof Object[] 	|| o instanceof Collection    ) return toJSONArray(parentsFields,o,maxRepeat,avoidKeys );
		return toJSONObject(parentsFields,maxRepeat,o,  avoidKeys);
	}

	/**
	 * Primitive arrays are written as in JSONSwitcher and leave the counts untouched; only the
	 * Collection and Object[] branches use parentsFields.
	 */
	private static String toJSONArray(Map<String, Integer> parentsFields,Object array,int maxRepeat,  String ... avoidKeys){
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
			// The class of the first element, or "null" when that element is null, stands for the
			// whole collection. If its count already exceeds maxRepeat, the loop stops before
			// writing anything and the result is []; otherwise the count is raised once.
			String className=null;
			for(Object o : ((Collection<?>) array)){
				if(className==null){
					className = o==null?"null":o.getClass().getName();
					if(parentsFields.containsKey(className)){
						if(parentsFields.get(className)>maxRepeat){
							System.out.println("Break Array Class ["+className+"] : "+maxRepeat+"<"+parentsFields.get(className));
							break;
						}
						parentsFields.put(className, parentsFields.get(className)+1);
					}else{
						parentsFields.put(className, 1);
					}
				}
				System.out.println("Running Aarry Class ["+className+"] : "+maxRepeat+">="+parentsFields.get(className));
				// The count is saved before each element and restored after it, so every element
				// starts from the same count. For a list of a class not yet seen, the count
				// becomes 1, each element's toJSONObject raises it to 2, and it is put back to 1
				// for the next element.
				int repeatKeeper = parentsFields.get(className);
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(toJSON(parentsFields,maxRepeat,o,avoidKeys));
				parentsFields.put(className, repeatKeeper);
			}
		}else{
			String className=null;
			for(Object o : ((Object[]) array)){
				if(className==null){
					className = o==null?"null":o.getClass().getName();
					if(parentsFields.containsKey(className)){
						if(parentsFields.get(className)>maxRepeat)break;
						parentsFields.put(className, parentsFields.get(className)+1);
					}else{
						parentsFields.put(className, 1);
					}
				}
				// Here the count is lowered by one before each element rather than saved and
				// restored. For a class not yet seen, it goes to 1, then to 0, toJSONObject raises
				// it back to 1, and the next element repeats 1 to 0 to 1.
				parentsFields.put(className, parentsFields.get(className)-1);
				if(isFirst){
					isFirst = false;
				}else{
					json.append(" , ");
				}
				json.append(toJSON(parentsFields,maxRepeat,o,avoidKeys));
			}	
		}
		return json.append("]").toString();
	}

	private static String toJSONObject(Map<String, Integer> parentsFields, int maxRepeat,Object o  , String ... avoidKeys){
		StringBuilder json = new StringBuilder("{ ");
		List<Field> fields = new ArrayList<Field>();
		Class<?> c = o.getClass();

		// The count is keyed by the runtime class's full name and is not lowered when this method
		// returns. It therefore includes every earlier entry in the traversal that no Collection
		// branch restored, not only those on the current path.
		String className = c.getName();
		if(parentsFields.containsKey(className)){
			if(parentsFields.get(className)>maxRepeat){
				System.out.println("Break Object Class ["+className+"] : "+maxRepeat+"<"+parentsFields.get(className));
				// The marker replaces all fields with two keys: RepeatClassOver holding the class
				// name and MaxRepart holding maxRepeat.
				return new StringBuilder("{ \'RepeatClassOver\' : \'").append(className).append("\' , \'MaxRepart\' : ").append(maxRepeat).append(" }").toString();
			}
			parentsFields.put(className, parentsFields.get(className)+1);
		}else{
			parentsFields.put(className, 1);
		}
		System.out.println("Running Object Class ["+className+"] : "+maxRepeat+">="+parentsFields.get(className));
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
			Object value = "";
			try {
				if(java.lang.reflect.Modifier.isFinal(f.getModifiers()) || java.lang.reflect.Modifier.isStatic(f.getModifiers()) )continue;
				f.setAccessible(true);
				value = f.get(o);
				f.setAccessible(false);
			} catch (IllegalAccessException | RuntimeException e) {}
			
			if(isFirst){
				isFirst = false;
			}else{
				json.append(" , ");
			}
			json.append("\'").append(f.getName()).append("\' : ");
			json.append(toJSON(parentsFields,maxRepeat,value,avoidKeys));
		}
		return json.append(" }").toString();
	}
	
	/**
	 * Keys are filtered and written by their string form as in JSONSwitcher. The map itself adds
	 * no count; only the objects and collections inside it do.
	 */
	private static String toJSONMap(Map<String, Integer> parentsFields, Map<?, ?> m, int maxRepeat , String ... avoidKeys){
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
			json.append("\'").append(k).append("\' : ").append(toJSON(parentsFields,maxRepeat,m.get(k),avoidKeys));
		}
		return json.append(" }").toString();
	}

	public static class cs{

		public static String fromObject(JSONObject jo , String className,int tab) throws JSONException{
			StringBuilder ts = new StringBuilder();
			for(int k=1;k<=tab;k++)ts.append("\t");
			StringBuilder cs = new StringBuilder("\n").append(ts).append("public class ").append(className).append(" {");
			// A null result from getNames is replaced by an empty array, leaving the class body
			// empty.
			for(String k : JSONObject.getNames(jo)==null?new String[0]:JSONObject.getNames(jo)){
				cs.append(fromField(jo.get(k),k,tab+1));
			}
			cs.append("\n").append(ts).append("}");
			return cs.toString();
		}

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
				fs.append(fieldName).append(" ").append(fieldName).append(" = new ").append(fieldName).append("();")
				.append(fromObject((JSONObject)o, fieldName, tab));
			}else if(JSONArray.class.equals(t)){
				JSONArray a = (JSONArray)o;
				// An empty array becomes an Object field set to null; otherwise only the first
				// element's class picks the list type, and a JSONObject element also emits a
				// nested class named after the key.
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
				// Any other value class is reported and declared as a plain Object field with no
				// initializer, unlike null, which gets "= null".
				System.out.println("Unknow Type : "+t);
				fs.append("Object ").append(fieldName).append(";");
			}
			return fs.toString();
		}

	}
	
	/**
	 * Serializes a Table holding two rows with maxRepeat 1 and no skipped keys, then prints the
	 * result after the trace lines. With maxRepeat 1, a class is expanded at counts 1 and 2 only.
	 */
	public static void main(String[] args) {
		Table t = new Table();
		t.addRow("1","2","3");
		t.addRow("4","5","6");
		System.out.println(toJSON(t , 1 , new String[]{}));
	}

}
