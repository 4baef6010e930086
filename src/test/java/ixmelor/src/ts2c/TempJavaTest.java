/*
 * Checks TempJava.x in three cases. A single source is compiled and loaded by class name. A batch
 * of sources is compiled together, so one class can extend another. A source with a syntax error
 * makes x throw ClassNotFoundException.
 */
package ixmelor.src.ts2c;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * TempJava compiles and loads classes from source text.
 */
public class TempJavaTest {

	@Test
	public void compilesAndLoadsAClass() throws Exception {
		// The source can use the program's classes; RK.rk(3) must give a key three characters
		// long.
		Class<?> c = TempJava.x("W1", "public class W1 extends ixmelor.src.ts2c.TempJava { public String toString(){ return \"W1:\" + ixmelor.txt.sc.RK.rk(3).length(); } }");
		assertEquals("W1:3", c.getDeclaredConstructor().newInstance().toString());
	}

	@Test
	public void sourcesOfOneBatchSeeEachOther() throws Exception {
		Map<String, String> s = new HashMap<String, String>();
		s.put("Y1", "public class Y1 { public String toString(){ return \"Y1\"; } }");
		s.put("Y2", "public class Y2 extends Y1 { public String toString(){ return super.toString() + \"Y2\"; } }");
		Map<String, Class<?>> cs = TempJava.x(s);
		assertEquals("Y1Y2", cs.get("Y2").getDeclaredConstructor().newInstance().toString());
		// The superclass is the very Class returned for Y1, so the whole batch is loaded by one
		// loader.
		assertEquals(cs.get("Y1"), cs.get("Y2").getSuperclass());
	}

	@Test(expected = ClassNotFoundException.class)
	public void sourceThatDoesNotCompile() throws Exception {
		TempJava.x("W2", "public class W2 { int x = ; }");
	}

}
