/*
 * Runs the source generators of ixmelor.src against a scratch folder set as user.dir, then
 * compiles what they wrote with the system Java compiler to show the output is valid Java. scratch
 * and back bracket each test by swapping user.dir and by creating, then deleting, the temporary
 * tree. One test regenerates the marked blocks of a carry twice and expects the same text both
 * times. Another builds the base classes and a class from JSON, then loads the compiled logger so
 * that the log package is found again. The last test captures System.out to check the printed
 * permission SQL and table column lines.
 */
package ixmelor.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.ec.hrm.HSubCpy;
import ixmelor.eca.am.carry.ActionModelDeploy;
import ixmelor.src.ts2c.TempJavaSource;
import ixmelor.txt.common.Logger;
import ixmelor.txt.common.Text;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The developer commands of ixmelor/src, run with user.dir set to a scratch folder. They write
 * "user.dir/src/" + the package folders, which a source tree holds, e.g. "src/ixmelor/src/P.java".
 */
public class GeneratorsTest {

	/**
	 * user.dir before the test, put back in back().
	 */
	private String userDir;
	private File dir, project;

	@Before
	public void scratch() throws Exception {
		userDir = System.getProperty("user.dir");
		// the project folder: "stubs" is there (mvn) or links there (the private runs)
		project = new File("stubs").getCanonicalFile().getParentFile();
		dir = Files.createTempDirectory("gen").toFile();
		// Makes the package folders the generators write into, under dir/src.
		for (String p : new String[] { "ixmelor/src", "ixmelor/ecp/carry/ec/hrm", "gen" })
			new File(dir, "src/" + p).mkdirs();
		// The generators resolve their paths from user.dir, so all their output lands in dir.
		System.setProperty("user.dir", dir.getPath());
	}

	@After
	public void back() throws Exception {
		System.setProperty("user.dir", userDir);
		// Reverse order deletes children before their folders, since File.delete fails on a folder
		// that is not empty.
		Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
	}

	/** Where the commands write a class of the package. */
	private static String path(String pkg, String name) {
		// URLManager.toURL gives the folder of the package, the same one the generators write to.
		return new File(URLManager.toURL(pkg)) + File.separator + name;
	}

	/** Compiles the sources (class name to text) into out; the compiler's messages, or "" when all compile. */
	private static String compile(Map<String, String> sources, File out) throws Exception {
		JavaCompiler c = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> d = new DiagnosticCollector<JavaFileObject>();
		List<JavaFileObject> fs = new ArrayList<JavaFileObject>();
		for (Map.Entry<String, String> e : sources.entrySet())
			fs.add(new TempJavaSource(e.getKey(), e.getValue()));
		out.mkdirs();
		// -proc:none skips annotation processors, and the test class path lets the sources use the
		// program's classes.
		boolean ok = c.getTask(null, null, d, Arrays.asList("-proc:none", "-nowarn", "-d", out.getPath(), "-cp", System.getProperty("java.class.path")), null, fs).call();
		// On failure the diagnostics are returned as text, so assertEquals("", ...) prints the
		// compiler errors.
		return ok ? "" : d.getDiagnostics().toString();
	}

