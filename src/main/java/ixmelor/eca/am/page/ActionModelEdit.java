/*
 * Edit page for one ActionModel record. HTMLBody refreshes the record with SQL.synch and renders a
 * form whose fields use a p- prefix plus a hidden p-id, posting to save. save rejects an action
 * class already held by another record, then either updates the existing row or inserts a new one
 * under a fresh RK key. It redirects back with msg=u, s or f, and HTMLBody turns that value into
 * an alert.
 */
package ixmelor.eca.am.page;

import ixmelor.db.common.SQL;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.common.AM;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.sc.RK;

import java.util.List;

@Deprecated
public class ActionModelEdit extends ECP {
	public static String PageKey = "ActionModelEdit";
	@Override
	public String pageKey() {
		return PageKey;
	}
	/**
	 * Record being edited; getP creates an empty one on first use, so reads of its id and fields
	 * never see null.
	 */
	private ActionModel p;
	
	public ActionModel getP() {
		if(p == null)
			p = new ActionModel();
		return p;
	}
	public void setP(ActionModel p) {
		this.p = p;
	}
	// True when no other model already uses the same action class
	public boolean requirdCheck() {
		// Counts rows whose primary key differs from the current id and whose action class equals
		// the submitted one, passed as a bound parameter; a missing count reads as 0.
		int x = SQL.select(SQL.sql.array(
				"select count(1) t from "
				+ ActionModel.table()
				+ " where " + SQL.cd.and(
						SQL.cd.equals(ActionModel.pk()+" !", getP().getId(), true)
				)
				+ " and " + ActionModel.Keys.actionClass
				+ " = ?"
				, getP().getActionClass())
				, defaultCMD).getInt("t", 0);
		// Any count of one or more is a duplicate, e.g. x=2 returns false.
		if(x<1) {
			return true;
		}
		return false;
	}
	
	public Page save() {
		// The duplicate check runs before any write, so a conflicting class changes nothing and
		// only redirects with msg=u.
		if(!requirdCheck())
			return Page.forward(EU(this)+"?p-id="
					+getP().getId()+"&msg=u");
		boolean isWell;
		// When the id has a value, the record exists. AM.removeAMFM is given the value
		// SQL.relation returns for this id on the action class column, and it runs before the
		// update.
		if(ECR.hasCondition(getP().getId())) {
			AM.removeAMFM(
					SQL.relation(getP().getId(), ActionModel.table()
							, ActionModel.Keys.actionClass, ActionModel.pk()
							, defaultCMD));
			isWell = SQL.update(getP(), defaultCMD);
		}
		else
			isWell = SQL.insert(getP().setId(RK.rk()), defaultCMD);
		if(isWell)
			return Page.forward(EU(this)+"?p-id="
					+getP().getId()+"&msg=s");
		else
			return Page.forward(EU(this)+"?p-id="
					+getP().getId()+"&msg=f");
	}
	@Override
	protected String HTMLBody() {
		SQL.synch(p,defaultCMD);
		Form form = new Form(this,formKey,EU(this,"save"));
		form.addHidden("p-id");
		EditTable et = new EditTable();
		form.setInner(et);
		et.addRow(new Editer("模型名称",
				new Input("p-"+ActionModel.Keys.name.key(),ECR.ns(getP().getName()),"缺少<b>模型名称</b>")));
		et.addRow(new Editer("模型动作类",
				new Input("p-"+ActionModel.Keys.actionClass.key(),ECR.ns(getP().getActionClass()),"缺少<b>模型动作类</b>")));
		// Each msg value appends at most one alert; s also reloads the table of the opener window.
		return new StringBuilder()
				.append(form)
				.append("s".equals(rp("msg"))?X.JavaSctipt("_E.e8o.alert('操作成功;');_E.e8o.opener()._table.load();"):"")
				.append("f".equals(rp("msg"))?X.JavaSctipt("_E.e8o.alert('操作失败(请联系系统管理员);');"):"")
				.append("u".equals(rp("msg"))?X.JavaSctipt("_E.e8o.alert('存在了重复的动作;');"):"")
				.toString();
	}
	@Override
	protected void moreMenus(List<MoreMenu> mms) {
		mms.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("编辑模型",TabPage.Image.Write.file);
	}

}
