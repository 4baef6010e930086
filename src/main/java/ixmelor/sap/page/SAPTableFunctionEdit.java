/*
 * Edit form for one SAPTableFunction record, with inputs for the SAP function name, a description
 * and the table parameter name. save inserts the record when it has no id and updates it
 * otherwise.
 */
package ixmelor.sap.page;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.sap.carry.SAPTableFunction;
import ixmelor.txt.sc.RK;

public class SAPTableFunctionEdit extends EditECC<SAPTableFunction>{

	protected SAPTableFunction parameterInit() {
		return new SAPTableFunction();
	}

	protected String HTMLBody(Form form) {
		EditTable table = new EditTable();
			table.addRow(new Editer("SAP函数名",
					new Input(new StringBuilder().append("p-").append(SAPTableFunction.Keys.name).toString(), getP().getName(),"请填写<b>SAP函数名</b>;")
					));
			table.addRow(new Editer("描述",
					new Input(new StringBuilder().append("p-").append(SAPTableFunction.Keys.remark).toString(), getP().getRemark(), null).textarea("90%", "70px")
					));
			// This value is the table parameter read after the function runs, so it must name a
			// table of that function.
			table.addRow(new Editer("表字段",
					new Input(new StringBuilder().append("p-").append(SAPTableFunction.Keys.tableName).toString(), getP().getTableName(),"请填写<b>表字段</b>;")
					));
		return new StringBuilder().append(form.setInner(table)).toString();
	}

	/**
	 * New records receive their id from RK.rk() before the insert; the boolean result of either
	 * SQL call becomes Success or Fail.
	 */
	protected Object save(SAPTableFunction c) {
		if (ECR.hasCondition(c.getId()))
			return SQL.update(c, defaultCMD) ? ECP.p2jValue.Success : ECP.p2jValue.Fail;
		return SQL.insert(c.setId(RK.rk()), defaultCMD) ? ECP.p2jValue.Success : ECP.p2jValue.Fail;
	}

	protected TopTitle topTitle() {
		return new TopTitle("SAP表函数 - 编辑",TabPage.Image.Arrow.file);
	}

}
