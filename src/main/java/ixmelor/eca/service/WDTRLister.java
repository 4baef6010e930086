/*
 * Lists workflow data transform rules with workflow and field filters, opens edit and import
 * dialogs, and offers export. table builds the query and columns from a WDTR instance. selectTable
 * supplies the filter inputs that are read back as w and f. HTMLAbove defines the Edit and Import
 * functions that the menus and row links call.
 */
package ixmelor.eca.service;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TabPageRegister;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;

import java.util.List;

/**
 * 流程数据转换规则列表；导出的列与导入(WDTRImport)的列一致，导出的文件可直接导入
 */
public class WDTRLister extends Lister {

	@Override
	protected TableString table() {
		WDTR w = new WDTR();
		TableSQL sql = w.simpleTableSQL();
		// Filters by the workflow picked in parameter w, and by a like match on the field text in
		// f.
		sql.addWhere_equals("t." + w.dbKey("workflow"), rp("w"), true);
		sql.addWhere_like("t." + w.dbKey("field"), rp("f"), true);
		TableString tableString = new TableString(sql, TableString.Type.None);
		// 列名同 WDTRImport.titles()
		tableString.addTableColumn("Workflow", w.dbKey("workflow"));
		tableString.addTableColumn("TableIndex", w.dbKey("tableIndex"));
		tableString.addTableColumn("Field", w.dbKey("field"));
		tableString.addTableColumn("NickField", w.dbKey("nickField"));
		tableString.addTableColumn("Able", w.dbKey("able"));
		tableString.addTableColumn("InvokeClass", w.dbKey("invokeClass"));
		tableString.addTableColumn("InvokeMethod", w.dbKey("invokeMethod"));
		tableString.addTableColumn("TransformSQL", w.dbKey("transformSQL"));
		// Each row's link passes its primary key to Edit. Edit with no argument opens the editor
		// without p-id, which is how the New menu item works.
		tableString.addClickLink("编辑", "Edit()", w.pk4db());
		return tableString;
	}

	@Override
	protected void selectTable(EditTable selectTable) {
		selectTable.addRow(new Editer("流程", Browser.s_Workflow(this, "w")), new Editer("字段", new Input(this, "f")));
	}

	@Override
	protected String HTMLAbove() {
		return X.JavaSctipt(new StringBuilder()
			.append("\n	function Edit(id){")
			.append("\n		var p = !!id?('?p-id='+id):'';")
			.append("\n		_E.e8o.open(").append(new EDP(EU(WDTREditer.class) + "'+p+'", 550, 800, "流程数据转换规则-编辑")).append(");")
			.append("\n	}")
			.append("\n	function Import(){")
			.append("\n		_E.e8o.open(").append(new EDP(EU(WDTRImport.class), 300, 600, "流程数据转换规则-导入")).append(");")
			.append("\n	}")
			.toString()) + "";
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// Menus are shown in the order they are added here.
		menus.add(menuSelect);
		menus.add(menuReselect);
		menus.add(Menu.create("新建", "Edit()"));
		menus.add(Menu.create("导入", "Import()"));
		menus.add(menuExport);
	}

	@Override
	protected TabPageRegister topTabRegister() {
		return new TabPageRegister(RequestByXMLTopTab.class, this);
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("流程数据转换规则", TabPage.Image.Config.file);
	}

	/**
	 * 页面标识
	 */
	public static final String PageKey = "WDTRLister";

	@Override
	public String pageKey() {
		return PageKey;
	}
}
