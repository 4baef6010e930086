/*
 * Lists the rows that the TL table holds for one day, through the Lister base, with a search menu
 * and an export menu. selectTable() fills the date field of the search form and table() builds the
 * query. Both read parameter "d" through LogReader.day, so the form and the rows always show the
 * same date, which is today when the value is missing or malformed.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;
import ixmelor.time.carry.Day;
import ixmelor.txt.carry.TL;

import java.util.List;

/**
 * 数据库日志查看：列出某日写入日志表(TL)的日志，新的在前；参数 d 为日期，默认当天
 */
public class LogReader4DB extends Lister {
	public static final String PageKey = "LogReader4DB";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected void selectTable(EditTable selectTable) {
		selectTable.addRow(new Editer("日期", new Input("d", LogReader.day(rp("d")).toString(), null)));
	}

	@Override
	protected TableString table() {
		Day day = LogReader.day(rp("d"));
		TableSQL tableSQL = new TableSQL();
		tableSQL.setField("t." + TL.pk() + ",t." + TL.Keys.t + ",t." + TL.Keys.x + ",t." + TL.Keys.s);
		tableSQL.setFrom("from " + TL.table() + " t");
		// The date filter matches separate year, month and day columns, not a date range. For
		// 2024-03-04 it asks for year=2024, month=3 and day=4.
		tableSQL.addWhere_equals(TL.Keys.year, day.getYear());
		tableSQL.addWhere_equals(TL.Keys.month, day.getMonth());
		tableSQL.addWhere_equals(TL.Keys.day, day.getDay());
		tableSQL.setPk("t." + TL.pk());
		// Rows are sorted descending on column s. It is selected but not shown; the time column
		// shown is t.
		tableSQL.setOrderBy(TL.Keys.s);
		tableSQL.setOrderByWay(TableSQL.orderByWay_desc);
		TableString tableString = new TableString(tableSQL, TableString.Type.None);
		tableString.addTableColumn("时间", TL.Keys.t);
		tableString.addTableColumn("日志", TL.Keys.x);
		return tableString;
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuExport);
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("数据库日志查看", TopTitle.ImageFile_LogSearch);
	}
}
