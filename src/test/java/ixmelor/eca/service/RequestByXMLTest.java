/*
 * Tests the XML request service page: the example request it shows for a workflow, switching the
 * service implementation (checked in the services.xml file) and its loggers, and executing XML
 * that creates workflow requests. xml builds a request for workflow 1 with creator 2, a main block
 * and rows for detail table 1; run posts it for execution and returns the page from its result
 * heading on; request finds the created requests by title. Settings a test changes are put back in
 * finally blocks.
 */
package ixmelor.eca.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.common.ES;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.common.Text;
import ixmelor.txt.sc.RK;

import java.io.File;

import org.junit.Test;

/**
 * The XML request service page (RequestByXML.c tab bar, RequestByXMLServiceManager.c) on the sample
 * workflow 1 (form formtable_main_12 with detail table 1).
 */
public class RequestByXMLTest {

	/** another implementation, found by the page's class path scan */
	public static class Echo implements RequestByXMLSender {
		public String send(String xml) {
			// Returns only the input length, so running "<x/>" shows "echo 4".
			return "echo " + xml.length();
		}
	}

	static final String Page = "/RequestByXMLServiceManager.c";

	static String run(String xml) throws Exception {
		// isExecute makes the page run executeXml. indexOf gives -1 when the result heading is
		// missing, and substring then throws.
		String p = Web.post(Page, "inTopTab", "1", "isExecute", "1", "executeXml", xml);
		return p.substring(p.indexOf("执行结果"));
	}

	static String xml(String title, String submit, String main, String... rows) {
		// Values are appended without escaping, so title and main must already be valid XML. A
		// detail block with index 1 is always written, empty when there are no rows.
		StringBuilder s = new StringBuilder("<request><workflowID>1</workflowID><creater>2</creater><title>").append(title)
				.append("</title><submit>").append(submit).append("</submit><main>").append(main).append("</main><detail index=\"1\">");
		for (String r : rows) s.append("<row>").append(r).append("</row>");
		return s.append("</detail></request>").toString();
	}

	static DataSet request(String title) {
		// i and n are the request id and its current node. m.* adds the main form columns.
		return SQL.select(SQL.sql.array("select r.requestid i, r.currentnodeid n, m.* from workflow_requestbase r join formtable_main_12 m on m.requestid = r.requestid where r.requestname = ?", title), EcologyDB.db());
	}

	static String services() throws Exception {
		return Text.get(new File(ES.bp(), "classbean/META-INF/xfire/services.xml"));
	}

