/*
 * Edits all fields of the model named by the k parameter as one batch. HTMLBody loads the stored
 * fields into a BatchEditer table with name, key, default and required columns, and appends a
 * helper box that lists them as an enum Keys snippet. save matches submitted rows to stored rows
 * by key inside one transaction command. Matching keys are updated, new keys are inserted, stored
 * rows left unmatched are deleted, and then AM.removeAMFM runs. Success commits and redirects with
 * msg=s; any exception rolls back and redirects with msg=f.
 */
package ixmelor.eca.am.page;

import ixmelor.db.common.SQL;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.eca.am.common.AM;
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
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class ActionModelFieldEdit extends ECP {
	public static String PageKey = "ActionModelFieldEdit";
	@Override
	public String pageKey() {
		return PageKey;
	}
	public Page save() {
		String model = rp("k");
		List<ActionModelField> initDB = SQL.list(defaultCMD
				, ActionModelField.class, SQL.cd.equals(ActionModelField.Keys.model, model));
		Set<String> existIDs = new HashSet<>();
		Set<String> unExistIDs = new HashSet<>();
		// Every write in save goes through cmd, which ends with end(true) on success or end(false)
		// in the catch block.
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.isThrow = true;
		try {
			BatchEditer<ActionModelField> be =
					new BatchEditer<>(ActionModelField.class, request, "f");
			List<ActionModelField> scanF = be.getDatas();
			// Submitted fields matching a stored key update it, the rest are inserted
			for(ActionModelField af : scanF) {
				boolean isAdd = false;
				// The loop does not break, so if two stored rows share a key, the same submitted
				// row is written over each of them and both ids count as existing.
				for(ActionModelField db : initDB) {
					if(db.getKey().equals(af.getKey())) {
						existIDs.add(db.getId());
						SQL.update(af.setId(db.getId())
								.setModel(new ActionModel().setId(model)), cmd);
						isAdd = true;
					}
				}
				// Example: stored keys a and b, submitted a and c: a is updated, c is inserted
				// under a new key, and b is deleted below.
				if(!isAdd) {
					SQL.insert(af.setId(RK.rk())
							.setModel(new ActionModel().setId(model)), cmd);
				}
			}
			for(ActionModelField db : initDB) {
				if(existIDs.contains(db.getId()))
					continue;
				unExistIDs.add(db.getId());
			}
			// collection2IDs joins the ids with commas, and the replace turns x,y into x','y for
			// the single placeholder.
			SQL.edit(SQL.sql.array(
					"delete from " + ActionModelField.table() 
					+ " where " + ActionModelField.pk() + " in (?)"
					, SQL.collection2IDs(unExistIDs).replaceAll(",", "','"))
					, cmd);
			// This runs after all field changes and on the same cmd, so it is part of the
			// transaction.
			AM.removeAMFM(SQL.relation(model, ActionModel.table()
					, ActionModel.Keys.actionClass, ActionModel.pk(), cmd));
			cmd.end(true);
			return Page.forward(EU(this)+"?k="+model+"&msg=s");
		} catch (Exception e) {
			// A failure while logging is swallowed so the rollback below still runs.
			try {
				Logger.logExceptionAndSQL("AMField Save Fail", e);
			} catch (Exception e1) {
			}
			// isThrow is cleared before end(false).
			cmd.isThrow = false;
			cmd.end(false);
			return Page.forward(EU(this)+"?k="+model+"&msg=f");
		}
	}
	@Override
	protected String HTMLBody() {
		Form form = new Form(this,formKey,EU(this,"save"));
		form.addHidden("k");
		List<ActionModelField> listMF = SQL.list(defaultCMD, ActionModelField.class
				, SQL.cd.equals(ActionModelField.Keys.model, rp("k")));
		// The prefix f matches the one save uses to read the submitted rows.
		BatchEditer<ActionModelField> be = new BatchEditer<>("f", listMF);
		Table table = new Table();
		table.setBorderColor1px("#000");
		be.setTable(table);
		form.setInner(be);
		be.addColumn("名称", new Input(ActionModelField.Keys.name.key()
				,"缺少第<b>:::::::RNF:::::::</b>行的<b>名称</b>"));
		be.addColumn("取值键", new Input(ActionModelField.Keys.key.key()
				,"缺少第<b>:::::::RNF:::::::</b>行的<b>取值键</b>"));
		be.addColumn("默认值", new Input(ActionModelField.Keys.defaultValue.key(), null));
		be.addColumn("是否必须", new Select(ActionModelField.Keys.isRequird.key(), null)
				.addOption("Y")
				.addOption("N"));
		EditTable keyShow = new EditTable()
				.setHead("模型开发助手");		
		StringBuilder s;
		if(listMF.size()>0) {
			s = new StringBuilder()
					.append("<br/><b>public enum</b> Keys {");
			boolean isFirst = true;
			for(ActionModelField mf : listMF) {
				s.append("<br/>");
				if(isFirst)
					isFirst = false;
				else
					s.append(",");
				s.append("/**").append(escapeHTML(mf.getName())).append("*/").append(escapeHTML(mf.getKey()));
			}
			s.append("<br/><b>}");
		}
		else
			s = new StringBuilder("当前模型目前没有任何字段;");
		keyShow.addRow(s);
		return new StringBuilder()
				.append(BatchEditer.ButtonStyle)
				.append(form)
				.append("s".equals(rp("msg"))?X.JavaSctipt("_E.e8o.alert('操作成功;');_E.e8o.opener()._table.load();"):"")
				.append("f".equals(rp("msg"))?X.JavaSctipt("_E.e8o.alert('操作失败(请联系系统管理员);');"):"")
				.append(keyShow)
				.toString();
	}
	/**
	 * Escapes the five HTML-special characters so that field names and keys appear as literal text
	 * in the helper box.
	 */
	private static String escapeHTML(String text) {
		// A null text becomes the string "null"; for example a<b becomes a&lt;b.
		String v = String.valueOf(text);
		StringBuilder out = new StringBuilder(v.length());
		for(char c : v.toCharArray()) {
			switch(c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	@Override
	protected void moreMenus(List<MoreMenu> mms) {
		mms.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("模型字段设定",TabPage.Image.Write.file);
	}

}
