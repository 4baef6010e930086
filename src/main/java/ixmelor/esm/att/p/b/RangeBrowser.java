/*
 * Selection dialog for time ranges. data reuses RangeList's table query and shows name, remark,
 * the range start and end, and the rest start and end. textColumn makes the name the text returned
 * for a chosen row.
 */
package ixmelor.esm.att.p.b;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;
import ixmelor.esm.att.c.b.Range;

public class RangeBrowser extends ListBrowser {
	public static final String PageKey = "IxmelorAtt-RangeBrowser";

	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString data() {
		// Only the query comes from RangeList. Its columns and links are redefined here with
		// Type.None.
		TableString tableString = new TableString(new RangeList().table().getTableSQL(), TableString.Type.None);
		tableString.addTableColumn("名称", Range.Keys.name);
		tableString.addTableColumn("备注", Range.Keys.remark);
		tableString.addTableColumn("时段开始时间", Range.Keys.rangeBegin);
		tableString.addTableColumn("时段结束时间", Range.Keys.rangeEnd);
		tableString.addTableColumn("休息开始时间", Range.Keys.restBegin);
		tableString.addTableColumn("休息结束时间", Range.Keys.restEnd);

		return tableString;
	}

	@Override
	protected String textColumn() {
		return Range.Keys.name.toString();
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("时段选择", TabPage.Image.Search.file);
	}
}
