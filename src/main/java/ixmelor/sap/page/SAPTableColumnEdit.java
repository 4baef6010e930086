/*
 * Edit form for one SAPTableColumn record. HTMLBody renders a table-function picker and inputs for
 * the other properties, filled from the current record getP(). save writes the submitted record
 * back, inserting it when it has no id and updating it otherwise.
 */
package ixmelor.sap.page;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.sap.carry.SAPTableColumn;
import ixmelor.sap.carry.SAPTableFunction;
import ixmelor.txt.sc.RK;

public class SAPTableColumnEdit extends EditECC<SAPTableColumn>{

	protected SAPTableColumn parameterInit() {
		return new SAPTableColumn();
	}

	protected String HTMLBody(Form form) {
		EditTable table = new EditTable();
			// Field names are "p-" plus the property key (and "-id" for the sub carry). getTableFunction never returns null, so
			// getId is reachable even for a new record. The relation displays the function name
			// for the stored id.
			table.addRow(new Editer("SAP表函数", 
					Browser.create(EU(SAPTableFunctionBrowser.class), 
						new StringBuilder().append("p-").append(SAPTableColumn.Keys.tableFunction.key()).append("-id").toString(), 
						getP().getTableFunction().getId(), 
					"")
					.relation(SAPTableFunction.table(), SAPTableFunction.pk(), SAPTableFunction.Keys.name)
					));
			// _data reads this value with getString as the SAP field name, so it must match a
			// field of the function's table parameter.
			table.addRow(new Editer("SAP字段名",
					new Input(new StringBuilder().append("p-").append(SAPTableColumn.Keys.name).toString(), getP().getName(),"请填写<b>SAP函数名</b>;")
					));
			table.addRow(new Editer("字段文本",
					new Input(new StringBuilder().append("p-").append(SAPTableColumn.Keys.text).toString(), getP().getText(), null).textarea("90%", "70px")
					));
			// Only N and Y are offered; SAPTableBrowser treats exactly "Y" as marking the
			// main-text column.
			table.addRow(new Editer("是否主要文本", 
					new Select(
						new StringBuilder().append("p-").append(SAPTableColumn.Keys.isMainText.key()).toString(), 
						getP().getIsMainText(),
					null)
					.addOption("N").addOption("Y")
					));
			// showOrder is an int, so it is turned into text for the input, and a new record shows
			// 0.
			table.addRow(new Editer("显示顺序",
					new Input(new StringBuilder().append("p-").append(SAPTableColumn.Keys.showOrder).toString(), 
							new StringBuilder().append(getP().getShowOrder()).toString(),
							"请填写<b>显示顺序</b>;"
					)
					));
		return new StringBuilder().append(form.setInner(table)).toString();
	}

	/**
	 * An id that passes hasCondition means an existing row, which is updated. Otherwise the record
	 * takes its id from RK.rk() before the insert. Either SQL result maps to Success or Fail.
	 */
	protected Object save(SAPTableColumn c) {
		if (ECR.hasCondition(c.getId()))
			return SQL.update(c, defaultCMD) ? ECP.p2jValue.Success : ECP.p2jValue.Fail;
		return SQL.insert(c.setId(RK.rk()), defaultCMD) ? ECP.p2jValue.Success : ECP.p2jValue.Fail;
	}

	protected TopTitle topTitle() {
		return new TopTitle("SAP表函数字段 - 编辑",TabPage.Image.Arrow.file);
	}

}
