/*
 * Lists leave types with name, code, enabled and system-type columns and an edit link on each row.
 * HTMLAbove defines Edit(id), which opens ALTypeEdit in a 550 by 550 dialog. moreMenus adds
 * select, reselect and export. It also adds a top-bar entry that calls Edit() with no id, which
 * opens a blank form.
 */
package ixmelor.esm.att.p.b;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;
import ixmelor.esm.att.c.d.ALType;

import java.util.List;

public class ALTypeList extends Lister {
	public static final String PageKey = "IxmelorAtt-ALTypeList";

	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString table() {
		TableSQL tableSQL = new ALType().simpleTableSQL();

		TableString ts = new TableString(tableSQL);

		ts.addTableColumn("名称", ALType.Keys.name);
		ts.addTableColumn("编码", ALType.Keys.code);
		ts.addTableColumn("是否启用", ALType.Keys.able);
		ts.addTableColumn("是否系统内置类型", ALType.Keys.isSystem);
		
		ts.addClickLink("编辑", "Edit()", ALType.pk());
		return ts;
	}

	@Override
	protected String HTMLAbove() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n	function Edit(id){");
		// Edit(id) opens ALTypeEdit; with an id it appends ?p-<pk>=id, without one the form opens blank.
		sb.append("\n		var p = !!id ? ('"//
				+ "?p-" + ALType.pk() + "='+id) : '';");// p- 固定
		// The URL fragment '+p+' splices the script variable p into the EDP string, so the dialog
		// URL carries the id only when one was given.
		sb.append("\n		_E.e8o.open(" + new EDP(EU(ALTypeEdit.class) + "'+p+'", 550, 550, "请假类型 - 编辑") + ");");
		sb.append("\n	}");
		return X.JavaSctipt(sb.toString()) + "";
	}

	@Override
	protected void moreMenus(List<MoreMenu> mms) {
		mms.add(menuSelect);
		mms.add(menuReselect);
		// Calling Edit() without an argument leaves p empty, so ALTypeEdit starts from its
		// parameterInit defaults.
		mms.add(Menu.create("新建", "Edit()").setInTop(true));
		mms.add(menuExport);

	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("请假类型", TabPage.Image.Document.file);
	}
}
