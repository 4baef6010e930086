/*
 * Lists every action model with name and action-class columns and three links per row. HTMLAbove
 * emits the JavaScript functions Edit, Field and Deploy that these links call. They open
 * ActionModelEdit, ActionModelFieldEdit and ActionModelDeployList in dialogs, passing the row's
 * primary key as p-id or k. The top menu calls Edit() with no id to create a model.
 */
package ixmelor.eca.am.page;

import ixmelor.eca.am.carry.ActionModel;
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

@Deprecated
public class ActionModelList extends Lister {
	public static String PageKey = "ActionModelList";
	@Override
	public String pageKey() {
		return PageKey;
	}
	@Override
	protected TableString table() {
		TableSQL tableSQL = new ActionModel().simpleTableSQL();
		TableString tableString = new TableString(tableSQL);
		tableString.addTableColumn("模型名称", ActionModel.Keys.name);
		tableString.addTableColumn("模型动作类", ActionModel.Keys.actionClass);
		// The second argument must match a function name defined in HTMLAbove; each link passes
		// the row's primary key.
		tableString.addClickLink("编辑模型", "Edit()", ActionModel.pk());
		tableString.addClickLink("字段设定", "Field()", ActionModel.pk());
		tableString.addClickLink("应用管理", "Deploy()", ActionModel.pk());
		return tableString;
	}
	@Override
	protected String HTMLAbove() {
		return new StringBuilder()
				.append(X.JavaSctipt(new StringBuilder()
					.append("\n\tfunction Edit(id){"
							+ "\n\t\tvar p = !!id?('?p-id='+id):'';\n\t\t_E.e8o.open(")
				.append(new EDP(EU(ActionModelEdit.class)+"'+p+'",350,550,"编辑模型"))
				.append(");")
				.append("\n\t}")
				.append("\n\tfunction Field(id){")
				.append("\n\t\t_E.e8o.open(")
				.append(new EDP(EU(ActionModelFieldEdit.class)+"?k='+id+'",650,800,"模型字段设定"))
				.append(");")
				.append("\n\t}")
				.append("\n\tfunction Deploy(id){")
				.append("\n\t\t_E.e8o.open(")
				.append(new EDP(EU(ActionModelDeployList.class)+"?k='+id+'",650,800,"模型应用管理"))
				.append(");")
				.append("\n\t}")
				.toString()))
				.toString();
	}
	@Override
	protected void moreMenus(List<MoreMenu> MMs) {
		// Calling Edit() without an argument opens an empty edit form for a new model.
		MMs.add(Menu.create("新建模型", "Edit()").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("可用模型列表", TabPage.Image.Document.file);
	}

}