	/**
	 * Runs r with System.out sent to a buffer and returns what it printed, without carriage
	 * returns. The old stream is restored even if r throws.
	 */
	private static String out(Runnable r) {
		PrintStream o = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			r.run();
		} finally {
			System.setOut(o);
		}
		return b.toString().replace("\r", "");
	}

	/**
	 * The generated blocks carry their own markers (AbstractCarry.Flag). A carry without them (the first-commit
	 * HSubCpy, less its hand-written Keys/DBI members and fields) gets both blocks appended by the first run of its main;
	 * a second run replaces the marked text in place. Both results compile.
	 */
	@Test
	public void refreshDBIAndFieldsOnACarry() throws Exception {
		File java = new File(project, "src/main/java/ixmelor/ecp/carry/ec/hrm/HSubCpy.java");
		String s = new String(Files.readAllBytes(java.toPath()), "UTF-8").replace("\r", "");
		// Cuts the source before the "Synchronized" doc comment, drops the dbi field and closes
		// the class, leaving a carry with no generated blocks.
		s = s.substring(0, s.indexOf("    /**\n     * Synchronized")).replace("    private static HSubCpy dbi;\n", "") + "}\n";
		String p = path(HSubCpy.class.getPackage().getName(), "HSubCpy.java");
		// Writes the cut source at the path where HSubCpy.main looks for it under user.dir.
		Text.set(p, s, true);
		HSubCpy.main(null);
		String first = Text.get(p);
		// The hand-written part must survive as the prefix, and the appended text must hold both
		// marked blocks plus the generated setters.
		assertTrue(first, first.startsWith(s.substring(0, s.lastIndexOf('}'))) && first.contains("\t//XXX DBI Begin.\n\tpublic enum Keys{") && first.contains("// XXX Fields End."));
		assertTrue(first, first.contains("public ixmelor.ecp.carry.ec.hrm.HSubCpy setSubCompanyName(java.lang.String subCompanyName){"));
		HSubCpy.main(null);
		String second = Text.get(p);
		// Whitespace is removed before comparing, so the second run may change only the layout.
		assertEquals(first.replaceAll("\\s+", ""), second.replaceAll("\\s+", ""));
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put(HSubCpy.class.getName(), second);
		assertEquals("", compile(m, new File(dir, "c1")));
	}

	/** AABase, LoggerBase, PowerBase, SQLBase, EnumCreater and JSONCarryCreater give sources that compile; the generated Logger names the log package. */
	@Test
	public void basesCompileAndTheLoggerSetsTheLogPackage() throws Exception {
		AABase.createBase(GeneratorsTest.class);
		LoggerBase.createBase("gen", "Log");
		PowerBase.createBase("gen", "P");
		SQLBase.createBase("gen", "SQLs");
		// The JSON sample covers a string, an integer, a double, a boolean, a list, an object and
		// a list of objects; the assertions below check the double field and the list-of-objects
		// field.
		JSONCarryCreater.createJSONCarry("{'name':'x','n':2,'rate':1.5,'ok':true,'tags':['a'],'addr':{'city':'c'},'items':[{'q':0.5}]}", "gen", "Person");
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String n : new String[] { "AbstractAction", "WestValleyAction" })
			m.put("ixmelor.src." + n, Text.get(path("ixmelor.src", n + ".java")));
		for (String n : new String[] { "Log", "P", "SQLs", "Person" })
			m.put("gen." + n, Text.get(path("gen", n + ".java")));
		// EnumCreater.s leaves an empty constant list; the replace adds one constant with a string
		// argument so the enum compiles inside class E.
		m.put("gen.E", "package gen; public class E {" + EnumCreater.s("Color").replace("\t\t;", "\t\tRED(\"red\");") + "}");
		assertTrue(m.get("gen.Person"), m.get("gen.Person").contains("public double rate;") && m.get("gen.Person").contains("java.util.List<items> items"));
		assertTrue(m.get("ixmelor.src.WestValleyAction"), m.get("ixmelor.src.WestValleyAction").contains("return ECACaller.call(\"ixmelor.src\", requestInfo);"));
		// Common.js must equal the AACommon resource text exactly.
		assertEquals(Text.get(EFParamReader.class.getResourceAsStream("AACommon")), Text.get(path("ixmelor.src", "Common.js")));
		File classes = new File(dir, "c2");
		assertEquals("", compile(m, classes));

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		Field f = Logger.class.getDeclaredField("LogPackage");
		f.setAccessible(true);
		Object was = f.get(null);
		// LogPackage is cleared and the compiled classes are made visible through the context
		// class loader, so getLogPackage must look the package up again and find "gen".
		try (URLClassLoader u = new URLClassLoader(new URL[] { classes.toURI().toURL() }, cl)) {
			Thread.currentThread().setContextClassLoader(u);
			f.set(null, null);
			assertEquals("gen", Logger.getLogPackage(true, true));
		} finally {
			// The cached LogPackage and the old context loader are restored, so later tests see
			// them unchanged.
			f.set(null, was);
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	/**
	 * Has a power string and a group key, so its SQL holds the group 9150, the right 9151 and a
	 * relation linking the two.
	 */
	public static class PageA extends ECP {
		@Override public String pageKey() { return "PowerPageA"; }
		@Override protected String HTMLBody() { return ""; }
		@Override protected String pageTitle() { return "甲页"; }
		@Override public String powerString() { return "power.a"; }
		@Override public int powerAutoCreateGroupID() { return 9150; }
		@Override public String powerAutoCreateGroupKey() { return "PowerG"; }
		@Override public String powerAutoCreateGroupName() { return "测试组"; }
		@Override public int powerAutoCreateID() { return 9151; }
	}

	/**
	 * With an empty group key, right 9161 is printed but no relation row ties it to group 9160.
	 */
	public static class PageB extends PageA {
		@Override public String pageKey() { return "PowerPageB"; }
		@Override protected String pageTitle() { return "乙页"; }
		@Override public String powerString() { return "power.b"; }
		@Override public int powerAutoCreateGroupID() { return 9160; }
		@Override public String powerAutoCreateGroupKey() { return ""; }
		@Override public int powerAutoCreateID() { return 9161; }
	}

	/**
	 * With an empty power string, no SQL is printed for this page, which is why only two page
	 * sections are counted.
	 */
	public static class PageC extends PageA {
		@Override public String pageKey() { return "PowerPageC"; }
		@Override public String powerString() { return ""; }
	}

	/** The printers: permission SQL of a package's pages (grouped or not; none without a power string) and table columns. */
	@Test
	public void printers() throws Exception {
		// A one-cell array lets the anonymous Runnable hand its result out; the printed output is
		// dropped.
		final String[] sql = new String[1];
		out(new Runnable() {
			public void run() {
				sql[0] = ECPPowerCreateSQLBuilder.powerAutoCreateSQL("ixmelor.src");
			}
		});
		assertTrue(sql[0], sql[0].contains("------- ECP Power Group [PowerG | 测试组] -------\ninsert into SystemRightGroups(id,RightGroupMark,RightGroupName,RightGroupRemark) values ('9150','PowerG','测试组','测试组') ;"));
		assertTrue(sql[0], sql[0].contains("insert into SystemRightDetail(id,rightdetailname,rightdetail,rightid) values ('9151','甲页','power.a','9151');\n------- ECP Power Group Relation -------\ninsert into SystemRightToGroup(GroupID,RightID) values ('9150','9151');"));
		assertTrue(sql[0], sql[0].contains("values ('9161','乙页','power.b','9161');") && !sql[0].contains("'9160','9161'"));
		// Splitting on the page header counts one section for each page that has a power string.
		assertEquals(2, sql[0].split("------- ECP Power \\[").length - 1);

		String printed = out(new Runnable() {
			public void run() {
				CI.printTableColumns(ActionModelDeploy.class);
			}
		});
		// 首次加载表类时 Logger 会先打印几行
		assertTrue(printed, printed.endsWith("tableString.addTableColumn(\"所属模型\" , ActionModelDeploy.Keys.actionModel);\n"
				+ "tableString.addTableColumn(\"actionModelName\" , ActionModelDeploy.Keys.actionModelName.key());\n"
				+ "tableString.addTableColumn(\"部署目标流程\" , ActionModelDeploy.Keys.workflowID);\n"
				+ "tableString.addTableColumn(\"workflowName\" , ActionModelDeploy.Keys.workflowName.key());\n"));
	}
}
