/*
 * Drives the ECADeployer pages over HTTP with Web.get and Web.post against the running host, using
 * Pkg as the action package. config() writes WfaCat's configuration file and drops any cached
 * configuration before the tests, and sample() empties workflow 1's layout scripts after them.
 * Layout scripts are stored encoded, so raw() reads the stored text and the tests decode it with
 * ScriptEncoder before counting blocks. The remaining tests cover the Cat configuration, the
 * action runner, action settings, package text files, and the field and script endpoints.
 */
package ixmelor.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.common.ScriptEncoder;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.mvc.RequestSender;
import ixmelor.test.wfa.WfaCat;
import ixmelor.txt.common.Text;
import ixmelor.txt.sc.RK;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workflow code centre (ECADeployer) with the test action package ixmelor.test.wfa (a Cat for sample workflow 1).
 */
public class ECADeployerTest {

	/**
	 * Start is the opening marker of the block the deployer writes into a layout; count(s, Start)
	 * checks that it appears exactly once.
	 */
	static final String Pkg = "ixmelor.test.wfa", Start = "<!-- westvalley dev start -->";
	/**
	 * WfaCat's configuration text, written at class start and posted again by the save test with a
	 * note added.
	 */
	static final String Config = "# 借款申请\n1\n1 : apply\n2 : approve\njkje\njkyy : reason\n";

	@BeforeClass
	public static void config() {
		Text.set(Pkg, "WfaCat.txt", Config, true);
		// Dropping the cached entry keeps a configuration loaded earlier from being used instead
		// of the file just written.
		Cat.configureMap.remove(WfaCat.class.getName());
	}

	@AfterClass
	public static void sample() {
		// Empties the scripts of workflow 1's layouts so the sample is left without deployed
		// blocks.
		SQL.edit("update workflow_nodehtmllayout set scripts = '' where workflowid = 1", EcologyDB.db());
	}

	static String page(String... nv) throws Exception {
		// Every page call carries inTopTab=1 and actionPackage=Pkg ahead of the caller's
		// name/value pairs, so the array is four longer than nv.
		String[] a = new String[nv.length + 4];
		a[0] = "inTopTab"; a[1] = "1"; a[2] = "actionPackage"; a[3] = Pkg;
		System.arraycopy(nv, 0, a, 4, nv.length);
		String html = Web.post("/ECADeployer.c", a);
		// Web.status holds the status of the last request made.
		assertEquals(200, Web.status);
		return html;
	}

	static String raw(String node) {
		// Reads the still-encoded scripts of the node's type 0 layout row.
		return SQL.select(SQL.sql.array("select scripts t from workflow_nodehtmllayout where workflowid = 1 and nodeid = ? and type = 0", node), EcologyDB.db()).get("t");
	}

	static int count(String s, String part) {
		// The -1 limit keeps trailing empty strings, so a match at the very end still counts:
		// count("aXbX", "X") splits into three parts, giving 2.
		return s.split(part, -1).length - 1;
	}

	/** Choosing a node writes its block (fields, cw.js source, node script) once into the layout, encoded, and shows it. */
	@Test
	public void nodeDeployWritesScriptBlock() throws Exception {
		page("workflowID", "1", "nodeID", "2", "fieldsType", "SynchronizedDynamic", "cwjsType", "Source");
		// Deploying the same node twice checks that the second run replaces the block instead of
		// adding a second one.
		String html = page("workflowID", "1", "nodeID", "2", "fieldsType", "SynchronizedDynamic", "cwjsType", "Source");
		assertTrue(html, html.contains("的表单附加内容部署<span style=\"color : #7700FF;\">成功</span>") && html.contains("wfaNode"));
		String s = ScriptEncoder.decode(raw("2"));
		assertEquals(s, 1, count(s, Start));
		assertTrue(s, s.contains("var wfaNode = '2';") && s.contains("var _E = ") && s.contains("dymanicFields") && s.contains(",async : false"));
		// The encoded form holds no single quote, though the decoded script contains many.
		assertFalse(raw("2").contains("'"));
	}

