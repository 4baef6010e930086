/*
 * Bulk-sets the rest type of one group's work days for a year, in a popup opened from
 * WorkDayCalendar with g and y. breakPage resolves the group name and the year into fields that
 * the body, the title and the default date range read, and it refuses access unless both are
 * valid. The form posts back with the hidden x=1. That makes x() build or reuse a WorkDay for each
 * checked weekday in the chosen range, store them in one transaction, and return a script that
 * reports the result.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.mvc.carry.Page;
import ixmelor.time.carry.Day;
import ixmelor.time.common.Calendar;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkDaySetting extends ECP{
	public static final String PageKey = "IxmelorAtt-WorkDaySetting";
	@Override
	public String pageKey() { return PageKey; }
	
	@Override
	protected Page breakPage() {
		// The group name is looked up from the g key; without a name, or with a year of 2000 or
		// less, the page redirects to the no-right notice instead of rendering.
		groupName = SQL.relation(
				rp("g"), Group.table(), Group.Keys.name, Group.pk(), defaultCMD
		);
		year = ECR.toNumber(rp("y"),int.class);
		if(
				ECR.hasCondition(groupName) 
				&&
				year>2000
		)return null;
		return Page.redirect("/notice/noright.jsp");
	}
	
	private String groupName;
	private int year;
	private DayRange dr;
	public DayRange getDr() {
		// Defaults to the whole year, from 1 January through 31 December, and relies on year
		// having been set by breakPage.
		if(dr==null) dr = new DayRange("dr",
				Day.toDay(year+"-1-1"),
				Day.toDay(year+"-12-31")
		);
		return dr;
	}
	public void setDr(DayRange dr) {this.dr = dr;}
	
	@Override
	protected String HTMLBody() {
		final EditTable table = new EditTable();
		
		table.addRow(new Editer("班次",groupName));
		table.addRow(new Editer("年份",year));
		
		table.addRow(new Editer("设置类型",WorkDay.RestType.select("r",WorkDay.RestType.Holiday)));
		table.addRow(new Editer("日期范围",getDr()));
		
		table.addRow(new Editer("星期选择",
				X.A("全选", "All()").addStyle("font-weight", "bold")+
				"&nbsp;"+
				X.A("反选", "Des()").addStyle("font-weight", "bold")
		));
		final String[] ww = new String[]{"日","一","二","三","四","五","六"};
		for(int w=0; w<ww.length; w++){
			// All seven weekday boxes share the name and id w, with values 0 to 6 in the order of
			// ww, and start checked; All() and Des() select them through input#w.
			table.addRow(new Editer("星期"+ww[w], 
					new Input(Input.Type.CheckBox, "w", w+"").addAttr("checked", "checked")
			));
		}
		
		final Form form = new Form(this, formKey);
		form.addHidden("g");
		form.addHidden("y");
		// x=1 is the marker that tells x() a save was posted.
		form.addHidden("x","1");
		form.setInner(table);
		
		return ""+x()+ X.JavaSctipt(
			"\n\tfunction Des(){"+
			"\n\t\tjQuery('input#w').each(function(){"+
			"\n\t\t\tif (this.checked)"+
			"\n\t\t\t\tthis.checked = false;"+
			"\n\t\t\telse"+
			"\n\t\t\t\tthis.checked = true;"+
			"\n\t\t});"+
			"\n\t}"+
			"\n\tfunction All(){"+
			"\n\t\tjQuery('input#w').each(function(){ this.checked = true; });"+
			"\n\t}"
		)+
		form
		;
	}
	private String x(){
		if(!rpExist("x"))return "";
		
		final Map<String,WorkDay> setting = new HashMap<String,WorkDay>();
		final Set<String> delete = new HashSet<String>();
		// Reads this group's existing rows for the year that fall inside the date range: a later
		// month than the begin month, or the same month from the begin day on, and likewise up to
		// the end day. For example, 3-15 to 5-10 covers 15 to 31 March, all of April and 1 to 10
		// May.
		for(WorkDay w : SQL.list(
				defaultCMD,
				WorkDay.Keys.year_+","+WorkDay.Keys.month_+","+WorkDay.Keys.day_,
				WorkDay.class, 
				new String[]{
					SQL.cd.equals(WorkDay.Keys.group, rp("g")),
					SQL.cd.equals(WorkDay.Keys.year_, year),
					SQL.cd.or(new String[]{
							WorkDay.Keys.month_+">"+getDr().getBeginDay().getMonth(),
							SQL.cd.and(new String[]{
									WorkDay.Keys.month_+"="+getDr().getBeginDay().getMonth(),
									WorkDay.Keys.day_+">="+getDr().getBeginDay().getDay()
							})
					}),
					SQL.cd.or(new String[]{
							WorkDay.Keys.month_+"<"+getDr().getEndDay().getMonth(),
							SQL.cd.and(new String[]{
									WorkDay.Keys.month_+"="+getDr().getEndDay().getMonth(),
									WorkDay.Keys.day_+"<="+getDr().getEndDay().getDay()
							})
					}),
				}
		)){
			final Day d = new Day(w.getCalendar_());
			final String dStr = d+"";
			// Rows come ordered by year, month and day; the first row for a date is kept for
			// reuse, and any further row for that date is collected for deletion.
			if(setting.containsKey(dStr))
				delete.add(w.getId());
			else
				setting.put(dStr, w);
		}
		
		final Set<String> weeks = new HashSet<String>();
		if(null!=rps("w"))for(String w : rps("w")) weeks.add(w);
		
		final WorkDay.RestType rt = WorkDay.RestType.k2e(rp("r"));
		
		final List<WorkDay> ws = new ArrayList<WorkDay>();
		Day d = Calendar.timeBack(new Day(getDr().getBegin())); // start one day before the range begins
		final Group g = new Group().setId(rp("g"));
		// d is advanced before it is used, so the first day handled is the range's begin day; days
		// whose weekday index is not among the checked w values are skipped.
		while(Day.testOrder(d, getDr().getEndDay())>0){
			d = Calendar.timeForward(d);
			final String wi = Calendar.weekIndex(d)+"";
			if(!weeks.contains(wi)) continue;
			final String dStr = d+"";
			WorkDay w = setting.get(dStr);
			// Dates without a stored row get a new WorkDay for this group; existing rows keep
			// their id, so they are updated rather than inserted.
			if(null==w) w = new WorkDay()
					.setYear_(year)
					.setMonth_(d.getMonth())
					.setDay_(d.getDay())
					.setCalendar_(d.toString())
					.setGroup(g)
			;
			ws.add(w.setRestType(rt+""));
		}
		
		final EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		String js;
		cmd.begin();
		cmd.isThrow = true;
		try{
			cmd.begin();
			for(WorkDay w : ws){
				if(delete.size()>0)SQL.edit("delete from "+WorkDay.table()+" where "+SQL.cd.in(
						WorkDay.pk(), SQL.collection2IDs(delete)
				), cmd);
				if(ECR.hasCondition(w.getId()))
					SQL.update(w, cmd);
				else
					SQL.insert(w.setId(RK.rk()),cmd);
			}
			cmd.end(true);
			// On success, the opener's _s() resubmits the calendar page so the grid shows the new
			// rest types.
			js = "\n_E.e8o.alert('"+X.cs("操作成功；","#A7F;",true)+"');"+"\n_E.e8o.opener()._s();"
					+"\n_E.e8o.rv();";
		}catch(final Exception ex){
			// isThrow is cleared before the transaction is ended with false; the error is then
			// logged and only a failure alert is returned.
			cmd.isThrow = false;
			cmd.end(false);
			Logger.logException("Att - WorkDay Setting Fail", ex);
			js = "\n_E.e8o.alert('"+X.cs("操作失败；","#A70;",true)+"');";
		}
		
		return js=X.JavaSctipt(js)+"";
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> ms) {
		ms.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("考勤日历 - 批量设置 - "+year+" 年 "+groupName+" 班次",TabPage.Image.Write.file); 
	}
}
