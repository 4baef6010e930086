/*
 * Shows one group's work-day calendar for a year as a grid of 12 months by 31 days and links to
 * WorkDaySetting for bulk changes. The group (g) and year (y) request values drive the whole page:
 * changing either submits the form again. calendar() then reads that group's WorkDay rows and
 * colors each stored day by its rest type. The bulk-setting menu and its Edit() script appear only
 * once a group is chosen.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.time.carry.Day;
import ixmelor.time.common.Calendar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkDayCalendar extends ECP{
	public static final String PageKey = "IxmelorAtt-WorkDayCalendar";
	@Override
	public String pageKey() { return PageKey; }
	
	private static final String TipText = "选择" +
			X.cs("班次","#000",true)+"和" +
			X.cs("年份","#000",true)+"才能进行" +
			X.cs("查询","#00F",true)+"或" +
			X.cs("批量设置","#00F",true)+"操作；"
	;
	
	@Override
	protected String HTMLBody() {
		final EditTable table = new EditTable();
		
		// Defaults y to the current year, so the year list and the calendar have a value on first
		// load.
		rpInit("y",Calendar.today().getYear()+"");
		
		final Select yS = new Select(this, "y", null);
		// Offers five years on either side of the chosen one; for example, y=2024 gives 2019
		// through 2029.
		for(int y=ECR.toNumber(rp("y"), int.class)-5; y<=ECR.toNumber(rp("y"), int.class)+5; y++) yS.addOption(y);
		
		table.addRow(new Editer("班次",Group.relation(Browser.create(this, Group.BrowserURL, "g",TipText))));
		table.addRow(new Editer("年份",yS));
		
		final Form form = new Form(this, formKey);
		form.setInner(table);
		
		// Edit() carries g and y, URL-encoded, so the popup works on the same group and year.
		final String js = rpExist("g") ?
		X.JavaSctipt(
			"\n\tfunction Edit(){"+
			"\n\t\t_E.e8o.open("+new EDP(
					EU(WorkDaySetting.class)+"?g="+urlParam(rp("g"))+"&y="+urlParam(rp("y")),
					550, 550,"工作日历 - 批量设置"
			)+");"+
			"\n\t}"
		)+"" : ""
		;
		return ""+
			X.JavaSctipt(
				"\n\tfunction gEC(p){"+
				"\n\t\tif(undefined!=p.v.o)_s();"+
				"\n\t}"+
				"\n\tfunction yEC(p){"+
				"\n\t\tif(undefined!=p.v.o)_s();"+
				"\n\t}"+
				"\n\tfunction _s(){"+
				"\n\t\t"+formKey+"Submit();"+
				"\n\t}"
			)+
			form+
			calendar()+
			js
		;
	}
	
	/**
	 * Encodes null as an empty string; Java always supports UTF-8, so the checked exception is
	 * only rethrown unchecked.
	 */
	private static String urlParam(String v) {
		try {
			return URLEncoder.encode(null==v ? "" : v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private String calendar() {
		if(!rpExist("g")) return "未选择班次。<br/>"+TipText;
		final int y = ECR.toNumber(rp("y"),int.class);
		// A year below 2000 shows the tip instead of a grid.
		if(y<2000) return "未选择年份。<br/>"+TipText;
		
		final List<WorkDay> ws = SQL.list(
				defaultCMD,
				WorkDay.Keys.year_+","+WorkDay.Keys.month_+","+WorkDay.Keys.day_,
				WorkDay.class,
				SQL.cd.equals(WorkDay.Keys.group, rp("g"))
		);
		// Keyed by the Day string of each row's stored calendar date, which matches the Day(y,m,d)
		// strings looked up below; a later row for the same date replaces an earlier one.
		final Map<String,WorkDay> wMap = new HashMap<String,WorkDay>();
		for(WorkDay w : ws){
			final Day d = new Day(w.getCalendar_());
			wMap.put(d+"", w);
		}
		
		final Table t = new Table();
		
		t.addStyle("text-align","center");
		t.addStyle("line-height","27px");
		t.setBorderColor1px("#000");
		
		TableRow tr = t.addRow("&nbsp;");
		// The header row numbers the columns 1 to 31 after a blank corner cell.
		for(int d=1;d<=31;d++){
			tr.addCell(X.cs(d+"", "#000", true));
		}
		final String[] ww = new String[]{"日","一","二","三","四","五","六"};
		for(int m=1; m<=12; m++){
			tr = t.addRow(X.cs(m+"", "#000", true));
			final int dMax = Calendar.sizeOfMonth(y, m);
			for(int d=1; d<=dMax; d++){
				final Day day = new Day(y, m, d);
				final WorkDay w = wMap.get(day+"");
				// Each cell shows the weekday character; days with a stored WorkDay also get the
				// background color of its rest type.
				if(null!=w) tr.addCell(
						ww[Calendar.weekIndex(day)]
				).addStyle(
						"background-color", 
						WorkDay.RestType.k2e(w.getRestType()).bgColor
				);
				else tr.addCell(
						ww[Calendar.weekIndex(day)]
				);
			}
			// Months shorter than 31 days get one closing blank cell.
			if(dMax<31)tr.addCell("&nbsp;");
		}
		
		return t+"";
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> ms) {
		ms.add(Menu.Select(formKey).setName("查询").setInTop(true));
		if(rpExist("g")) ms.add(Menu.create("批量设置","Edit()").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() { return new TopTitle("工作日历",TabPage.Image.Calendar.file); }
}
