/*
 * Drives the action-model admin pages through Web posts and then checks the rows they leave in the
 * database: field definitions, deployments of a model to workflow 1 with their field mappings, and
 * copying a deployment to workflow version 2. The static helpers wm, wmField, model and clean
 * build and remove fixtures, and AM2Test uses them as well. Each test makes its own model, named
 * with an RK.rk(8) suffix, and calls clean on its id in a finally block, so the model's rows go
 * even when an assertion fails.
 */
package ixmelor.eca.am2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.ActionModel2DeployField;
import ixmelor.eca.am2.carry.ActionModel2Field;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Action model fields, deployments to the sample workflow 1 and the copy to its version 2, through
 * the started host. Each test makes a model of its own and removes it at the end.
 */
public class ActionModel2Test {

	/**
	 * Returns capture group 1 of the first match. A missing match fails the test with the whole
	 * page as its message, so callers can use the group without a null check.
	 */
	static String find(String html, String regex) {
		Matcher m = Pattern.compile(regex).matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	/** The workflow model of a workflow, registered through WorkflowModelEdit when there is none yet. */
	static WorkflowModel wm(String workflowID) throws Exception {
		// The page's answer is ignored. For a workflow that already has a model the page refuses a
		// second one (see WorkflowModelTest), and the lookup below reads the model whether it was
		// just made or already existed.
		Web.post("/WorkflowModelEdit._save.c", "p-id", "", "p-workflowID", workflowID, "_SaveType", "SaveOnly", "inTopTab", "1");
		return SQL.one(EcologyDB.db(), WorkflowModel.class, true, SQL.cd.equals(WorkflowModel.Keys.workflowID, workflowID));
	}

	static WorkflowModelField wmField(WorkflowModel wm, int tableIndex, String key) {
		// Inserted directly, not through the setting page, with a name suffixed by RK.rk(4) and
		// showOrder 900. Callers must pass the field to clean, which deletes workflow-model fields
		// only by the ids handed to it.
		WorkflowModelField f = new WorkflowModelField().setId(RK.rk()).setWm(wm).setTableIndex(tableIndex).setKey(key).setName("测" + key + RK.rk(4)).setShowOrder(900);
		assertTrue(SQL.insert(f, EcologyDB.db()));
		return f;
	}

	/** A model with the fields key:default. */
	static ActionModel2 model(String actionClass, String... keyDefaults) {
		ActionModel2 m = new ActionModel2().setId(RK.rk()).setName("模型" + RK.rk(4)).setActionClass(actionClass);
		assertTrue(SQL.insert(m, EcologyDB.db()));
		for (int i = 0; i < keyDefaults.length; i++) {
			// The limit -1 keeps a trailing empty part, so "reason:" gives ["reason", ""] and an
			// empty default; without it kd[1] would not exist for such entries. An entry with no
			// colon at all throws here.
			String[] kd = keyDefaults[i].split(":", -1);
			// showOrder is the argument position 0, 1, 2 and so on, so fields() returns them in
			// the order given, and every field is saved as not required.
			assertTrue(SQL.insert(new ActionModel2Field().setId(RK.rk()).setAm2(m).setShowOrder(i).setKey(kd[0]).setName("字段" + kd[0]).setDefaultValue(kd[1]).setIsRequird("N"), EcologyDB.db()));
		}
		return m;
	}

	/** Removes the models with this action class (or id) and their fields and deploys, and the given workflow-model fields. */
	static void clean(String column, String value, WorkflowModelField... wmfs) {
		// Subquery that selects the models whose column equals value. The deploy-field, deploy and
		// model-field rows are deleted before the model rows, because once the models are gone
		// this subquery would match nothing.
		String in = " in (select id from " + ActionModel2.table() + " where " + column + " = ?)";
		SQL.edit(SQL.sql.array("delete from " + ActionModel2DeployField.table() + " where am2" + in, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModel2Deploy.table() + " where am2" + in, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModel2Field.table() + " where am2" + in, value), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ActionModel2.table() + " where " + column + " = ?", value), EcologyDB.db());
		// Workflow-model fields are not reached through the model, so only those passed in are
		// deleted, by id.
		for (WorkflowModelField f : wmfs)
			SQL.edit(SQL.sql.array("delete from " + WorkflowModelField.table() + " where id = ?", f.getId()), EcologyDB.db());
	}

