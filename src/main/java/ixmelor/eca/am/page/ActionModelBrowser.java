/*
 * A selection list of action models: data() wraps ActionModel's simple query in a table with name
 * and action-class columns, and textColumn() gives the name key as its text column.
 * ActionModelDeployEdit opens it through Browser.create to pick a deployment's model.
 */
package ixmelor.eca.am.page;

import ixmelor.eca.am.carry.ActionModel;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;

@Deprecated
public class ActionModelBrowser extends ListBrowser {
	
	public static String PageKey = "ActionModelBrowser";
	@Override
	public String pageKey() { return PageKey; }

	@Override
	protected TableString data() {
		TableSQL t = new ActionModel().simpleTableSQL();
		TableString ts = new TableString(t);
		ts.addTableColumn("模型名称", ActionModel.Keys.name);
		ts.addTableColumn("模型动作类", ActionModel.Keys.actionClass);
		return ts;
	}

	@Override
	protected String textColumn() { return ""+ActionModel.Keys.name; }

	@Override
	protected TopTitle topTitle() { return new TopTitle("可用模型列表 - 选择", TabPage.Image.Document.file); }
	
}