	/** A block the host put at the very start of the layout is replaced, not doubled; the host's own text stays. */
	@Test
	public void blockAtLayoutStartIsReplaced() throws Exception {
		// Seeds node 1 with an encoded block at the very start, followed by the host's own text.
		SQL.edit(SQL.sql.array("update workflow_nodehtmllayout set scripts = ? where workflowid = 1 and nodeid = 1 and type = 0",
				ScriptEncoder.encode(Start + "old<!-- westvalley dev end -->\n<p>host</p>")), EcologyDB.db());
		page("workflowID", "1", "nodeID", "1", "fieldsType", "Static", "cwjsType", "None");
		String s = ScriptEncoder.decode(raw("1"));
		// With Static fields, jkje's form field name is written inline in the block.
		assertTrue(s, count(s, Start) == 1 && !s.contains("old") && s.contains("<p>host</p>") && s.contains("jkje : 'field102'"));
	}

	/** isComplete writes every node with a form (node 3 has none: red); isClean empties every block. */
	@Test
	public void completeAndCleanEveryNode() throws Exception {
		String html = page("workflowID", "1", "isComplete", "1");
		// Nodes 1 and 2 are marked as written (#93F), and node 3, which has no form, is marked red
		// (#F00).
		assertTrue(html, html.contains("[<span style=\"color : #93F\">1</span>][<span style=\"color : #93F\">2</span>][<span style=\"color : #F00\">3</span>]"));
		assertTrue(ScriptEncoder.decode(raw("1")).contains("wfaNode = '1'") && ScriptEncoder.decode(raw("2")).contains("wfaNode = '2'"));
		html = page("workflowID", "1", "isClean", "1");
		assertTrue(html, html.contains("清理状态 : [<span style=\"color : #93F\">1</span>]"));
		for (String n : new String[] { "1", "2" }) {
			String s = ScriptEncoder.decode(raw(n));
			// Cleaning keeps the start and end markers but removes the node content between them.
			assertTrue(s, count(s, Start) == 1 && !s.contains("wfaNode") && s.contains("<!-- westvalley dev end -->"));
		}
	}

	/** With no node, the Cat configuration and the workflow's nodes are shown; isSaveCC writes it with index notes. */
	@Test
	public void catConfigureShownAndSaved() throws Exception {
		String html = page("workflowID", "1");
		assertTrue(html, html.contains("jkyy&nbsp;:&nbsp;reason") && html.contains("当前流程节点信息：<br/>[1]申请<br/>[2]审批<br/>[3]归档"));
		assertTrue(html, html.contains("<option value=\"2\">[2] > 审批</option>"));
		// A random note marks this save, so the file's later content can be traced to it.
		String note = "# saved " + RK.rk(6);
		html = page("workflowID", "1", "isSaveCC", "1", "editerString", Config + note);
		assertTrue(html, html.contains("保存Cat配置文件信息<span style=\"color : #93F;\">成功</span>"));
		String t = Text.get(Pkg, "WfaCat.txt");
		// The saved file holds the note and lines the deployer annotated with #Workflow and #Field
		// marks.
		assertTrue(t, t.contains(note) && t.contains(" 1 #Workflow [0] ") && t.contains(" jkje #Field [0] "));
		// A configuration without a workflow id line is refused, and the file keeps the earlier
		// save.
		html = page("workflowID", "1", "isSaveCC", "1", "editerString", "jkje\n");
		assertTrue(html, html.contains("新的Cat配置文件内容中没有正确的<b>Workflow ID</b>"));
		assertTrue(Text.get(Pkg, "WfaCat.txt").contains(note));
	}

