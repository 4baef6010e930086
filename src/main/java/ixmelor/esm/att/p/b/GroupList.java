/*
 * Lists shift groups with name, remark, priority and the names of linked people, departments and
 * branches, plus an edit link on each row. HTMLAbove defines Edit(id), which opens GroupEdit in a
 * 650 by 700 dialog. moreMenus adds select, reselect, export and a top-bar entry that calls Edit()
 * for a new group.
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
import ixmelor.esm.att.c.b.Group;

import java.util.List;

public class GroupList extends Lister {
	public static final String PageKey = "IxmelorAtt-GroupList";

	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString table() {
		// GroupBrowser reads this same query through table(), so changes to it also change the
		// selection dialog.
		TableSQL tableSQL = new Group().simpleTableSQL();

		TableString ts = new TableString(tableSQL, TableString.Type.None);

		ts.addTableColumn("名称", Group.Keys.name);
		ts.addTableColumn("描述", Group.Keys.remark);
		ts.addTableColumn("关联优先级", Group.Keys.relationLevel);
		ts.addTableColumn("关联人员", Group.Keys.toPsnName.key());
		ts.addTableColumn("关联部门", Group.Keys.toDeptName.key());
		ts.addTableColumn("关联分部", Group.Keys.toCpyName.key());

		// The link passes the row's primary key to the Edit function defined in HTMLAbove.
		ts.addClickLink("编辑", "Edit()", Group.pk());
		return ts;
	}

	@Override
	protected String HTMLAbove() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n	function Edit(id){");
		// With id 42, p becomes ?p-<pk>=42 and is appended to the GroupEdit URL. A falsy id gives
		// an empty string and a blank form.
		sb.append("\n		var p = !!id ? ('"//
				+ "?p-" + Group.pk() + "='+id) : '';");
		sb.append("\n		_E.e8o.open(" + new EDP(EU(GroupEdit.class) + "'+p+'", 650, 700, "班次管理 - 编辑") + ");");
		sb.append("\n	}");
		return X.JavaSctipt(sb.toString()) + "";
	}

	@Override
	protected void moreMenus(List<MoreMenu> mms) {
		mms.add(menuSelect);
		mms.add(menuReselect);
		// Like the row link, this calls Edit, but with no id, so the editor opens with the
		// priority-100 default.
		mms.add(Menu.create("新建", "Edit()").setInTop(true));
		mms.add(menuExport);

	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("班次管理", TabPage.Image.Document.file);
	}
}
