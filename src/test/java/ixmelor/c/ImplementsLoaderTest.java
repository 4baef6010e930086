/*
 * Tests ImplementsLoader.getImplements. It takes an interface and a package name and returns
 * instances of the classes in that package that implement the interface. The first test scans a
 * package on the test classpath. The second compiles two classes at run time, packs them into a
 * jar, and runs the scan with a loader over that jar set as the thread's context class loader. The
 * earlier context loader is put back in a finally block, because it is thread state that later
 * tests on the same thread would otherwise inherit.
 */
package ixmelor.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ixmelor.mvc.i.Executer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * Classpath scan returning instances.
 */
public class ImplementsLoaderTest {

	/**
	 * Maps each object to its class's simple name, keeping list order, so a result can be compared
	 * through its toString, such as "[FMKList, FMKShow]", without relying on instance equality.
	 */
	private static List<String> names(List<?> os) {
		List<String> l = new ArrayList<String>();
		for (Object o : os)
			l.add(o.getClass().getSimpleName());
		return l;
	}

	@Test
	public void executersOfAPackage() {
		List<Executer> es = ImplementsLoader.getImplements(Executer.class, "ixmelor.ecp.p.implemented.efm");
		// The expected text fixes both which two classes are found and the order they come back
		// in.
		assertEquals("[FMKList, FMKShow]", names(es).toString());
	}

	@Test
	public void scansAJarWithoutInitialisingOtherClasses() throws Exception {
		// A fresh temporary directory keeps the compiled classes and the jar apart from the build
		// output, so J and K can be reached only through the jar.
		File dir = Files.createTempDirectory("scan").toFile();
		File src = new File(dir, "J.java"), src2 = new File(dir, "K.java");
		Files.write(src.toPath(), "package jarscan; public class J implements Runnable { public void run(){} }".getBytes());
		// K's static initialiser sets a system property, so the final assertNull fails if the scan
		// ever initialises K.
		Files.write(src2.toPath(), "package jarscan; public class K { static { System.setProperty(\"jarscan.K\",\"init\"); } }".getBytes());
		// The system compiler returns 0 on success; -d places the classes under dir/jarscan/,
		// following their package, which is where the jar loop reads them from.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath(), src2.getPath()));
		File jar = new File(dir, "s.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("jarscan/")); // as the jar tool writes it
			for (String n : new String[] { "J", "K" }) {
				out.putNextEntry(new JarEntry("jarscan/" + n + ".class"));
				out.write(Files.readAllBytes(new File(dir, "jarscan/" + n + ".class").toPath()));
			}
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The jar loader uses the previous context loader as its parent, so Runnable and
		// ImplementsLoader still resolve as usual while jarscan is visible only through the jar.
		try (URLClassLoader l = new URLClassLoader(new URL[] { jar.toURI().toURL() }, old)) {
			Thread.currentThread().setContextClassLoader(l);
			// Of the two jar classes only J implements Runnable, so K must be left out of the
			// result.
			assertEquals("[J]", names(ImplementsLoader.getImplements(Runnable.class, "jarscan")).toString());
			// The property is still null only if K's static block never ran during the scan.
			assertNull(System.getProperty("jarscan.K"));
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
	}

}