	private static List<ActionModel2Field> fields(String am2) {
		// Ordered by showOrder ascending, so index 0 is the field with the lowest show order.
		return SQL.list(EcologyDB.db(), ActionModel2Field.Keys.showOrder + " asc", ActionModel2Field.class, SQL.cd.equals(ActionModel2Field.Keys.am2, am2));
	}

	/** Fields are defined, shown with the save result and the Keys helper, then one changed and one removed. */
	@Test
	public void modelFieldsSavedChangedRemoved() throws Exception {
		// No keyDefaults, so the model starts empty and the first save creates all three fields.
		ActionModel2 m = model("test.am2.Fields" + RK.rk(8));
		try {
			String html = Web.post("/ActionModel2FieldEdit.save.c", "inTopTab", "1", "k", m.getId(),
					"f-showOrder", "100", "f-name", "金额", "f-key", "amount", "f-defaultValue", "0", "f-isRequird", "Y",
					"f-showOrder", "200", "f-name", "原因", "f-key", "reason", "f-defaultValue", "", "f-isRequird", "N",
					"f-showOrder", "300", "f-name", "币种", "f-key", "currency", "f-defaultValue", "CNY", "f-isRequird", "N");
			assertTrue(html, html.contains("保存成功</span>');"));
			assertTrue(html, html.contains("/**金额*/amount<br/>,/**原因*/reason<br/>,/**币种*/currency"));
			List<ActionModel2Field> fs = fields(m.getId());
			assertEquals(3, fs.size());
			// Row 0 is amount because its showOrder of 100 is the lowest. Its default 0 and
			// required flag Y come from the first posted row.
			assertEquals("amount|0|Y", fs.get(0).getKey() + "|" + fs.get(0).getDefaultValue() + "|" + fs.get(0).getIsRequird());

			// The whole list is sent again without reason and without any f-id. The asserts below
			// expect reason's row to be removed, and amount to keep its row id while its name,
			// default and required flag change.
			html = Web.post("/ActionModel2FieldEdit.save.c", "inTopTab", "1", "k", m.getId(),
					"f-showOrder", "100", "f-name", "借款金额", "f-key", "amount", "f-defaultValue", "5", "f-isRequird", "N",
					"f-showOrder", "300", "f-name", "币种", "f-key", "currency", "f-defaultValue", "CNY", "f-isRequird", "N");
			assertTrue(html, html.contains("保存成功</span>');") && html.contains("/**借款金额*/amount<br/>,/**币种*/currency<br/>"));
			List<ActionModel2Field> after = fields(m.getId());
			assertEquals(2, after.size());
			assertEquals(fs.get(0).getId() + "|借款金额|5|N", after.get(0).getId() + "|" + after.get(0).getName() + "|" + after.get(0).getDefaultValue() + "|" + after.get(0).getIsRequird());
			assertEquals("currency", after.get(1).getKey());
		} finally {
			clean("id", m.getId());
		}
	}

