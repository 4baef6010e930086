/*
 * Admin list of all configured table functions, showing name, description and table parameter.
 * Each row's edit link and the New menu item open SAPTableFunctionEdit in a 550 by 550 popup
 * through the Edit script from HTMLAbove.
 */
package ixmelor.sap.page;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;
import ixmelor.sap.carry.SAPTableFunction;

import java.util.List;

public class SAPTableFunctionList extends Lister{

	/**
	 * There is no where clause, so every stored function is listed; SAPTableFunctionBrowser shows
	 * this same grid.
	 */
	protected TableString table() {
		TableSQL tableSQL = new SAPTableFunction().simpleTableSQL();
		TableString tableString = new TableString(tableSQL,TableString.Type.None);
			tableString.addTableColumn("SAP函数名", SAPTableFunction.Keys.name);
			tableString.addTableColumn("描述", SAPTableFunction.Keys.remark);
			tableString.addTableColumn("表字段", SAPTableFunction.Keys.tableName);
			tableString.addClickLink("编辑","Edit()",SAPTableFunction.pk());
		return tableString;
	}

	/**
	 * Builds p as "?p-id=" plus the id when the id is truthy, and as an empty string otherwise. At
	 * run time p is joined into the edit-page URL where the '+p+' text sits.
	 */
	protected String HTMLAbove() {
		return new StringBuilder()
			.append(X.JavaSctipt(new StringBuilder()
				.append("\n\tfunction Edit(id){")
				.append("\n\t\tvar p = !!id?('?p-id='+id):'';")
				.append("\n\t\t_E.e8o.open(")
				.append(new EDP(new StringBuilder().append(EU(SAPTableFunctionEdit.class)).append("'+p+'").toString(), 550, 550, "SAP表函数 - 编辑"))
				.append(");")
				.append("\n\t}")
			.toString()))
		.toString();
	}

	protected void moreMenus(List<MoreMenu> menus) {
		super.moreMenus(menus);
		// Edit() without an id opens the empty form for a new record.
		menus.add(new MoreMenu("新建", "javascript:Edit()").setInTop(true));
	}

	protected TopTitle topTitle() {
		return new TopTitle("SAP表函数", TabPage.Image.Arrow.file);
	}

}
