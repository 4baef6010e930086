/*
 * Tests the built-in pages through the running program: today's log in both readers, SQLRunner
 * running SQL only with its key, SQLCatcher listing the statements a page runs, the class-init
 * tester, the combo-box browser and its data, and the DP lister and editer over a configured list.
 * Each test reaches its page over HTTP and checks the returned text.
 */
package ixmelor.ecp.p.implemented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.p.SQLRunner;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.dcp.list.carry.DCPLister;
import ixmelor.ecp.dcp.list.carry.ListerColumn;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.net.URLEncoder;

import org.junit.Test;

/**
 * The built-in pages, through the started program (pages asked with inTopTab=1, i.e. as shown inside their tab).
 */
public class BuiltInExecutersTest {

	/** a class whose static initialisation fails */
	public static class BadInit {
		static {
			// A bare throw would not compile, because a static initializer must be able to
			// complete normally; the if (true) gets around that.
			if (true) throw new IllegalStateException("badInit");
		}
	}

	@Test
	public void logReadersShowTodaysLog() throws Exception {
		String m = "log" + RK.rk(9);
		Logger.log(m);
		assertTrue(Web.get("/LogReader.c?inTopTab=1").contains(m));
		assertTrue(Web.get("/LogReader4DB.c?inTopTab=1").contains(m));
		assertFalse(Web.get("/LogReader4DB.c?inTopTab=1&d=2000-01-01").contains(m));
	}

	private static String sql(String k, String sql) throws Exception {
		// Every call posts both the key and the statement.
		return Web.post("/SQLRunner.c", "inTopTab", "1", "k", k, "sql", sql);
	}

	@Test
	public void sqlRunnerRunsOnlyWithItsKey() throws Exception {
		String k = SQLRunner.k;
		// Dropping first clears a table left from an earlier run.
		sql(k, "drop table if exists sqlrunner_test");
		sql(k, "create table sqlrunner_test (id int, n varchar(20))");
		try {
			assertTrue(sql(k, "insert into sqlrunner_test values (1, 'row_one'), (2, 'row_two')").contains("影响行数：2"));
			assertTrue(sql(k, "update sqlrunner_test set n = 'row_three' where id = 2").contains("影响行数：1"));
			String rows = sql(k, "select n from sqlrunner_test order by id");
			assertTrue(rows, rows.contains("行数：2") && rows.contains("row_one") && rows.contains("row_three"));
			// The wrong key is refused, and the next count of 2 shows its insert did not run.
			assertTrue(sql("x" + k, "insert into sqlrunner_test values (3, 'row_wrongkey')").contains("密钥错误"));
			assertTrue(sql(k, "select n from sqlrunner_test").contains("行数：2"));
		} finally {
			sql(k, "drop table sqlrunner_test");
		}
	}

	@Test
	public void sqlCatcherShowsTheStatementsOfARequest() throws Exception {
		// u names the page to run, and each captured statement is shown as an li item.
		String p = Web.post("/SQLCatcher.c", "inTopTab", "1", "u", "/RequestDataLooker.c?inTopTab=1&x=1&requestID=1");
		assertTrue(p, p.contains("<li>select workflowID w,requestID r from workflow_requestBase") && p.contains("<li>select * from formtable_main_12"));
	}

	@Test
	public void classInitTesterTellsGoodFromFailingInit() throws Exception {
		assertTrue(Web.get("/CLASSINITTESTER.c?inTopTab=1&c=ixmelor.txt.carry.TL").contains("初始化成功"));
		String bad = Web.get("/CLASSINITTESTER.c?inTopTab=1&c=" + URLEncoder.encode(BadInit.class.getName(), "UTF-8"));
		// The page must report the failure and carry the initializer's message, badInit.
		assertTrue(bad, bad.contains("静态初始化失败") && bad.contains("badInit"));
	}

	@Test
	public void cbbFramesAListBrowserAndComboBoxAnswersTypedText() throws Exception {
		// CBB frames the browser page with inTopTab=1 and p added; & is escaped as &amp; in the
		// src attribute.
		assertTrue(Web.get("/CBB.c?p=IxmelorAtt-GroupBrowser").contains("src=\"/IxmelorAtt-GroupBrowser.c?inTopTab=1&amp;p=IxmelorAtt-GroupBrowser\""));
		Web.get("/IxmelorAtt-GroupBrowser.c?inTopTab=1");
		assertEquals(200, Web.status);
		// f gives the id and name fields, t the table and q the typed text. Matches come back as
		// JSON with a name key.
		String j = Web.get("/E8BrowserComboBoxDataFrom.c?f=id,lastName&t=hrmResource&q=" + URLEncoder.encode("张", "UTF-8"));
		assertTrue(j, j.contains("\"name\":\"张三\"") && j.contains("\"name\":\"张丽\"") && !j.contains("李四"));
		// the table must be a name: a query in its place is not run
		assertEquals("[]", Web.get("/E8BrowserComboBoxDataFrom.c?f=id,lastName&t=" + URLEncoder.encode("(select id, lastName from hrmResource)", "UTF-8") + "&q="));
	}

	@Test
	public void dpListerAndEditerServeTheConfiguredList() throws Exception {
		// The fixed where keeps only ids below 3, ordered by id ascending.
		DCPLister c = new DCPLister().setId(RK.rk()).setName("dp").setPage_title("dp people")
				.setTbStr_fields("t.id,t.lastName").setTbStr_from("from hrmResource t").setTbStr_fixWhere("t.id < 3").setTbStr_pk("t.id").setTbStr_dfOrderBy("t.id").setTbStr_dfSortBy("asc");
		SQL.insert(c, EcologyDB.db());
		SQL.insert(new ListerColumn().setId(RK.rk()).setLister(c).setTitle("dpname").setDataKey("lastName").setShowOrder(1), EcologyDB.db());
		String list = Web.get("/DP-Lister.c?inTopTab=1&_k=" + c.getId());
		assertTrue(list, list.contains("dpname") && list.contains("张三") && !list.contains("张丽"));
		// An unknown key redirects, as in the DCP list.
		Web.get("/DP-Lister.c?inTopTab=1&_k=none");
		assertEquals(302, Web.status);
		// The editer page's form posts to DP-Editer.save.c.
		assertTrue(Web.get("/DP-Editer.c?inTopTab=1&p-id=" + c.getId()).contains("/DP-Editer.save.c"));
	}
}
