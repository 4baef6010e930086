/*
 * Lists stored paged-list definitions, showing their name, title and main SQL fragments, with
 * Preview and Edit links on each row and a New item in the menu. The links and the menu item call
 * page scripts that HTMLAbove emits: Show opens the list itself in a new window by key, and Edit
 * opens DCPListerEdit in a dialog. Edit passes p-id only when it receives a key, so calling it
 * with no key opens a blank form that saves a new definition.
 */
package ixmelor.ecp.dcp.list;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.dcp.list.carry.DCPLister;
import ixmelor.ecp.p.Lister;

import java.util.List;

public class DCPListerList extends Lister{

	private DCPLister p;
	public DCPLister getP() {
		if(p == null){
			p = new DCPLister();
		}
		return p;
	}
	public void setP(DCPLister p) {
		this.p = p;
	}
	
	public static final String PageKey = "DCP-ListList";
	@Override
	public String pageKey() {
		return PageKey;
	}
	
	@Override
	protected TableString table() {
		TableString ts = new TableString(getP().simpleTableSQL());
		ts.addTableColumn("名称", DCPLister.Keys.name);
		ts.addTableColumn("标题", DCPLister.Keys.page_title);
		ts.addTableColumn("查询字段", DCPLister.Keys.tbStr_fields);
		ts.addTableColumn("查询表", DCPLister.Keys.tbStr_from);
		ts.addTableColumn("固定条件", DCPLister.Keys.tbStr_fixWhere);
		ts.addTableColumn("分页主键", DCPLister.Keys.tbStr_pk);
		// Each link passes the row's primary key as the argument to the named script function.
		ts.addClickLink("预览", "Show()", DCPLister.pk());
		ts.addClickLink("设置", "Edit()", DCPLister.pk());
		return ts;
	}

	@Override
	protected String HTMLAbove() {
		StringBuilder s = new StringBuilder();
		s.append("\n\tfunction Show(k){");
		s.append("\n\t\twindow.open('"+EU(ixmelor.ecp.dcp.list.DCPLister.class)+"?_k='+k);");
		s.append("\n\t}");
		s.append("\n\tfunction Edit(k){");
		// With no key, p stays empty and the edit page inserts a new record on save.
		s.append("\n\t\tvar p = !!k ? ('?p-id='+k) : '';");
		// The quote-plus-p-plus-quote text ends the generated URL literal, so p is appended to the
		// URL in the browser when Edit runs.
		s.append("\n\t\t_E.e8o.open("+new EDP(EU(DCPListerEdit.class)+"'+p+'", 620, 880, "分页列表-编辑")+");");
		s.append("\n\t}");
		return X.JavaSctipt(s.toString()).toString();
	}

	@Override
	protected void moreMenus(List<MoreMenu> extra) {
		extra.add(new MoreMenu("新建", "javascript:Edit()").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("分页列表", TabPage.Image.Document.file);
	}

}