	@Test
	public void pageShowsExampleSetsImplementationAndLoggers() throws Exception {
		String tab = Web.get("/RequestByXML.c");
		assertTrue(tab, tab.contains("'/RequestByXMLServiceManager.c?inTopTab=1") && tab.contains("'/WDTRLister.c?inTopTab=1"));

		String p = Web.get(Page + "?inTopTab=1&requestExample=1");
		// Either message is accepted because an earlier run may already have set the
		// implementation.
		assertTrue(p, p.contains("接口已经就绪。") || p.contains("接口已经成功设置，请重新启动服务。"));
		assertTrue(services().contains("<implementationClass>ixmelor.eca.common.RequestByXML</implementationClass>"));
		assertTrue(p, p.contains("&lt;workflowID>1&lt;/workflowID>") && p.contains("&lt;!--&nbsp;借款金额&nbsp;:&nbsp;decimal(15,2)&nbsp;--></br>&nbsp;&nbsp;&nbsp;&nbsp;&lt;jkje/>")
				&& p.contains("&lt;detail&nbsp;index=\"1\"></br>&nbsp;&nbsp;&nbsp;&nbsp;&lt;row>") && p.contains("&lt;je/>"));
		// A workflow id that does not exist gives the example-failure message.
		assertTrue(Web.get(Page + "?inTopTab=1&requestExample=987654").contains("生成示例流程XML失败。"));

		// The page's option values use dashes where the class name has dots.
		String echo = Echo.class.getName().replace('.', '-');
		try {
			// Setting and executing in one post, so the reply already shows Echo's result.
			p = Web.post(Page, "inTopTab", "1", "isSet", "1", "isReload", "1", "serviceImplementation", echo, "isExecute", "1", "executeXml", "<x/>");
			assertTrue(p, p.contains("接口已经成功设置，请重新启动服务。") && p.contains("<option value=\"" + echo + "\" selected=\"selected\">"));
			assertTrue(p, p.contains("XML执行失败，系统原因：<br/>echo 4"));
			assertTrue(services().contains("<implementationClass>" + Echo.class.getName() + "</implementationClass>"));
		} finally {
			// Puts the default implementation back whatever the assertions did.
			Web.post(Page, "inTopTab", "1", "isSet", "1", "serviceImplementation", "ixmelor-eca-common-RequestByXML");
		}
		assertTrue(services().contains("<implementationClass>ixmelor.eca.common.RequestByXML</implementationClass>"));

		String m = "log" + RK.rk(8);
		try {
			// submit is N and the main block has an unknown field, nosuch. The asserts below
			// expect the log to hold the title and the jkyy value, and no request to exist.
			p = Web.post(Page, "inTopTab", "1", "requestLogger", "Y", "WDTRLogger", "Y", "isExecute", "1", "executeXml", xml(m, "N", "<jkyy>" + m + "</jkyy><nosuch>1</nosuch>"));
			assertTrue(p, p.contains("<option value=\"Y\" selected=\"selected\">开启</option></select><script type=\"text/javascript\">_E.editer.create({ key : 'WDTRLogger'"));
		} finally {
			Web.post(Page, "inTopTab", "1", "requestLogger", "N", "WDTRLogger", "N");
		}
		String log = Web.get("/LogReader.c?inTopTab=1");
		// The log may show the title escaped or raw.
		assertTrue(log.contains("&lt;title&gt;" + m) || log.contains("<title>" + m));
		assertTrue(log.contains("[0][jkyy] " + m));
		assertEquals(0, request(m).size());
	}

	@Test
	public void xmlCreatesTheRequestWithItsDetailRows() throws Exception {
		String t = "xml" + RK.rk(8);
		// Two detail rows, and submit N leaves the new request at node 1.
		String r = run(xml(t, "N", "<sqr>3</sqr><jkje>88.5</jkje><jkyy>出差" + t + "</jkyy><zt>1</zt>", "<fyxm>交通</fyxm><je>50</je>", "<fyxm>餐费</fyxm><je>38.5</je>"));
		DataSet d = request(t);
		assertEquals(1, d.size());
		assertTrue(r, r.contains("XML执行成功，新的流程ID为：" + d.get("i") + "<"));
		assertEquals("1", d.get("n"));
		// jkje was sent as 88.5 and reads back as 88.50.
		assertEquals("3|88.50|出差" + t + "|1", d.get("sqr") + "|" + d.get("jkje") + "|" + d.get("jkyy") + "|" + d.get("zt"));
		String look = Web.get("/RequestDataLooker.c?inTopTab=1&x=1&requestID=" + d.get("i"));
		assertTrue(look, look.contains("出差" + t) && look.contains("交通") && look.contains("50.00") && look.contains("餐费") && look.contains("38.50"));

		// submit Y moves the request on to node 2.
		run(xml(t + "Y", "Y", "<sqr>3</sqr>"));
		assertEquals("2", request(t + "Y").get("n"));
	}

	@Test
	public void unknownWorkflowOrFieldGivesTheErrorAndCreatesNothing() throws Exception {
		String t = "bad" + RK.rk(8);
		// The replace swaps in a workflow id that does not exist.
		String r = run(xml(t, "N", "<sqr>3</sqr>").replace("<workflowID>1<", "<workflowID>987654<"));
		assertTrue(r, r.contains("XML执行失败，系统原因：<br/>流程[987654]不存在"));
		// An unknown field in one detail row fails the whole request, so no request with this
		// title exists.
		r = run(xml(t, "N", "<sqr>3</sqr>", "<fyxm>a</fyxm><nosuch>1</nosuch>"));
		assertTrue(r, r.contains("明细表1字段[nosuch]不存在"));
		assertEquals(0, request(t).size());
	}
}
