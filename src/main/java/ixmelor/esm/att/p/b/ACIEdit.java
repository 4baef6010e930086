/*
 * Edits one stored setting as a key/value pair. HTMLBody shows the key and remark as the table
 * head, an input for the value, and the key as a hidden field. save writes the submitted value
 * back to the row whose key matches. When the key is AttCodeField and the value is a plain
 * identifier, save first adds a varchar(255) column of that name to the HR table.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.EditECC;
import ixmelor.esm.att.c.b.ACI;

import java.util.List;

public class ACIEdit extends EditECC<ACI> {
	public static final String PageKey = "IxmelorAtt-ACIEdit";

	public String pageKey() {
		return PageKey;
	}

	@Override
	protected ACI parameterInit() {
		return new ACI();
	}

	@Override
	protected String HTMLBody(Form form) {
		EditTable table = new EditTable();
		table.setHead("[" + getP().getKey_() + "]" + getP().getRemark());
		// Field names use the same p- prefix that the list page uses for the id parameter in the
		// editor URL.
		table.addRow(new Editer("值", new Input("p-" + ACI.Keys.value_, getP().getValue_(), "请输入<b>值</b>；")));
		form.setInner(table);

		form.addHidden("p-" + ACI.Keys.key_, getP().getKey_());
		return form + "";
	}

	@Override
	protected Object save(ACI c) {
		// A record without an id is refused with Fail, so neither SQL statement runs.
		if (!ECR.hasCondition(c.getId())) {
			return ECP.p2jValue.Fail;
		}

		// the value is used as a column name, so only plain identifiers are accepted
		if (ECR.hasCondition(c.getValue_()) && "AttCodeField".equals(c.getKey_())
				&& c.getValue_().matches("[A-Za-z_][A-Za-z0-9_]*")) {
			// The result of this column add is ignored, so only the update below decides the
			// returned value.
			SQL.edit("alter table " + HR.table() + " add " + c.getValue_() + " varchar(255)", defaultCMD);
		}

		// The update matches on the key column rather than the id, and its boolean result maps to
		// Success or Fail.
		return (SQL.edit(
				SQL.sql.array("update " + ACI.table() + " set " + ACI.Keys.value_ + " = ? where " + ACI.Keys.key_ + " = ?",
						getP().getValue_(), getP().getKey_()),
				defaultCMD) ? ECP.p2jValue.Success : ECP.p2jValue.Fail);
	}

	protected void moreMenus(List<MoreMenu> mms) {
		// Only a save-only entry is added, and it is pinned to the top bar.
		mms.add(Menu.create(SaveType.SaveOnly.t, "_" + SaveType.SaveOnly + "()").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("模块基本设置 - 修改", TabPage.Image.Config.file);
	}
}
