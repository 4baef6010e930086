/*
 * Compiles three classes at runtime from strings and drives them through TTT's no-op methods,
 * which the compiled subclasses override. This lets the calls be made on TTT-typed references.
 */
package ixmelor.src.ts2c;

import java.util.HashMap;
import java.util.Map;

public class TTT {

	public static void main(String[] args) throws Exception {
		
		String classNameX1 = "X1" ;
		String classNameX2 = "X2" ;
		// X1 holds a protected set. x1 adds to it, and x0 prints it through SQL.collection2IDs.
		String sourceX1 = "public class X1 extends ixmelor.src.ts2c.TTT {" +
				"   " +
				"protected java.util.Set<String> ss = new java.util.HashSet<String>();" +
				" " +
				"public void x1(String s){ ss.add(s);" + 
				"   }" +
				" " +
				"public void x0(){ System.out.println(ixmelor.db.common.SQL.collection2IDs(ss));" + 
				"  }" +
				"}";

		String sourceX2 = "public class X2 extends X1 { " +
				"public void x2(String s){ ss.add(s);" + 
				"   }" +
				"}";

		// X3's ready casts its argument to X2 and takes that object's set reference. After the
		// call, the two objects share one set.
		String sourceX3 = "public class X3 extends X1 { " +
				" public void ready(ixmelor.src.ts2c.TTT t){this.ss = ((X2)t).ss;}" +
				" public void x2(String s){ ss.add(\"X3.\"+s);" + 
				"   }" +
				"}";
		
		Map<String , String> sourceMap = new HashMap<String , String>();
		sourceMap.put(classNameX1, sourceX1);
		sourceMap.put(classNameX2, sourceX2);
		sourceMap.put("X3", sourceX3);

		// The classes are compiled together so that X2 and X3 can name X1, and X3 can cast to X2.
		Map<String , Class<?>> classMap = TempJava.x(sourceMap);
		
		final TTT x2 = (TTT) ((Class<?>)classMap.get(classNameX2)).newInstance();

		// Adds AAA and prints, then adds BBB and prints again, all into the same X2 set.
		x2.x1("AAA");x2.x0();

		x2.x2("BBB");x2.x0();

		final TTT x3 = (TTT) ((Class<?>)classMap.get("X3")).newInstance();
		// ready must run first. After it, x2("AA") adds "X3.AA" to the set that already holds AAA
		// and BBB, and x0 prints all three.
		x3.ready(x2);
		
		x3.x2("AA");
		x3.x0();
		
	}

	public void x1(String s){}
	
	public void x2(String s){}
	
	public void x0(){}
	
	public void ready(TTT t){}
	
}