	/** Deploy to workflow 1 (once; not to a workflow without a model), map fields to workflow-model fields or fixed values, change a mapping. */
	@Test
	public void deployAndMapFields() throws Exception {
		WorkflowModel wm = wm("1");
		// jkje goes in table index 0 and je in index 1. The field browser later shows that index
		// in each label.
		WorkflowModelField jkje = wmField(wm, 0, "jkje"), je = wmField(wm, 1, "je");
		ActionModel2 m = model("test.am2.Deploy" + RK.rk(8), "amount:0", "reason:");
		try {
			// New deploy: p-id is empty and p-wm-id is 1. The reply names workflow 1 and carries
			// an fx_/fv_ input pair for each model key.
			String html = Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", "", "p-am2-id", m.getId(), "p-wm-id", "1");
			assertTrue(html, html.contains("保存成功</span>');") && html.contains("借款申请[<b>1</b>]") && html.contains("name=\"fx_amount\"") && html.contains("name=\"fv_reason\""));
			// The page chose the deploy id, so it is read back from the hidden p-id input.
			String d = find(html, "name=\"p-id\" id=\"p-id\" type=\"hidden\" value=\"(\\w+)\"");
			// The same model on the same workflow must now be refused as a duplicate.
			html = Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", "", "p-am2-id", m.getId(), "p-wm-id", "1");
			assertTrue(html, html.contains("存在了重复的应用流程；"));
			// A workflow that has no workflow model is refused.
			html = Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", "", "p-am2-id", m.getId(), "p-wm-id", "987654321");
			assertTrue(html, html.contains("所选择的应用流程不存在<b>流程模型</b>"));
			html = Web.get("/ActionModel2DeployList.c?inTopTab=1&k=" + m.getId());
			assertTrue(html, html.contains("<td>" + m.getName() + "</td><td>1</td><td>借款申请</td><td><a href=\"javascript:WVL('" + d + "')\""));
			// Splitting on the data-row marker gives one more piece than there are rows, so this
			// asserts exactly one deploy row for the model.
			assertEquals(1, html.split("<tr class=\"Data").length - 1);
			html = Web.get("/WorkflowModelFieldBrowser.c?inTopTab=1&wm=" + wm.getId());
			assertTrue(html, html.contains("_pick('" + je.getId() + "','" + je.getName() + "(表1字段：je)')"));

			// Update with p-id set. fx_ carries a workflow-model field id and fv_ a fixed value,
			// so amount maps to jkje and reason maps only to a fixed value.
			html = Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", d, "p-am2-id", m.getId(), "p-wm-id", "",
					"fx_amount", jkje.getId(), "fv_amount", "", "fx_reason", "", "fv_reason", "出差借款");
			assertTrue(html, html.contains("保存成功</span>');") && html.contains(">" + jkje.getName() + "(表0字段：jkje)</a>") && html.contains("value=\"出差借款\""));
			assertEquals("amount=" + jkje.getId() + "|reason=|出差借款", mapping(d));

			// Remapping amount to je must replace its mapping rather than add one, so the string
			// still holds two keys.
			html = Web.post("/ActionModel2DeployEdit.save.c", "inTopTab", "1", "p-id", d, "p-am2-id", m.getId(), "p-wm-id", "",
					"fx_amount", je.getId(), "fv_amount", "", "fx_reason", "", "fv_reason", "出差借款");
			assertTrue(html, html.contains(">" + je.getName() + "(表1字段：je)</a>"));
			assertEquals("amount=" + je.getId() + "|reason=|出差借款", mapping(d));
		} finally {
			clean("id", m.getId(), jkje, je);
		}
	}

	/** The deploy's field rows as key=wmField|fixValue, in show order. */
	private static String mapping(String deploy) {
		// Builds key=wmFieldId for each row, with an empty id when none is set, and appends
		// |fixValue only when it is non-empty. For example, "amount=X|reason=|V".
		StringBuilder s = new StringBuilder();
		for (ActionModel2DeployField f : SQL.list(EcologyDB.db(), ActionModel2DeployField.Keys.showOrder + " asc", ActionModel2DeployField.class,
				SQL.cd.equals(ActionModel2DeployField.Keys.am2Deploy, deploy))) {
			// Carries this row's am2Field in from the database before its key is read below.
			SQL.orm_Carry(java.util.Collections.singletonList(f), ActionModel2DeployField.Keys.am2Field.key(), EcologyDB.db());
			s.append(s.length() > 0 ? "|" : "").append(f.getAm2Field().getKey()).append("=").append(f.getWmField().getId() == null ? "" : f.getWmField().getId());
			if (f.getFixValue() != null && !f.getFixValue().isEmpty()) s.append("|").append(f.getFixValue());
		}
		return s.toString();
	}

	private static int count(String sql, Object... args) {
		// The query must alias its count column as t.
		return SQL.select(SQL.sql.array(sql, args), EcologyDB.db()).getInt("t", 0);
	}

	/** A deploy on workflow 1 is copied once to version 2, into version 2's one workflow model; a fixed-value field adds no model field. */
	@Test
	public void copyDeployToOtherVersion() throws Exception {
		WorkflowModel wm = wm("1");
		WorkflowModelField jkje = wmField(wm, 0, "jkje");
		ActionModel2 m = model("test.am2.Version" + RK.rk(8), "amount:0", "currency:");
		try {
			// The deploy and both of its field rows are inserted directly: amount is mapped to
			// jkje, and currency to the fixed value USD.
			ActionModel2Deploy d = new ActionModel2Deploy().setId(RK.rk()).setAm2(m).setWm(wm);
			assertTrue(SQL.insert(d, EcologyDB.db()));
			List<ActionModel2Field> fs = fields(m.getId());
			assertTrue(SQL.insert(new ActionModel2DeployField().setId(RK.rk()).setAm2Deploy(d).setAm2(m).setAm2Field(fs.get(0)).setShowOrder(1).setWmField(jkje), EcologyDB.db()));
			assertTrue(SQL.insert(new ActionModel2DeployField().setId(RK.rk()).setAm2Deploy(d).setAm2(m).setAm2Field(fs.get(1)).setShowOrder(2).setFixValue("USD"), EcologyDB.db()));

			String html = Web.get("/WorkflowVersionList.c?inTopTab=1&k=" + d.getId());
			// Workflow 2 is listed as an inactive, undeployed version of workflow 1, with a
			// Save('2') link, while version 1 shows as active and deployed.
			assertTrue(html, html.contains("<td>2</td><td>借款申请(新版)</td><td>停用版本</td><td>未部署</td><td><a href=\"javascript:Save('2')\""));
			assertTrue(html, html.contains("<td>1</td><td>借款申请</td><td>活动版本</td><td>已部署</td>"));
			String wms = "select count(1) t from " + WorkflowModel.table() + " where workflowID = ?";
			// Version 2 may already have a workflow model from an earlier run. The copy must
			// create one only when there is none, hence the max(before, 1) below.
			int before = count(wms, "2");
			html = Web.post("/WorkflowVersionList._save.c", "inTopTab", "1", "k", d.getId(), "w", "1", "am2", m.getId(), "v", "2");
			assertTrue(html, html.contains("_E.e8o.alert('同步操作完成')") && html.contains("<td>2</td><td>借款申请(新版)</td><td>停用版本</td><td>已部署</td>"));
			assertEquals(Math.max(before, 1), count(wms, "2"));
			WorkflowModel wm2 = SQL.one(EcologyDB.db(), WorkflowModel.class, true, SQL.cd.equals(WorkflowModel.Keys.workflowID, "2"));
			ActionModel2Deploy d2 = SQL.one(EcologyDB.db(), ActionModel2Deploy.class, true, SQL.cd.equals(ActionModel2Deploy.Keys.am2, m.getId()),
					SQL.cd.equals(ActionModel2Deploy.Keys.wm, wm2.getId()));
			String m2 = mapping(d2.getId());
			// In the copy, amount points at some field id under wm2, and currency keeps only its
			// fixed value USD.
			assertTrue(m2, m2.matches("amount=\\w+\\|currency=\\|USD"));
			// substring(7, ...) skips "amount=", which is 7 characters, and takes the field id up
			// to the first '|'.
			WorkflowModelField f2 = SQL.one(EcologyDB.db(), WorkflowModelField.class, true, SQL.cd.equals(WorkflowModelField.pk(), m2.substring(7, m2.indexOf('|'))));
			// The copied field keeps table index 0 and key jkje, and gets the main table name
			// formtable_main_12.
			assertEquals(wm2.getId() + "|0|jkje|formtable_main_12", f2.getWm().getId() + "|" + f2.getTableIndex() + "|" + f2.getKey() + "|" + f2.getTableName());
			// The fixed-value currency row must not create a workflow-model field with an empty
			// key.
			assertEquals(0, count("select count(1) t from " + WorkflowModelField.table() + " where wm = ? and (key_ is null or key_ = '')", wm2.getId()));

			// A second copy to the same version is refused, which leaves two deploys: the original
			// and version 2's.
			html = Web.post("/WorkflowVersionList._save.c", "inTopTab", "1", "k", d.getId(), "w", "1", "am2", m.getId(), "v", "2");
			assertTrue(html, html.contains("_E.e8o.alert('业务模型应用已经存在')"));
			assertEquals(2, count("select count(1) t from " + ActionModel2Deploy.table() + " where am2 = ?", m.getId()));
		} finally {
			// The deploy copied to version 2 has the same am2, so clean deletes it and its field
			// rows too.
			clean("id", m.getId(), jkje);
		}
	}
}
