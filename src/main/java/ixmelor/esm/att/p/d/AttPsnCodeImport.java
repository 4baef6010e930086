/*
 * Imports rows of card code, person name and work code. Each code is stored in the HR code column
 * of the matching person, and punch records already synced with that code are relinked to that
 * person. Each row's person is checked by work code and name first. The updates for all rows run
 * on one JDBC command, which is committed at the end or rolled back on any error.
 */
package ixmelor.esm.att.p.d;

import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.p.AutoExampleImport;
import ixmelor.ecp.p.SimpleImport;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.txt.common.Information;

import java.util.List;

public class AttPsnCodeImport extends AutoExampleImport {
	@Override
	protected void titles(List<AutoExampleImport.Title> titles) {
		titles.add(new AutoExampleImport.Title("考勤机卡号" , "填写考勤机卡号" , ""));
		titles.add(new AutoExampleImport.Title("关联人员姓名" , "填写人员姓名，如果存在重复请填写人员工号" , ""));
		titles.add(new AutoExampleImport.Title("关联人员工号" , "填写人员工号" , ""));
	}
	/**
	 * Person lookup on the HR table by work code and then name, matching the order in which
	 * dataCheck and report pass data[2] and data[1].
	 */
	private SimpleImport.DCU<String> psn = new SimpleImport.DCU<String>("" , HR.table())	.f("人员工号", HR.Keys.workCode)	.f("人员姓名", HR.Keys.lastName);

	@Override
	protected void dataCheck(String[] data, StringBuilder tMsg) {
		psn.x(tMsg, data[2], data[1]);
	}
	@Override
	protected String report(List<String[]> datas) {
		String acf = ACI.v("AttCodeField");
		CMD_jdbc cmd = null;
		try {
			cmd = EcologyDB.jdbc();
			String sql = "update " + HR.table() + " set " + acf + " = ? where " + HR.pk() + " = ?";
			// Records stored by AttDataLoader before the code was known have a null psn. This
			// update sets psn on every record with the code, so records already linked to another
			// person are moved as well.
			String sqlFix = "update " + AttData.table() + " set " + AttData.Keys.psn + " = ?" + " where " + AttData.Keys.code + " = ?";
			cmd.sqlReady(sql, sql);cmd.sqlReady(sqlFix, sqlFix);
			for(String[] data: datas) {
				cmd.sqlParameters(sql, data[0], psn.v(data[2], data[1]));
				cmd.sqlParameters(sqlFix, psn.v(data[2], data[1]), data[0]);// 已经提交的同步进行更正
			}
			cmd.end(true);
			return X.cs("导入成功;", "#93f", true) + "";
		} catch (Exception e) {
			// cmd is null when EcologyDB.jdbc() itself failed, so there is nothing to end. Errors
			// from end(false) are ignored so that the failure message is still returned.
			if (cmd != null) try { cmd.end(false); } catch (Exception ignore) {}
			return X.cs("导入失败;", "#930", true) + "<br/>原因：" + Information.exceptionInfo(e, 2);
		}
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("人员考勤机卡号维护 - 导入" , TabPage.Image.Arrow.file);
	}
}