	/** Without the all-package scan the given action package is still loaded (ECADeployer.java:1295). */
	@Test
	public void packageLoadedWithoutFullScan() throws Exception {
		// autoAllPackageScan is static and shared by every request, so its value is saved and put
		// back in finally.
		boolean b = RequestSender.autoAllPackageScan;
		RequestSender.autoAllPackageScan = false;
		try {
			String html = page();
			assertTrue(html, html.contains("[1][WfaCat][借款申请][ixmelor.test.wfa.WfaCat]"));
		} finally {
			RequestSender.autoAllPackageScan = b;
		}
	}

	/** Each class runs on each stored request with the given nodes, operator and type; bad class and id in their cells. */
	@Test
	public void actionRunnerRunsStoredRequests() throws Exception {
		// ac names two classes and r two request ids, one per line; the missing class and the id 0
		// each fail in their own result cell.
		String html = Web.post("/ECADeployer.ActionRunner.c", "inTopTab", "1", "ac", WfaCat.class.getName() + "\nno.such.Action",
				"r", "1\n0", "nl", "0", "nt", "1", "nn", "2", "o", "3", "et", "reject");
		assertTrue(html, html.contains("Execute Result :") && html.contains(">0</td>") && html.contains("[reject]节点1->2,操作人3,jkje=1000.00"));
		assertTrue(html, html.contains("ClassNotFoundException: no.such.Action") && html.contains("Unable Request ID."));
	}

	/**
	 * Posts with no body to /ECADeployer.<m>, where m carries the .c suffix and any query string.
	 */
	static String ajax(String m) throws Exception {
		return Web.post("/ECADeployer." + m);
	}

