/*
 * Admin list of the columns configured for one table function, selected by request parameter t and
 * ordered by showOrder. Each row's edit link and the New menu item both open SAPTableColumnEdit in
 * a popup, through the Edit script written by HTMLAbove.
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
import ixmelor.sap.carry.SAPTableColumn;

import java.util.List;

public class SAPTableColumnList extends Lister{

	protected TableString table() {
		TableSQL tableSQL=new SAPTableColumn().simpleTableSQL();
			// Filters on parameter t, whereas SAPTableBrowser reads _t.
			tableSQL.addWhere_equals(SAPTableColumn.Keys.tableFunction, rp("t"),true);
			tableSQL.setOrderBy(SAPTableColumn.Keys.showOrder);
		TableString tableString = new TableString(tableSQL,TableString.Type.None);
			tableString.addTableColumn("字段名", SAPTableColumn.Keys.name);
			tableString.addTableColumn("字段文本", SAPTableColumn.Keys.text);
			tableString.addTableColumn("是否主要文本", SAPTableColumn.Keys.isMainText);
			tableString.addTableColumn("显示顺序", SAPTableColumn.Keys.showOrder);
			tableString.addClickLink("编辑","Edit()",SAPTableColumn.pk());
		return tableString;
	}

	/**
	 * Edit(id) sets p to "?p-id=" plus the id when an id is given, so the edit page loads that
	 * record. The '+p+' text marks where p is joined into the edit-page URL in the generated
	 * script.
	 */
	protected String HTMLAbove() {
		return new StringBuilder()
			.append(X.JavaSctipt(new StringBuilder()
				.append("\n\tfunction Edit(id){")
				.append("\n\t\tvar p = !!id?('?p-id='+id):'';")
				.append("\n\t\t_E.e8o.open(")
				.append(new EDP(new StringBuilder().append(EU(SAPTableColumnEdit.class)).append("'+p+'").toString(), 550, 550,"SAP表函数字段 - 编辑"))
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
		return new TopTitle("SAP表函数字段", TabPage.Image.Arrow.file);
	}

}
