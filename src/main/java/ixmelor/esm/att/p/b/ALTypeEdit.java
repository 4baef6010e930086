/*
 * Creates and edits leave types. HTMLBody locks fields by state: a system type shows name and
 * enabled flag as text plus hidden fields. Once the record has an id, the code and system flag are
 * locked the same way. save forces enabled to "Y" for system types. It then updates when an id
 * exists, or inserts with a fresh RK.rk() key.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.esm.att.c.d.ALType;
import ixmelor.txt.sc.RK;

public class ALTypeEdit extends EditECC<ALType> {
	public static final String PageKey = "IxmelorAtt-ALTypeEdit";

	public String pageKey() {
		return PageKey;
	}

	@Override
	protected ALType parameterInit() {
		// Defaults for a new record: not a system type, and enabled.
		return new ALType().setIsSystem("N").setAble("Y");
	}

	@Override
	protected String HTMLBody(Form from) {
		EditTable table = new EditTable();

		// 名称
		if ("Y".equals(getP().getIsSystem())) {
			table.addRow(new Editer("名称", getP().getName()));
			from.addHidden("p-" + ALType.Keys.name.key(), getP().getName());
		} else {
			table.addRow(new Editer("名称", new Input("p-" + ALType.Keys.name.key(), getP().getName(), "<b>名称</b>未填写;")));
		}
		// code

		if (ECR.hasCondition(getP().getId())) {
			table.addRow(new Editer("编码", getP().getCode()));
			from.addHidden("p-" + ALType.Keys.code.key(), getP().getCode());
		} else {
			table.addRow(new Editer("编码", new Input("p-" + ALType.Keys.code.key(), getP().getCode(), "<b>编码</b>未填写;")));
		}

		// 描述
		table.addRow(new Editer("描述", getP().getRemark()));
		// 是否内置类型
		if (ECR.hasCondition(getP().getId())) {
			table.addRow(new Editer("是否系统内置类型", getP().getIsSystem()));
			from.addHidden("p-" + ALType.Keys.isSystem.key(), getP().getIsSystem());
		} else {
			table.addRow(new Editer("是否系统内置类型",
					new Select("p-" + ALType.Keys.isSystem.key(), getP().getIsSystem(), null).addOption("N")
							.addOption("Y")));
		}
		// 是否可用
		if ("Y".equals(getP().getIsSystem())) {
			table.addRow(new Editer("是否可用", getP().getAble()));
			from.addHidden("p-" + ALType.Keys.able.key(), getP().getAble());
		} else {
			table.addRow(new Editer("是否可用",
					new Select("p-" + ALType.Keys.able.key(), getP().getAble(), null).addOption("N").addOption(
							"Y")));
		}

		return from.setInner(table) + "";
	}

	@Override
	protected String p2failText() {
		return X.cs("操作失败；", "#A70;", true) + "";
	}

	@Override
	protected String p2successText() {
		return X.cs("操作成功；", "#A7F;", true) + "";
	}

	@Override
	protected Object save(ALType c) {
		// When isSystem is "Y" this overrides any submitted enabled value, so a system type cannot
		// be disabled through this form.
		if ("Y".equals(c.getIsSystem())) {
			c.setAble("Y");
		}

		boolean x = false;
		if (ECR.hasCondition(c.getId())) {
			x = SQL.update(c, defaultCMD);
		} else {
			// A new record gets its key here, just before the insert.
			c.setId(RK.rk());
			x = SQL.insert(c, defaultCMD);
		}

		return x ? ECP.p2jValue.Success : ECP.p2jValue.Fail;
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("请假类型 - 编辑", TabPage.Image.Calendar.file);
	}
}
