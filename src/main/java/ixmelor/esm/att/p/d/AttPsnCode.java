/*
 * Lists personnel with their department and attendance card code. The code column's name is read
 * from the AttCodeField configuration, so the page follows whichever HR column holds it. Filters
 * cover department, person, a partial code match and whether people without a code are shown. An
 * import menu, offered only to users who pass the role check, opens AttPsnCodeImport in a dialog
 * to fill in codes.
 */
package ixmelor.esm.att.p.d;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.esm.att.x.DPM;
import ixmelor.mvc.carry.Page;

import java.util.List;

public class AttPsnCode extends Lister {
	/**
	 * n defaults to N, which hides people whose code column is null.
	 */
	@Override
	protected Page breakPage() {
		// 默认不显示无卡号人员
		rpInit("n" , "N");
		return super.breakPage();
	}
	@Override
	protected void selectTable(EditTable selectTable) {
		selectTable.addRow(new Editer("部门" , Browser.s_DeptMutiTree(this , "d")));
		selectTable.addRow(new Editer("人员" , Browser.s_HrmMuti(this , "p")));
		selectTable.addRow(new Editer("考勤机卡号" , new Input(this , "c")));
		selectTable.addRow(new Editer("是否显示无卡号人员" , new Select(this , "n" , null).addOption("否", "N").addOption("是", "Y")));
	}
	@Override
	protected TableString table() {
		// The selected field, the like filter, the null check and the output column all use acf,
		// so they always refer to the same HR column.
		String acf = ACI.v("AttCodeField");
		TableSQL sql = new TableSQL();
		sql.setField("p.id,lastName,p.departmentID,d.departmentName,p." + acf);
		sql.setFrom("from HrmResource p left join hrmDepartment d on d.id = p.departmentID");
		sql.setOrderBy("d.departmentName,p.lastName");
		sql.setPk("p.id");

		sql.addWhere_in("p.id" , rp("p") , true);
		sql.addWhere_in("d.id" , rp("d") , true);
		sql.addWhere_like("p." + acf , rp("c") , true);
		if ("N".equals(rp("n"))) sql.addWhere(defaultCMD.specially().isNotNull("p." + acf));// 考勤号不为null

		DPM.x(user, sql, "p.id");// 权限范围查看人员

		TableString t = new TableString(sql , TableString.Type.None);
		t.addTableColumn("部门", "departmentName");
		t.addTableColumn("人员", "lastName");
		t.addTableColumn("考勤机卡号", acf);
		return t;
	}

	@Override
	protected String HTMLAbove() {
		// The import menu item calls _Import(), which opens the import page in a dialog using the
		// EDP's size numbers and title.
		return X.JavaSctipt("\n" +
			"\tfunction _Import(){\n" +
			"\t\t_E.e8o.open(" + new EDP(EU(AttPsnCodeImport.class),600,700,"人员考勤机卡号维护 - 导入") + ");\n" +
			"\t}"
		) + "";
	}
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(menuSelect);
		menus.add(menuReselect);

		// The import menu is added only when isRoles accepts the entries of DPM.rn() split on
		// commas.
		if (isRoles(DPM.rn().split(","))){
			menus.add(Menu.create("导入数据", "_Import()").setInTop(true));
		}

		menus.add(menuExport);
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("人员考勤机卡号维护" , TabPage.Image.Arrow.file);
	}
}
