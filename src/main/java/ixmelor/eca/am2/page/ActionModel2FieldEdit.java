/*
 * Edits the field list of one action model, chosen by request parameter "k". breakPage loads the
 * model first and redirects to a no-right notice if none matches. HTMLBody shows the stored
 * fields, ordered by showOrder, in a batch-edit form that posts to save, plus a panel that prints
 * them as an enum snippet. save matches submitted rows to stored rows by key: it updates the
 * matches, inserts new keys and deletes stored keys that were not submitted, all in one
 * transaction. It then forwards back with a success or failure message.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2DeployField;
import ixmelor.eca.am2.carry.ActionModel2Field;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.BatchEditer;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionModel2FieldEdit extends ECP {
	public static String PageKey = "ActionModel2FieldEdit";
	@Override public String pageKey() {  return PageKey;  }
	
	/**
	 * Set by initActionModel2; save and breakPage both call it before reading this field.
	 */
	private ActionModel2 am2;
	
	@ExecuteMethod(ExecuteMethod.Type.All)
	public Page save() {
		initActionModel2();
		// Submitted rows are keyed by their key, so when two rows share a key only the one put
		// last survives.
		Map<String, ActionModel2Field> nfm = new HashMap<String, ActionModel2Field>();
		for (ActionModel2Field f: new BatchEditer<ActionModel2Field>(ActionModel2Field.class, request ,"f").getDatas()) {
			nfm.put(f.getKey(), f);
		}
		Map<String, ActionModel2Field> ofm = new HashMap<String, ActionModel2Field>();
		for (ActionModel2Field f: SQL.list(defaultCMD, ActionModel2Field.class, SQL.cd.equals(ActionModel2Field.Keys.am2, am2.getId()))) {
			ofm.put(f.getKey(), f);
		}
		SQL.list(defaultCMD, ActionModel2DeployField.class, SQL.cd.equals(ActionModel2DeployField.Keys.am2, am2.getId()));
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.isThrow = true;
		try {
			Set<String> exist = new HashSet<String>();
			for (String k: nfm.keySet()) {
				exist.add(k);
				if (ofm.containsKey(k)) {
					// A key that is already stored keeps its stored id, so the row is updated in
					// place. For example, stored key "amount" with id X is rewritten with the
					// submitted values under id X.
					SQL.update(nfm.get(k).setId(ofm.get(k).getId()).setAm2(am2), cmd);
				} else {
					// A key that is not stored yet gets a fresh id from RK.rk().
					SQL.insert(nfm.get(k).setId(RK.rk()).setAm2(am2), cmd);
				}
			}
			// Collects the ids of stored fields whose keys were not submitted, so removing a row
			// in the form deletes that field.
			Set<String> delete = new HashSet<String>();
			for (String k: ofm.keySet()) {
				if (exist.contains(k)) continue;
				delete.add(ofm.get(k).getId());
			}
			SQL.edit(SQL.sql.array(
				new StringBuilder("delete from ").append(ActionModel2Field.table()).append(" where ").append(ActionModel2Field.pk()).append(" in (?)").toString(),
					SQL.collection2IDs(delete).replaceAll(",", "','")
			), cmd);
			// Commits only after every update, insert and delete has run on this command.
			cmd.end(true);
			return Page.forward(EU(this) + "?" + p2jUPMsg(p2jValue.Success));
		} catch (Exception e) {
			// A failure while logging is swallowed so that the rollback below still runs.
			try {
				Logger.logExceptionAndSQL("AM2Field Save Fail", e);
			} catch (Exception e1) {}
			cmd.isThrow = false;
			cmd.end(false);
			return Page.forward(EU(this) + "?" + p2jUPMsg(p2jValue.Fail));
		}
	}
		
	private void initActionModel2() {
		// breakPage catches NoData from this lookup, which is how a missing or unknown "k" becomes
		// a redirect.
		am2 = SQL.one(defaultCMD, ActionModel2.class, true, SQL.cd.equals(ActionModel2.pk(), rp("k")));
	}
	@Override protected Page breakPage() {
		try {
			initActionModel2();
		} catch (NoData noWM) {
			return Page.redirect("/notice/noright.jsp");
		}
		return super.breakPage();
	}
	
	@Override
	protected String HTMLBody() {
		Form form = new Form(this, formKey, EU(this, "save"));
		form.addHidden("k");
		// Queries by the raw "k" parameter rather than through am2. Ascending showOrder fixes the
		// row order in both the form and the snippet.
		List<ActionModel2Field> fields = SQL.list(defaultCMD, ActionModel2Field.Keys.showOrder + " asc", ActionModel2Field.class, SQL.cd.equals(ActionModel2Field.Keys.am2, rp("k")));
		BatchEditer<ActionModel2Field> be = new BatchEditer<ActionModel2Field>("f", fields);
		Table table = new Table();
		table.setBorderColor1px("#000");
		be.setTable(table);
		// With a minimum of zero rows, an empty model renders no blank row; the script below adds
		// the first one.
		be.setAtLeastRow(0);
		form.setInner(be);
		be.addColumn("显示顺序", (Input) new Input(ActionModel2Field.Keys.showOrder.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>显示顺序</b>；").addStyle("width", "30px"));
		be.addColumn("名称", new Input(ActionModel2Field.Keys.name.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>名称</b>；"));
		be.addColumn("取值键", new Input(ActionModel2Field.Keys.key.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>取值键</b>；"));
		be.addColumn("默认值", new Input(ActionModel2Field.Keys.defaultValue.key(), null));
		be.addColumn("是否必须", new Select(ActionModel2Field.Keys.isRequird.key(), "Y", null).addOption("Y").addOption("N"));
		EditTable keyShow = new EditTable().setHead("模型开发助手"); 
		StringBuilder s;
		if (fields.size() > 0) {
			s = new StringBuilder("<br/><b>public enum</b> Keys {");
			boolean isFirst = true;
			for (ActionModel2Field f: fields) {
				s.append("<br/>");
				if (isFirst) isFirst = false; else s.append(",");
				s.append("/**").append(f.getName()).append("*/").append(f.getKey());
			}
			s.append("<br/><b>}");
		} else {
			s = new StringBuilder("当前业务模型目前没有任何字段;");
		}
		keyShow.addRow(s);
		p2success();
		p2fail();
		// The script wraps the add-row function so that each new row's showOrder is the row count
		// times 100, e.g. 300 for the third row. After a timeout it hides the first-cell contents
		// of each row if rows existed at load; otherwise it adds one row.
		return new StringBuilder().append(BatchEditer.ButtonStyle)
				.append(form)
			.append(X.JavaSctipt(new StringBuilder()
					.append("\n	window._bet_f_addRow2 = window._bet_f_addRow;")
					.append("\n	window._bet_f_addRow = function(){")
					.append("\n		_bet_f_addRow2();")
					.append("\n		var ar = _bet_f_ar();")
					.append("\n		var jr = jQuery(ar[ar.length - 1]);")
					.append("\n		jr.find('input[name=").append('"').append("f-").append(ActionModel2Field.Keys.showOrder.key()).append('"').append("]').val(ar.length*100);")
					.append("\n	};")
					.append("\n	(function(x){")
					.append("\n		window.setTimeout(function(){")
					.append("\n			if (x > 0) {")
					.append("\n				jQuery(_bet_f_ar()).each(function(){")
					.append("\n					jQuery(jQuery(this).children('td')[0])")
					.append("\n						.children().hide();")
					.append("\n				});")
					.append("\n				return;")
					.append("\n			}")
					.append("\n			_bet_f_addRow();")
					.append("\n		},370);")
					.append("\n	})(_bet_f_ar().length);")
					.toString()
			))
			.append(keyShow)
			.append(this.p2jx())
			.toString();
	}
	@Override protected String p2successText() {
		return new StringBuilder().append(X.cs("保存成功", "#93f", true)).toString();
	}
	@Override protected String p2failText() {
		return new StringBuilder().append(X.cs("保存失败", "#a73", true)).toString();
	}
	@Override protected void moreMenus(List<MoreMenu> menus) {
		// The top "save" menu submits the same form that posts to save.
		menus.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("业务模型设定 - 字段设定", TabPage.Image.Arrow.file);
	}
}
