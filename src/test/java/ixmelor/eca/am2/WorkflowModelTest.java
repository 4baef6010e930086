/*
 * Inserts a workflow of its own into workflow_base on form -12, registers a workflow model for it
 * through the edit page, and checks that a second registration is refused. It then checks the
 * field picker per table and label filter, and the key-field setting page, where a save creates,
 * updates or drops rows to match the posted list. The finally block deletes the workflow, and the
 * model and its fields when one was registered.
 */
package ixmelor.eca.am2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.ecp.common.EcologyDB;

import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * Workflow models (register once, key fields, field picker), through the started host, on a
 * workflow of its own that uses the sample form (bill -12: main jkje/jkyy/..., detail table 1 fyxm/je).
 */
public class WorkflowModelTest {

	private static List<WorkflowModelField> fields(String wm) {
		return SQL.list(EcologyDB.db(), WorkflowModelField.Keys.showOrder + " asc", WorkflowModelField.class, SQL.cd.equals(WorkflowModelField.Keys.wm, wm));
	}

	@Test
	public void registerOnceAndSetKeyFields() throws Exception {
		// w falls between 900000 and 999998. It is also written as activeversionid, so the
		// workflow is its own active version.
		String w = "" + (900000 + new Random().nextInt(99999)), name = "测试流程" + w;
		SQL.edit(SQL.sql.array("insert into workflow_base (id, workflowname, workflowtype, formid, doccategory, activeversionid) values (?, ?, 1, -12, '1,1,1', ?)", w, name, w), EcologyDB.db());
		// k stays null until the model is found, which tells the finally block whether model rows
		// need deleting.
		String k = null;
		try {
			String html = Web.post("/WorkflowModelEdit._save.c", "p-id", "", "p-workflowID", w, "_SaveType", "SaveOnly", "inTopTab", "1");
			assertTrue(html, html.contains("保存成功</span>');"));
			html = Web.post("/WorkflowModelEdit._save.c", "p-id", "", "p-workflowID", w, "_SaveType", "SaveOnly", "inTopTab", "1");
			assertTrue(html, html.contains("存在了重复的工作流；") && !html.contains("保存成功"));
			List<WorkflowModel> wms = SQL.list(EcologyDB.db(), WorkflowModel.class, SQL.cd.equals(WorkflowModel.Keys.workflowID, w));
			// Two posts leave only one model row.
			assertEquals(1, wms.size());
			k = wms.get(0).getId();
			html = Web.get("/WorkflowModelList.c?inTopTab=1");
			assertTrue(html, html.contains("<td>" + w + "</td><td>" + name + "</td><td><a href=\"javascript:Field('" + k + "')\""));

			// the picker lists the main fields, or with t=1 those of detail table 1 (l filters the label)
			html = Web.get("/WorkflowFieldBrowser.c?inTopTab=1&w=" + w);
			// Without t only main-table fields are listed, so jkje is present and the detail field
			// je is not. A main field's label ends with an empty table name.
			assertTrue(html, html.contains("_pick('jkje','jkje[借款金额|102(decimal(15,2)|)]')") && !html.contains("_pick('je'"));
			html = Web.get("/WorkflowFieldBrowser.c?inTopTab=1&w=" + w + "&t=1");
			assertTrue(html, html.contains("_pick('je','je[金额|106(decimal(15,2)|formtable_main_12_dt1)]')") && html.contains("_pick('fyxm'") && !html.contains("_pick('jkje'"));
			// l filters by label. The URL-encoded UTF-8 text keeps fyxm and drops je.
			html = Web.get("/WorkflowFieldBrowser.c?inTopTab=1&w=" + w + "&t=1&l=" + java.net.URLEncoder.encode("费用", "UTF-8"));
			assertTrue(html, html.contains("_pick('fyxm'") && !html.contains("_pick('je'"));

			// Every f-id is empty, so all three rows are new. f-tableIndex 1 puts je in detail
			// table 1.
			html = Web.post("/WorkflowModelFieldSetting.save.c", "inTopTab", "1", "k", k,
					"f-showOrder", "100", "f-tableIndex", "0", "f-name", "借款金额", "f-id", "", "f-key", "jkje",
					"f-showOrder", "200", "f-tableIndex", "1", "f-name", "金额", "f-id", "", "f-key", "je",
					"f-showOrder", "300", "f-tableIndex", "0", "f-name", "原因", "f-id", "", "f-key", "jkyy");
			assertTrue(html, html.contains("保存成功</span>');") && html.contains("<title>关键字段设定 - " + name + "</title>"));
			assertTrue(html, html.contains(">jkje[借款金额|102(decimal(15,2)|)]</a>") && html.contains(">je[金额|106(decimal(15,2)|formtable_main_12_dt1)]</a>"));
			List<WorkflowModelField> fs = fields(k);
			assertEquals(3, fs.size());
			// Ordered by showOrder, so je (200) is at index 1. Its table name is the _dt1 table,
			// while the index-0 field gets the main table.
			assertEquals("je|1|formtable_main_12_dt1", fs.get(1).getKey() + "|" + fs.get(1).getTableIndex() + "|" + fs.get(1).getTableName());
			assertEquals("jkje|0|formtable_main_12", fs.get(0).getKey() + "|" + fs.get(0).getTableIndex() + "|" + fs.get(0).getTableName());

			// change the first, keep the second, leave out the third
			html = Web.post("/WorkflowModelFieldSetting.save.c", "inTopTab", "1", "k", k,
					"f-showOrder", "100", "f-tableIndex", "0", "f-name", "申请金额", "f-id", fs.get(0).getId(), "f-key", "jkje",
					"f-showOrder", "200", "f-tableIndex", "1", "f-name", "金额", "f-id", fs.get(1).getId(), "f-key", "je");
			assertTrue(html, html.contains("保存成功</span>');"));
			// jkyy was left out of the post, so its row is deleted, and the rows that were sent
			// keep their ids.
			List<WorkflowModelField> after = fields(k);
			assertEquals(2, after.size());
			assertEquals(fs.get(0).getId() + "|申请金额", after.get(0).getId() + "|" + after.get(0).getName());
			assertEquals(fs.get(1).getId(), after.get(1).getId());
			assertFalse(Web.get("/WorkflowModelFieldSetting.c?inTopTab=1&k=" + k).contains("value=\"jkyy\""));
		} finally {
			// The workflow row is deleted in every case. Model rows go only when k was set, fields
			// before the model.
			SQL.edit(SQL.sql.array("delete from workflow_base where id = ?", w), EcologyDB.db());
			if (k != null) {
				SQL.edit(SQL.sql.array("delete from " + WorkflowModelField.table() + " where wm = ?", k), EcologyDB.db());
				SQL.edit(SQL.sql.array("delete from " + WorkflowModel.table() + " where id = ?", k), EcologyDB.db());
			}
		}
	}
}
