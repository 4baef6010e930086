/*
 * Turns a subclass's list into a picker. table() wraps data() and attaches a pick column method to
 * the text column, or inserts a leading 选择 column when no column matches. The list tag then calls
 * pick with id+text to render links that call _pick, which passes {id, name} to _E.e8o.rv.
 */
package ixmelor.ecp.p.browser;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableColumn;
import ixmelor.ecp.carry.tableString.TableColumnMethod;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;

import java.util.List;

/**
 * <pre>
 * 列表选择页面(浏览按钮的弹出页)：data()的列表中，textColumn()列的文字为选择链接，
 * 点击后将 {id : 主键值, name : 文字} 交回打开者(_E.e8o.rv)；"清除"交回空值。
 * 主键为TableSQL的主键列；数据源列表(无TableSQL)以文字列为主键。
 * </pre>
 */
public abstract class ListBrowser extends Lister {

	protected abstract TableString data();

	/**
	 * @return 选择后作为文字的列，可为null(取主键列)
	 */
	protected abstract String textColumn();

	@Override
	protected TableString table() {
		TableString t = data();
		if (t == null) return null;
		// The key comes from the TableSQL primary key, or from the text column when the list has
		// no TableSQL.
		String text = textColumn(), id = t.getTableSQL() != null ? t.getTableSQL().getPk() : text;
		// With no key name, the first column's data key is used.
		if (!ECR.hasCondition(id) && !t.getTableColumns().isEmpty()) id = t.getTableColumn(0).getDataKey();
		// Only the part after the last dot is kept, e.g. "t.id" becomes "id"; a name without a dot
		// is unchanged.
		id = ECR.ns(id).substring(ECR.ns(id).lastIndexOf('.') + 1);
		// With no text column, the key column also supplies the link text.
		if (!ECR.hasCondition(text)) text = id;
		TableColumnMethod pick = new TableColumnMethod("pick", getClass(), id, text);
		TableColumn textColumn = null;
		// Only columns without a method qualify; data keys are compared case-insensitively, and
		// the last match wins.
		for (TableColumn c : t.getTableColumns())
			if (c != null && c.getColumnMethod() == null && text.equalsIgnoreCase(ECR.ns(c.getDataKey())))
				textColumn = c;
		if (textColumn != null) textColumn.setColumnMethod(pick);
		else t.getTableColumns().add(0, new TableColumn("选择", null, pick));
		return t;
	}

	/**
	 * 列表标签调用：选择链接
	 * @param params 主键值+文字
	 */
	public String pick(String s, String params) {
		// params is split at the first '+'. For example, "12+North+East" gives id 12 and text
		// "North+East", and with no '+' the text is empty.
		String[] ps = ECR.ns(params).split("[+]", 2);
		String text = ps.length > 1 ? ps[1] : "";
		// The link text has '<' escaped before being placed in the anchor.
		return "<a href=\"javascript:_pick('" + js(ps[0]) + "','" + js(text) + "')\">" + text.replace("<", "&lt;") + "</a>";
	}

	/**
	 * Escapes the value for a single-quoted script string inside a double-quoted href attribute.
	 */
	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
	}

	@Override
	protected String HTMLBody() {
		// Defines _pick after the list, for use by both the links and the clear menu.
		return super.HTMLBody() + X.JavaSctipt("\nfunction _pick(id, name){_E.e8o.rv({id : id, name : name});}");
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuReselect);
		// Clear passes an empty id and name, and the export menu is left out of this page.
		menus.add(Menu.create("清除", "_pick('','');").setInTop(true));
	}

}
