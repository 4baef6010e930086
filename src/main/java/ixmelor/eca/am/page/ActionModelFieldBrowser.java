/*
 * Selection list of the ActionModelField rows that belong to the model given by the k parameter.
 * It shows field name and value-key columns and reports the name column as the text column.
 */
package ixmelor.eca.am.page;

import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;

@Deprecated
public class ActionModelFieldBrowser extends ListBrowser {
	public static String PageKey = "ActionModelFieldBrowser";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString data() {
		TableSQL tableSQL = new ActionModelField().simpleTableSQL();
		// Only fields whose model column equals k are listed; the k value comes from whatever page
		// opens this browser.
		tableSQL.addWhere_equals(ActionModelField.Keys.model, rp("k"));
		TableString tableString = new TableString(tableSQL);
		tableString.addTableColumn("字段名称", ActionModelField.Keys.name);
		tableString.addTableColumn("字段取值键", ActionModelField.Keys.key);
		return tableString;
	}
	@Override
	protected String textColumn() {
		// Returns the name key rendered as a string, so the name column supplies each row's text.
		return new StringBuilder().append(ActionModelField.Keys.name).toString();
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("可用字段列表 - 选择",TabPage.Image.Document.file);
	}

}
