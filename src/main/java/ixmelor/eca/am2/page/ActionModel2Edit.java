/*
 * Edit page for an action model's action class and name, built on EditECC, which loads, binds and
 * saves the bean. save rejects a duplicate action class before delegating, and HTMLBody registers
 * the alert for that Unique result.
 */
package ixmelor.eca.am2.page;

import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;

public class ActionModel2Edit extends EditECC<ActionModel2> {
	
	public static String PageKey = "ActionModel2Edit";
	
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected ActionModel2 parameterInit() {
		return new ActionModel2();
	}

	@Override
	protected String HTMLBody(Form form) {
		EditTable table = new EditTable();
		
		form.setInner(table);
		table.addRow(new Editer("动作类", new Input("p-" + ActionModel2.Keys.actionClass.key(), ECR.ns(getP().getActionClass()), "缺少<b>模型动作类</b>")));
		table.addRow(new Editer("业务名称", new Input("p-" + ActionModel2.Keys.name.key(), ECR.ns(getP().getName()), "缺少<b>模型动作名称</b>")));
		
		p2alert(ECP.p2jKey.Msg, ECP.p2jValue.Unique, "存在了重复的模型动作类；");
		
		return new StringBuilder().append(form).toString();
	}
	
	@Override
	protected String p2successText() {
		return X.cs("保存成功", "#93f", true).toString();
	}
	
	@Override
	protected String p2failText() {
		return X.cs("保存失败", "#a73", true).toString();
	}
	
	@Override
	protected Object save(ActionModel2 bean) {
		// A false uniqueCheck means another row already has this action class; returning Unique
		// makes the page show the alert from HTMLBody instead of saving.
		if(!uniqueCheck(bean, ActionModel2.table(), ActionModel2.Keys.actionClass, bean.getActionClass()))
			return ECP.p2jValue.Unique;
		return super.save(bean);
	}
	
	/**
	 * The two cpk overloads read and write the bean's id as its primary key for EditECC.
	 */
	@Override
	protected String cpk(ActionModel2 bean) {
		return bean.getId();
	}

	@Override
	protected ActionModel2 cpk(ActionModel2 bean, String pk) {
		return bean.setId(pk);
	}
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("接口动作模型设定" + " - " + "基础信息编辑", TabPage.Image.Arrow.file);
	}
	
}
