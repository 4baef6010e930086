/*
 * Exercises action models through the running host's pages and through a node action. The first
 * test builds a model, its fields and a deploy with a field mapping through the edit pages, copies
 * the deploy, and checks the lists and pickers, scraping new ids from the returned HTML with
 * find(). The second inserts model rows directly, runs Act on request 1 and checks what AM.v
 * returns. clean() removes such rows by id or by action class. The last test reads the form-mode
 * list and field pages.
 */
package ixmelor.eca.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.ECA;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.carry.ActionModelDeploy;
import ixmelor.eca.am.carry.ActionModelDeployField;
import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.eca.am.common.AM;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;

/**
 * The older action models (pages, AM.v from a node action) and the form-mode field browser, through the
 * started host. Sample: workflow 1 (借款申请, main field sqr=2, jkje=1000.00, request 1) and its version 2.
 */
public class ActionModelTest {

	/**
	 * Returns the first capture group of the first match, and fails the test with the whole page
	 * as message when nothing matches.
	 */
	private static String find(String html, String regex) {
		Matcher m = Pattern.compile(regex).matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	/** Model, fields (re-saved: updated by key, the dropped ones removed), deploy with a mapping, copy, lists and pickers. */
	@Test
	public void modelFieldsDeployCopyAndList() throws Exception {
		// A random action class and name keep reruns clear of the duplicate-action check.
		String ac = "test.am.Action" + RK.rk(8), name = "模型" + RK.rk(4);
		String html = Web.post("/ActionModelEdit.save.c", "inTopTab", "1", "p-id", "", "p-name", name, "p-actionClass", ac);
		assertTrue(html, html.contains("_E.e8o.alert('操作成功;')"));
		// The new model's id is read from the hidden p-id field of the page returned.
		String k = find(html, "name=\"p-id\" id=\"p-id\" type=\"hidden\" value=\"(\\w+)\"");
		// A second new model with the same action class is refused as a duplicate.
		html = Web.post("/ActionModelEdit.save.c", "inTopTab", "1", "p-id", "", "p-name", "x", "p-actionClass", ac);
		assertTrue(html, html.contains("存在了重复的动作"));
		assertTrue(Web.get("/ActionModelList.c?inTopTab=1").contains("<td>" + name + "</td><td>" + ac + "</td><td><a href=\"javascript:Edit('" + k + "')\""));
		assertTrue(Web.get("/ActionModelBrowser.c?inTopTab=1").contains("javascript:_pick('" + k + "','" + name + "')\">" + name + "</a></td><td>" + ac + "</td>"));

		// The first save has four fields; the second keeps applicant, renames amount, adds remark
		// and leaves out x1 and x2, which must be removed.
		Web.post("/ActionModelFieldEdit.save.c", "k", k, "f-name", "申请人", "f-key", "applicant", "f-defaultValue", "", "f-isRequird", "Y",
				"f-name", "金额", "f-key", "amount", "f-defaultValue", "0", "f-isRequird", "N", "f-name", "甲", "f-key", "x1", "f-defaultValue", "", "f-isRequird", "N",
				"f-name", "乙", "f-key", "x2", "f-defaultValue", "", "f-isRequird", "N");
		html = Web.post("/ActionModelFieldEdit.save.c", "inTopTab", "1", "k", k, "f-name", "申请人", "f-key", "applicant", "f-defaultValue", "", "f-isRequird", "Y",
				"f-name", "借款金额", "f-key", "amount", "f-defaultValue", "0", "f-isRequird", "N", "f-name", "备注", "f-key", "remark", "f-defaultValue", "无", "f-isRequird", "N");
		assertTrue(html, html.contains("_E.e8o.alert('操作成功;')") && html.contains("/**借款金额*/amount"));
		html = Web.get("/ActionModelFieldBrowser.c?inTopTab=1&k=" + k);
		// The picker ids of applicant and amount are what the deploy mapping refers to.
		String fa = find(html, "_pick\\('(\\w+)','申请人'\\)\">申请人</a></td><td>applicant</td>"), fm = find(html, "_pick\\('(\\w+)','借款金额'\\)\">借款金额</a></td><td>amount</td>");
		assertTrue(html, html.contains("<td>remark</td>") && !html.contains("<td>x1</td>") && !html.contains("<td>x2</td>"));

		// Maps applicant to sqr and amount to jkje, both on the main table (index 0).
		html = Web.post("/ActionModelDeployEdit.save.c", "inTopTab", "1", "p-id", "", "p-actionModel-id", k, "p-workflowID", "1",
				"f-modelField-id", fa, "f-fieldName", "sqr", "f-tableIndex", "0", "f-modelField-id", fm, "f-fieldName", "jkje", "f-tableIndex", "0");
		assertTrue(html, html.contains("_E.e8o.alert('操作成功;')") && html.contains("value=\"jkje\""));
		String d = find(html, "name=\"p-id\" id=\"p-id\" type=\"hidden\" value=\"(\\w+)\"");
		// Copying to workflows 1 and 2 yields a second deploy with its own id; the list then shows
		// the original and the copy on the newer version.
		html = Web.post("/ActionModelDeployEdit.copy.c", "inTopTab", "1", "p-id", d, "copyTo", "1,2", "p-actionModel-id", k, "p-workflowID", "1",
				"f-modelField-id", fa, "f-fieldName", "sqr", "f-tableIndex", "0", "f-modelField-id", fm, "f-fieldName", "jkje", "f-tableIndex", "0");
		assertTrue(html, html.contains("_E.e8o.alert('操作成功;')"));
		String d2 = find(html, "name=\"p-id\" id=\"p-id\" type=\"hidden\" value=\"(\\w+)\"");
		assertFalse(d.equals(d2));
		html = Web.get("/ActionModelDeployList.c?inTopTab=1&k=" + k);
		assertTrue(html, html.contains("value=\"" + d + "\"/></td><td>" + name + "</td><td>借款申请</td><td>1</td>"));
		assertTrue(html, html.contains("value=\"" + d2 + "\"/></td><td>" + name + "</td><td>借款申请(新版)</td><td>1</td>"));
		// Exactly two data rows: the first deploy and its copy.
		assertEquals(2, html.split("<tr class=\"Data").length - 1);
		html = Web.get("/ActionModelDeployEdit.c?inTopTab=1&p-id=" + d2);
		assertTrue(html, html.contains("value=\"" + fa + "\"") && html.contains("value=\"sqr\"") && html.contains("value=\"remark\""));
		clean("id", k);
	}

	/** Removes the model(s) with the given id / action class and their fields and deploys (the rows a test made). */
	private static void clean(String column, String value) {
		// Subquery selecting the matching model ids; mappings, deploys and fields are deleted
		// before the model rows they refer to.
		String m = " in (select id from " + ActionModel.table() + " where " + column + " = ?)";
		SQL.edit(SQL.sql.array("delete from " + ActionModelDeployField.table() + " where model" + m, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModelDeploy.table() + " where actionModel" + m, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModelField.table() + " where model" + m, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModel.table() + " where " + column + " = ?", value), EcologyDB.db());
	}

	public static class Act extends ECA {
		/**
		 * The model keys Act reads through AM.v.
		 */
		public enum K { applicant, amount, remark }
		static String seen;

		@Override
		protected String ecaAct() throws Exception {
			// The last call passes a 0d default, so amount comes back as a double (1000.0) rather
			// than as the form's text.
			seen = AM.v(this, null, K.applicant) + "|" + AM.v(this, null, K.amount) + "|" + AM.v(this, null, K.remark) + "|" + AM.v(this, null, K.amount, 0d);
			return null;
		}
	}

	/**
	 * Loads request 1, places it at node 1 submitting to node 2, and runs a new Act; the request
	 * stays in info[0], so the caller can read its message.
	 */
	private static String run(RequestInfo[] info) throws Exception {
		info[0] = new RequestService().getRequest(1);
		info[0].getRequestManager().setLastNodeid(1);
		info[0].getRequestManager().setNodeid(1);
		info[0].getRequestManager().setNextNodeid(2);
		info[0].getRequestManager().setSrc("submit");
		return new Act().execute(info[0]);
	}

	/** AM.v in a node action reads the deployed main field, or the model default; a required field left out stops the flow. */
	@Test
	public void amValueFromNodeAction() throws Exception {
		String ac = Act.class.getName();
		// Removes rows left by earlier runs for this action class.
		clean("actionClass", ac);
		ActionModel m = new ActionModel().setId(RK.rk()).setName("AM.v").setActionClass(ac);
		ActionModelField fa = new ActionModelField().setId(RK.rk()).setModel(m).setName("申请人").setKey("applicant").setIsRequird("Y");
		ActionModelField fm = new ActionModelField().setId(RK.rk()).setModel(m).setName("金额").setKey("amount").setIsRequird("N").setDefaultValue("0");
		ActionModelField fr = new ActionModelField().setId(RK.rk()).setModel(m).setName("备注").setKey("remark").setIsRequird("N").setDefaultValue("无");
		ActionModelDeploy d = new ActionModelDeploy().setId(RK.rk()).setActionModel(m).setWorkflowID("1");
		assertTrue(SQL.insert(m, EcologyDB.db()) && SQL.insert(fa, EcologyDB.db()) && SQL.insert(fm, EcologyDB.db()) && SQL.insert(fr, EcologyDB.db()) && SQL.insert(d, EcologyDB.db()));
		// At first only amount is mapped, while applicant is required and unmapped.
		assertTrue(SQL.insert(new ActionModelDeployField().setId(RK.rk()).setModelDeploy(d).setModel(m).setModelField(fm).setFieldName("jkje").setTableIndex(0), EcologyDB.db()));
		// a mapping of a field since removed from the model (ActionModelFieldEdit leaves such rows) is passed over
		assertTrue(SQL.insert(new ActionModelDeployField().setId(RK.rk()).setModelDeploy(d).setModel(m).setModelField(new ActionModelField().setId(RK.rk())).setFieldName("zt").setTableIndex(0), EcologyDB.db()));

		RequestInfo[] info = new RequestInfo[1];
		Act.seen = null;
		assertEquals("0", run(info));
		// The required check stops the action before ecaAct runs, so seen stays null.
		assertEquals(null, Act.seen);
		assertTrue(info[0].getRequestManager().getMessagecontent(), info[0].getRequestManager().getMessagecontent().contains("接口动作模型中的 申请人 字段是必须的但未维护"));

		// Mapped as upper-case SQR, applicant still reads sqr's value 2.
		assertTrue(SQL.insert(new ActionModelDeployField().setId(RK.rk()).setModelDeploy(d).setModel(m).setModelField(fa).setFieldName("SQR").setTableIndex(0), EcologyDB.db()));
		assertEquals("1", run(info));
		// applicant 2 from sqr, amount 1000.00 from jkje, remark from its default, then amount
		// again as a double.
		assertEquals("2|1000.00|无|1000.0", Act.seen);
	}

	/** FMKList lists the host's form modes; FMKShow writes the field lines of the mode's form, main table then detail. */
	@Test
	public void formModesAndTheirFields() throws Exception {
		String html = Web.get("/FMKList.c?inTopTab=1");
		assertTrue(html, html.contains("<td>1</td><td>借款台账</td><td>借款申请单的建模</td><td>-12</td><td>0</td><td><a href=\"javascript:Fields('-12')\""));
		assertTrue(html, html.contains("url : '/FMKShow.c?id=' + (id ? id : '')"));
		html = Web.get("/FMKShow.c?inTopTab=1&id=-12");
		String[] lines = { "// Fields Of Table [ formtable_main_12 ] :", "ValueField.c2d(\"formModeID\",int.class)", "ValueField.c2d(\"sqr\",int.class).setTipText(\"申请人 : { Type : int , ID : 101 }\")",
				"ValueField.c2d(\"jkje\",double.class)", "ValueField.c2d(\"jkyy\").setTipText", "// Fields Of Table [formtable_main_12_dt1 ] :",
				"ValueField.c2d(\"mainID\",int.class)", "ValueField.c2d(\"je\",double.class).setTipText(\"金额 : { Type : decimal(15,2) , ID : 106 }\")" };
		// Each line must be found after the previous one, which fixes the order of the main table
		// before the detail table.
		int at = 0;
		for (String l : lines) {
			int i = html.indexOf(l, at);
			assertTrue(l + "\n" + html, i > at);
			at = i;
		}
	}
}
