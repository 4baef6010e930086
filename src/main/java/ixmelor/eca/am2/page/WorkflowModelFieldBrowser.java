/*
 * Lists the fields of one workflow model for picking, filtered by the wm request parameter. data
 * adds a computed column x, which joins each field's name, table index and key into one label, and
 * textColumn names x as the text returned on selection.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;

public class WorkflowModelFieldBrowser extends ListBrowser{
	public static String PageKey = "WorkflowModelFieldBrowser";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString data() {
		TableSQL sql = new WorkflowModelField().simpleTableSQL();
		// Builds the label through the database's own concatenation, e.g. name, then (表, the
		// index, 字段：, the key and ), aliased x.
		sql.setField(sql.getField()+","+defaultCMD.specially().concatString(WorkflowModelField.Keys.name+"",
				SQL.sql.sv("(表"),WorkflowModelField.Keys.tableIndex+"",
				SQL.sql.sv("字段："),WorkflowModelField.Keys.key+"",SQL.sql.sv(")"))+" x");
		sql.addWhere_equals(WorkflowModelField.Keys.wm, rp("wm"));
		TableString t = new TableString(sql);
		t.addTableColumn("字段信息", "x");
		return t;
	}

	@Override
	protected String textColumn() {
		return "x";
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("流程模型字段选择",TabPage.Image.Arrow.file);
	}

}
