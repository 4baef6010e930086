/*
 * Lists action models with their action class and name. Each row has three links whose JavaScript
 * handlers open dialogs: the model editor, the field settings page (passing the row's key as "k")
 * and the deployment list. The "new" menu calls the edit handler with no id.
 */
package ixmelor.eca.am2.page;

import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;

import java.util.List;

public class ActionModel2List extends Lister {
	public static String PageKey = "ActionModel2List";
	@Override public String pageKey() {  return PageKey;  }
	
	@Override
	protected TableString table() {
		// The table SQL comes from the model class itself; this page only picks the columns and
		// links.
		TableSQL tableSQL = new ActionModel2().simpleTableSQL();
		TableString tableString = new TableString(tableSQL, TableString.Type.None);
		tableString.addTableColumn("动作类", ActionModel2.Keys.actionClass);
		tableString.addTableColumn("业务名称", ActionModel2.Keys.name);
		// Each link passes the row's primary key to the named handler defined in HTMLAbove.
		tableString.addClickLink("编辑", "Edit()", ActionModel2.pk());
		tableString.addClickLink("字段设定", "Field()", ActionModel2.pk());
		tableString.addClickLink("应用管理", "Deploy()", ActionModel2.pk());
		return tableString;
	}
	
	@Override
	protected String HTMLAbove() {
		return new StringBuilder().append(X.JavaSctipt(new StringBuilder()
			.append("\n	function Edit(id){")
			.append("\n		var p = !!id?('?p-id='+id):'';")
			.append("\n		_E.e8o.open(").append(new EDP(EU(ActionModel2Edit.class) + "'+p+'", 350, 550, "编辑")).append(");")
			.append("\n	}")
			.append("\n	function Field(id){")
			.append("\n		_E.e8o.open(").append(new EDP(EU(ActionModel2FieldEdit.class) + "?k='+id+'", 650, 800, "字段设定")).append(");")
			.append("\n	}")
			.append("\n	function Deploy(id){")
			.append("\n		_E.e8o.open(").append(new EDP(EU(ActionModel2DeployList.class) + "?k='+id+'", 650, 800, "应用管理")).append(");")
			.append("\n	}")
			.toString()
		)).toString();
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuReselect);
		menus.add(Menu.create("新建", "Edit()"));
		menus.add(menuExport);
	}
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("业务模型设定", TabPage.Image.Arrow.file);
	}
}
