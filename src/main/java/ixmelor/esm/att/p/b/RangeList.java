/*
 * Lists Range records with name, remark and the four times. Both each row's edit link and the 新建
 * menu open RangeEdit in a 650 by 700 popup through the Edit script.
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
import ixmelor.esm.att.c.b.Range;

import java.util.List;

public class RangeList extends Lister{
	public static final String PageKey = "IxmelorAtt-RangeList";
	@Override
	public String pageKey() { return PageKey; }
	
	@Override
	protected TableString table() {
		final TableSQL t = new Range().simpleTableSQL();
		
		final TableString tps = new TableString(t,TableString.Type.None);
		tps.addTableColumn("名称",Range.Keys.name);
		tps.addTableColumn("备注",Range.Keys.remark);
		tps.addTableColumn("时段开始时间",Range.Keys.rangeBegin);
		tps.addTableColumn("时段结束时间",Range.Keys.rangeEnd);
		tps.addTableColumn("休息开始时间",Range.Keys.restBegin);
		tps.addTableColumn("休息结束时间",Range.Keys.restEnd);
		// Each row's link calls the page script Edit with that row's primary key.
		tps.addClickLink("编辑", "Edit()",Range.pk());
		
		return tps;
	}
	@Override
	protected String HTMLAbove() {
		return X.JavaSctipt(
				"\n\tfunction Edit(id){"+
				"\n\t\tvar p = !!id ? ('?p-"+Range.pk()+"='+id) : '';"+
				"\n\t\t_E.e8o.open("+new EDP(
						EU(RangeEdit.class)+"'+p+'",
						650, 700,"时段管理 - 编辑"
				)+");"+
				"\n\t}"
		)+"";
	}
	@Override
	protected void moreMenus(List<MoreMenu> ms) {
		ms.add(menuSelect);
		ms.add(menuReselect);
		ms.add(Menu.create("新建","Edit()").setInTop(true));
		ms.add(menuExport);
	}
	@Override
	protected TopTitle topTitle() { return new TopTitle("时段管理",TabPage.Image.Document.file); }
}
