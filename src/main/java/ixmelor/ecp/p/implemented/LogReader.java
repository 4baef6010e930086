/*
 * Shows one day's log as an HTML page: a form with a single date field, then that day's log text
 * with each newline turned into a line break. The date comes from request parameter "d" through
 * day(), which LogReader4DB also uses, so both pages treat the parameter the same way. A missing
 * or malformed value shows today's log.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.time.carry.Day;
import ixmelor.time.exception.WrongTimeFormat;
import ixmelor.txt.common.Logger;

import java.util.List;

/**
 * 日志查看：显示某日的日志(日志文件，无日志目录时为内存日志)；参数 d 为日期，默认当天
 */
public class LogReader extends ECP {
	public static final String PageKey = "LogReader";
	@Override
	public String pageKey() {
		return PageKey;
	}

	/** 参数d的日期，无或格式错误时为当天 */
	static Day day(String d) {
		// Day.toDay throws WrongTimeFormat for null, blank or impossible dates such as
		// "2024-02-30", so each of these shows today instead of an error.
		try {
			return Day.toDay(d);
		} catch (WrongTimeFormat e) {
			return Day.today();
		}
	}

	@Override
	protected String HTMLBody() {
		Day day = day(rp("d"));
		EditTable t = new EditTable();
		// The field is prefilled with the normalized date, so "2024-1-2" comes back as
		// "2024-01-02".
		t.addRow(new Editer("日期", new Input("d", day.toString(), null)));
		Form f = new Form(this, formKey, EU(this));
		f.setInner(t);
		return f + "" + new Div().setInner(Logger.logShow(day).replaceAll("\n", "<br/>")).addStyle("padding", "10px");
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.Select(formKey).setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("日志查看", TopTitle.ImageFile_Log);
	}
}
