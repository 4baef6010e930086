/*
 * Edits a shift group and its links to time ranges. HTMLBody loads the group's current range ids
 * from R4G2R into a hidden field beside the range browser field, and also renders linked people,
 * departments, branches, priority and remark. save runs in one transaction. It updates or inserts
 * the group, then compares the old range id list with the submitted one. A link row is inserted
 * for each added range, and links for removed ranges are deleted. Any exception rolls back and
 * returns Fail.
 */
package ixmelor.esm.att.p.b;

import ixmelor.db.common.SQL;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.R4G2R;
import ixmelor.esm.att.c.b.Range;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.HashSet;
import java.util.Set;

public class GroupEdit extends EditECC<Group> {
	public static final String PageKey = "IxmelorAtt-GroupEdit";
	/**
	 * Name of the browser field that carries the submitted comma-separated range ids.
	 */
	private static final String RangesKey = "relationRanges";
	/**
	 * Hidden field holding the range ids as they were when the form was rendered. save compares it
	 * with RangesKey to find what changed.
	 */
	private static final String RangesKeyX = RangesKey + "X";

	public String pageKey() {
		return PageKey;
	}

	@Override
	protected Group parameterInit() {
		// New groups start with priority 100.
		return new Group().setRelationLevel(100D);
	}

	@Override
	protected String HTMLBody(Form form) {
		// A group without an id has no links yet, so the query is skipped and both range fields
		// start empty.
		String relationRange = ECR.hasCondition(getP().getId()) ?

		SQL.collection2IDs(SQL.select(SQL.sql.array(
				"select x." + R4G2R.Keys.range + " t from " + R4G2R.table() + " x where " + R4G2R.Keys.group + " = ?",

				getP().getId()), defaultCMD).getColumn("t"))

				: "";

		form.addHidden(RangesKeyX, relationRange);

		StringBuilder html = new StringBuilder();

		EditTable table = new EditTable();

		table.setHead("基础信息");

		table.addRow(new Editer("名称",
				new Input("p-" + Group.Keys.name.key(), getP().getName(), "请填写<b>名称</b>；")));
		table.addRow(new Editer("时段组合",
				Range.relation(Browser.create(Browser.BrowserURLSystemMultiple(Range.BrowserKey()), RangesKey,
						relationRange, "请选择<b>时段组合</b>；"))));

		html.append(table);

		EditTable table2 = new EditTable();
		table2.setHead("关联设置");

		table2.addRow(new Editer("关联人员",
				Browser.s_HrmMuti("p-" + Group.Keys.toPsn.key(), getP().getToPsn())));

		table2.addRow(new Editer("关联部门",
				Browser.s_DeptMutiTree("p-" + Group.Keys.toDept.key(), getP().getToDept())));

		table2.addRow(new Editer("关联分部",
				Browser.s_SubCpyMuti("p-" + Group.Keys.toCpy.key(), getP().getToCpy())));

		table2.addRow(new Editer("优先级", new Input("p-" + Group.Keys.relationLevel.key(),
				getP().getRelationLevel() + "", "<b>优先级</b>未填写;")));

		html.append(table2);

		EditTable table4 = new EditTable();

		table4.setHead("备注说明");
		String text = "p-" + Group.Keys.remark.key();
		table4.addRow(new Input(text, getP().getRemark(), null).textarea("80%", "30px")
				.addStyle("margin-left", "30px"));
		html.append(table4);
		return form.setInner(html) + "";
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
	protected Object save(Group c) {
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.begin();
		cmd.isThrow = true;

		try {
			if (ECR.hasCondition(c.getId())) {
				SQL.update(c, cmd);
			} else {
				c.setId(RK.rk());
				SQL.insert(c, cmd);
			}

			Set<String> orrSet = new HashSet<String>();
			Set<String> nrrSet = new HashSet<String>();

			// Example: old "a,b" and new "b,c" give orrSet {a,b} and nrrSet {b,c}. c is then
			// inserted and a goes to deleteSet.
			for (String orr : ECR.ns(rp(RangesKeyX)).split(",")) {
				orrSet.add(orr);
			}

			for (String nrr : ECR.ns(rp(RangesKey)).split(",")) {
				nrrSet.add(nrr);
			}

			for (String nrr : nrrSet) {
				// The sets drop duplicate ids. Splitting an empty string yields one empty entry,
				// which is skipped here.
				if (orrSet.contains(nrr) || nrr.isEmpty()) {
					continue;
				}
				// Each new link row gets its own RK.rk() key.
				SQL.insert(new R4G2R().setId(RK.rk()).setGroup(getP()).setRange(new Range().setId(nrr)), cmd);
			}
			Set<String> deleteSet = new HashSet<String>();
			for (String orr : orrSet) {
				if (nrrSet.contains(orr)) {
					continue;
				}
				deleteSet.add(orr);
			}
			// removed ranges of this group only
			SQL.edit(SQL.sql.array(
					"delete from " + R4G2R.table() + " where " + R4G2R.Keys.group + " = ? and " + R4G2R.table() + "." + R4G2R.Keys.range + " in (?)",
					getP().getId(), SQL.collection2IDs(deleteSet).replaceAll(",", "','")), cmd);

			// The commit happens only after the group write, every link insert and the delete have
			// run without an exception.
			cmd.end(true);
			return ECP.p2jValue.Success;
		} catch (Exception e) {
			// isThrow is cleared before end(false) so the rollback runs with it off. The error is
			// then logged, and Fail is returned below.
			cmd.isThrow = false;
			cmd.end(false);
			Logger.logException("Att - Group Edit Fail", e);
		}
		return ECP.p2jValue.Fail;
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("班次管理 - 编辑", TabPage.Image.Write.file);
	}
}
