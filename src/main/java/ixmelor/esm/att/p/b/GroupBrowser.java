/*
 * Selection dialog for shift groups. data reuses the query from GroupList.table() and shows name,
 * remark, priority and the linked person, department and branch names. textColumn makes the name
 * column the text returned for a chosen row.
 */
package ixmelor.esm.att.p.b;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;
import ixmelor.esm.att.c.b.Group;

public class GroupBrowser extends ListBrowser {
	public static final String PageKey = "IxmelorAtt-GroupBrowser";

	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString data() {
		// Only the TableSQL is taken from GroupList, so that table's columns and edit link are not
		// carried over.
		TableString tableString = new TableString(new GroupList().table().getTableSQL(), TableString.Type.None);
		tableString.addTableColumn("名称", Group.Keys.name);
		tableString.addTableColumn("描述", Group.Keys.remark);
		tableString.addTableColumn("关联优先级", Group.Keys.relationLevel);
		tableString.addTableColumn("关联人员", Group.Keys.toPsnName.key());
		tableString.addTableColumn("关联部门", Group.Keys.toDeptName.key());
		tableString.addTableColumn("关联分部", Group.Keys.toCpyName.key());
		return tableString;
	}

	@Override
	protected String textColumn() {
		return Group.Keys.name.toString();
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("班次选择", TabPage.Image.Search.file);
	}
}
