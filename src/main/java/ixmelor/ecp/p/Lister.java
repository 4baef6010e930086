/*
 * Base for search-and-list pages. HTMLBody renders a search form filled by selectForm and
 * selectTable, then a script defining _form, _table.load and ECPTableStringExpoter, then the
 * table() output rendered through TableStringExecuter. export() calls table() again on the request
 * that the export script submits, so the file reflects the current search conditions.
 */
package ixmelor.ecp.p;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TableStringExecuter;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.ExcelExpoter;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;

import java.util.List;

import javax.servlet.jsp.tagext.BodyContent;


/**
 * <pre>
 * 列表页面：搜索表单(selectForm/selectTable) + table()的TableString(经宿主列表标签输出)；
 * 页面脚本：_form() 搜索表单，_table.load() 按当前条件重新载入列表，ECPTableStringExpoter() 导出Excel。
 * </pre>
 */
public abstract class Lister extends ECP {

	/**
	 * Shared menu objects, so subclasses such as ListBrowser can reuse them while choosing their
	 * own set.
	 */
	protected MoreMenu menuSelect = Menu.Select(formKey).setInTop(true);
	protected MoreMenu menuReselect = Menu.Reselect(formKey);
	protected MoreMenu menuExport = Menu.TableStringExport();
	/** 非空时写入TableString的pageId */
	protected String pageId;

	/**
	 * @return 列表，null时只显示搜索表单
	 */
	protected abstract TableString table();

	/** 搜索表单的隐藏域等 */
	protected void selectForm(Form selectForm) {
	}

	/** 搜索条件 */
	protected void selectTable(EditTable selectTable) {
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuReselect);
		menus.add(menuExport);
	}

	@Override
	protected String HTMLBody() {
		Form form = new Form(this, formKey);
		selectForm(form);
		EditTable selectTable = new EditTable();
		selectTable(selectTable);
		// An empty condition table is left out, so the form then holds only what selectForm added.
		if (!selectTable.getRows().isEmpty()) form.setInner(selectTable);
		// The export function points the form's action at the export URL, submits it, then
		// restores the action, so the search fields travel with the export request.
		StringBuilder s = new StringBuilder().append(form).append(X.JavaSctipt(""
				+ "\nfunction _form(){return document." + formKey + ";}"
				+ "\nvar _table = {load : function(){" + formKey + "Submit();}};"
				+ "\nfunction ECPTableStringExpoter(){var f = _form(), a = f.action; f.action = '" + EU(this, "export") + "'; f.submit(); f.action = a;}"));
		TableString t = table();
		if (t != null) {
			// pageId is applied only when a subclass has set it.
			if (pageId != null) t.setPageId(pageId);
			// 宿主列表标签写入pageContext.getOut()，取其输出
			BodyContent out = pageContext.pushBody();
			try {
				new TableStringExecuter(pageContext).execute(t);
			} finally {
				pageContext.popBody();
			}
			s.append(out.getString());
		}
		return s.toString();
	}

	/**
	 * 以搜索条件导出列表(全部行)为Excel文件
	 */
	public Page export() throws Exception {
		// A non-null page from guard() ends the export early and is returned as is.
		Page p = guard();
		if (p != null) return p;
		TableString t = table();
		// No list means an empty response rather than a file.
		if (t == null) return Page.write("");
		TopTitle tt = topTitle();
		// Uses the same naming rule as the example download: top title name if set, else the page
		// key.
		String name = tt != null && ECR.hasCondition(tt.getName()) ? tt.getName() : pageKey();
		ExcelExpoter.write(t.toExcel(), name + ".xls", response);
		return new Page();
	}

}