	/** Lists, then register two classes before a node, keep one (disabled, reordered) and drop the other. */
	@Test
	public void actionSettingRegistersAndEdits() throws Exception {
		// A random workflow id: 9 followed by a six-digit number from 100000 up to 899999, such as
		// 9100000, so its rows can be found and deleted at the end.
		String w = "9" + (100000 + (int) (Math.random() * 800000)), ac = WfaCat.class.getName(), ac2 = "ixmelor.erdm.wfact.ERD";
		assertTrue(Web.get("/ECADeployer.actionSetting.c").contains("action=\"/ECADeployer.actionSettingSave.c\""));
		assertTrue(ajax("aswts.c").contains("1::财务流程") && ajax("astws.c?t=1").contains("1::借款申请") && ajax("asn.c?t=1").contains("3::归档"));
		// A GET to the save page is refused with Post Only.
		assertTrue(Web.get("/ECADeployer.actionSettingSave.c?w=" + w + "&n=1&ab=1&ac=" + ac).contains("Post Only"));
		// Each ask/order/ac triplet registers one entry, and an empty ask means a new one.
		assertEquals("Success.", Web.post("/ECADeployer.actionSettingSave.c", "w", w, "n", "1", "ab", "1",
				"ask", "", "order", "100", "ac", ac, "ask", "", "order", "200", "ac", ac2));
		// Entries come back joined by ":::" with fields by "::": id, a flag that is 1 after
		// registration, order, class, then 3.
		String[] as = ajax("asnac.c?n=1&ab=1&w=" + w).split(":::");
		assertEquals(2, as.length);
		assertTrue(as[0], as[0].endsWith("::1::100::" + ac + "::3") && as[1].endsWith("::1::200::" + ac2 + "::3"));
		assertTrue(ajax("asac.c").contains(ac));
		String ops = "select count(1) t from workflow_addInOperate where workflowid = ? and objid = 1 and ispreadd = '1'";
		// Registering before node 1 also adds one workflow_addInOperate row with ispreadd '1'.
		assertEquals(1, SQL.select(SQL.sql.array(ops, w), EcologyDB.db()).getInt("t", 0));
		String id = as[0].split("::")[0];
		// Posting only the first id, with order 300, keeps that entry and removes the second
		// class; its flag turns to 0.
		assertEquals("Success.", Web.post("/ECADeployer.actionSettingSave.c", "w", w, "n", "1", "ab", "1", "ask", id, "order", "300", "ac", ac));
		assertEquals(id + "::0::300::" + ac + "::3", ajax("asnac.c?n=1&ab=1&w=" + w));
		// Removes the rows made under the random workflow id.
		SQL.edit(SQL.sql.array("delete from workflowActionSet where workflowid = ?", w), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from workflow_addInOperate where workflowid = ?", w), EcologyDB.db());
	}

	/** Browse the package, save and open a file; a path out of the text root is refused. */
	@Test
	public void packageFilesEditedInsideRootOnly() throws Exception {
		assertTrue(Web.get("/ECADeployer.textEditer.c?actionPackage=" + Pkg).contains("var _package = \"" + Pkg + "\";"));
		assertTrue(ajax("subs.c?actionPackage=" + Pkg).contains("loadText(\\'" + Pkg + "\\' , \\'WfaCat.txt\\');"));
		String f = "t" + RK.rk(6) + ".txt";
		assertTrue(Web.post("/ECADeployer.saveText.c", "actionPackage", Pkg, "textFile", f, "editerString", "a\nb").startsWith("Setting Success."));
		assertTrue(ajax("loadText.c?actionPackage=" + Pkg + "&textFile=" + f).endsWith("a\nb"));
		// Paths with ../ that leave the package root are refused: save answers Setting Fail. and
		// load returns empty text.
		assertEquals("Setting Fail.", Web.post("/ECADeployer.saveText.c", "actionPackage", Pkg, "textFile", "../../../" + f, "editerString", "x"));
		assertEquals("", ajax("loadText.c?actionPackage=" + Pkg + "&textFile=../../../../WEB-INF/prop/weaver.properties"));
		// The refused save must not have written the file into the text root directory either.
		assertFalse(new File(Text.toDirectory(""), f).exists());
		Text.toFile(Pkg, f).delete();
	}

	/** Field constants, workflow list, the _E library (dictionary, js?k=, _C with tokens) and the dynamic field map. */
	@Test
	public void fieldsWorkflowsAndScripts() throws Exception {
		String s = ajax("loadFields.c?workflowID=1");
		// loadFields writes one constant per field, with a javadoc of label, type and id; t0_
		// marks the main table and t1_ the first detail.
		assertTrue(s, s.contains("/** 借款金额 decimal(15,2) 102 */\npublic static final String t0_jkje = \"jkje\";") && s.contains("t1_fyxm = \"fyxm\";"));
		assertTrue(Web.get("/ECADeployer.fieldsReader.c").contains("'/ECADeployer.loadFields.c?workflowID=' + $('#id').val()"));
		assertTrue(Web.get("/ECADeployer.workflowList.c").contains("1&nbsp;/&nbsp;借款申请<br/>"));
		assertTrue(Web.get("/ECADeployer.cwjs.c").contains("<span onclick=\"toRow("));
		assertTrue(Web.get("/ECADeployer.js.c?k=cw").contains("var _E = "));
		s = Web.get("/ECADeployer._C.c?ui=2&rk=x");
		// _C takes UI from the ui parameter and writes everything on one line.
		assertTrue(s, s.contains("E.UEF = '.c'/*UEF*/;E.EV = '8';E.UI = '2';") && !s.contains("\n"));
		// Without ui, E.UI is empty.
		assertTrue(Web.get("/ECADeployer._C.c").contains("E.UI = '';"));
		s = Web.get("/ECADeployer.dymanicFields.c?w=1");
		// Workflow 1's dynamic fields are stored by detail index and exposed as window.t1; a
		// workflow with none gives only the empty array.
		assertTrue(s, s.contains("top._IxmelorDymanicFields[1]={_index:1,fyxm:'field105',je:'field106'};") && s.endsWith("window.t1=top._IxmelorDymanicFields[1];"));
		assertEquals("top._IxmelorDymanicFields=[];", Web.get("/ECADeployer.dymanicFields.c?w=999"));
	}
}
