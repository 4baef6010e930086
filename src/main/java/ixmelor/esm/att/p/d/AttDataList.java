/*
 * Builds the punch-record query page: a filter form, a list of synced punch records joined to
 * personnel, and a menu item that starts an immediate sync. The browser-side Load() script checks
 * the date range and asks for confirmation. It then posts the form to load(), which runs
 * AttDataLoader over the chosen days and forwards back to this list. The one dr object is shared
 * by the filter form, the SQL date condition and the sync call, so all three use the same begin
 * and end days.
 */
package ixmelor.esm.att.p.d;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.esm.att.x.DPM;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.time.exception.WrongTimeFormat;

import java.util.List;

public class AttDataList extends Lister {
	/** 日期范围 */
	private DayRange dr;
	/** 立即同步 */
	@ExecuteMethod(ExecuteMethod.Type.Post)
	public Page load(){
		// If either day cannot be read as a date, the sync is skipped and the list is still shown.
		try {
			AttDataLoader.load(getDr().getBeginDay() , getDr().getEndDay());
		} catch (WrongTimeFormat e) { }// 日期格式错误时不同步，直接返回列表
		return Page.forward(EU(this));
	}
	/**
	 * The person default is applied only when isFirst is present and the user ID is not 1. With
	 * n=Y only records whose card code matched a person are listed, because AttDataLoader leaves
	 * psn null when no HR row carries the code.
	 */
	@Override
	protected Page breakPage() {
		// 若判断到是第一次进入则自动设置本人
		if(rpExist("isFirst") && user.getUID() != 1)rpInit("p" , user.getUID()+"");
		// 默认排除没有关联人员（卡号错误）的数据
		rpInit("n" , "Y");
		// 默认来源于中控
		rpInit("t" , AttData.Type.Syn4ZK+"");
		return super.breakPage();
	}


	public DayRange getDr() {
		// Created lazily, so getDr never returns null.
		if (dr==null) dr = new DayRange("dr");
		return dr;
	}
	public void setDr(DayRange dr) {
		this.dr = dr;
	}
	@Override
	protected void selectTable(EditTable selectTable) {
		selectTable.addRow(new Editer("日期" , getDr()));
		selectTable.addRow(new Editer("分部" , Browser.s_SubCpyMuti(this , "c")));
		selectTable.addRow(new Editer("部门" , Browser.s_DeptMutiTree(this , "d")));
		selectTable.addRow(new Editer("人员" , Browser.s_HrmMuti(this , "p")));
		selectTable.addRow(new Editer("卡号" , new Input(this , "z")));
		selectTable.addRow(new Editer("类型" , AttData.Type.select(this , "t")));
		selectTable.addRow(new Editer("排除错误卡号" , new Select(this , "n" , null).addOption("是", "Y").addOption("否", "N")));
	}

	@Override
	protected TableString table() {
		TableSQL sql = new AttData().simpleTableSQL(AttData.Keys.psnName.key());
		// 按除人员姓名外的全部字段去重，每组取最大主键
		StringBuilder subSQL = new StringBuilder("(select max(").append(AttData.pk()).append(") ").append(AttData.pk());
		// Each sync inserts new rows, so syncing the same days twice duplicates records. The inner
		// query groups by every key except psnName and keeps the largest primary key per group;
		// for example, two identical punches with ids 10 and 15 are listed once, as 15.
		for (AttData.Keys k : AttData.Keys.values()) if (!AttData.Keys.psnName.equals(k)) subSQL.append(",").append(k);
		subSQL.append(" from ").append(AttData.table()).append(" group by ");
		// isFirst puts commas between group-by columns but not before the first one.
		boolean isFirst = true;
		for (AttData.Keys k : AttData.Keys.values()) if (!AttData.Keys.psnName.equals(k)){
			if (isFirst) isFirst = false;
			else subSQL.append(",");
			subSQL.append(k);
		}
		subSQL.append(")");
		// The derived table replaces the table name inside the existing FROM, so alias t now reads
		// de-duplicated rows. The person table joins as p on t's psn, and the branch and
		// department filters use that join.
		sql.setFrom(sql.getFrom().replaceAll(AttData.table(), subSQL.toString())
				+ " left join " + HR.table() + " p" + " on p." + HR.pk() + " = t." + AttData.Keys.psn);
		sql.appendRequestLink("t."+AttData.Keys.requestID , "rn");//关联流程
		sql.setOrderBy("t." + AttData.Keys.day_);
		sql.cd4dr(getDr() , "t." + AttData.Keys.day_);
		sql.addWhere_in("p." + HR.Keys.subCompanyID1 , rp("c") , true);
		sql.addWhere_in("p." + HR.Keys.departmentID , rp("d") , true);
		sql.addWhere_in("t." + AttData.Keys.psn , rp("p") , true);
		sql.addWhere_like("t." + AttData.Keys.code , rp("z") , true);
		sql.addWhere_equals("t." + AttData.Keys.type_ , rp("t") , true);
		if ("Y".equals(rp("n"))) sql.addWhere(defaultCMD.specially().isNotNull("t." + AttData.Keys.psn));// 有人员ID等于排除了卡号错误的数据

		DPM.x(user, sql, AttData.Keys.psn);// 权限范围查看人员

		TableString t = new TableString(sql , TableString.Type.None);
		t.addTableColumn("人员", AttData.Keys.psnName.key());
		t.addTableColumn("考勤机卡号", AttData.Keys.code);
		t.addTableColumn("考勤日期", AttData.Keys.day_);
		t.addTableColumn("考勤时间", AttData.Keys.time_);
		t.addTableColumn("相关流程", "rn");
		return t;
	}
	@Override
	protected String HTMLAbove() {
		// Load() reads the dr-begin and dr-end inputs and stops with an alert when either is
		// empty. LoadX points the form at load() and submits it as a POST, matching load()'s
		// annotation.
		return X.JavaSctipt("\n" +
			"\tfunction Load(){\n" +
			"\t\tvar b = _E.v('dr-begin');\n" +
			"\t\tvar e = _E.v('dr-end');\n" +
			"\t\tif (!b||!e) { _E.e8o.alert('进行<b>立即同步</b>操作之前请先选择<b>日期</b>;'); return; }\n" +
			"\t\t_E.e8o.alert('是否立即同步从<b>'+b+'</b>到<b>'+e+'</b>的数据?' , LoadX);\n" +
			"\t}\n" +
			"\tfunction LoadX(){\n" +
			"\t\t_form().action = '" + EU(this , "load") + "';" +
			"\n\t\t_form().submit();" +
			"\n\t}"
		) + "";
	}
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuReselect);

		// Calls the Load() script from HTMLAbove, so the date check and confirmation happen before
		// any request is sent.
		menus.add(Menu.create("立即同步", "Load()").setInTop(true));

		menus.add(menuExport);
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("打卡记录查询" , TabPage.Image.Check.file);
	}
}
