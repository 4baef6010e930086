/*
 * Lists the deployments of the action model named by request parameter k, showing model name,
 * workflow name and a computed missing-field count. table() builds the query, and HTMLAbove
 * defines the Edit script that the row click link and the menu both call. Edit opens
 * ActionModelDeployEdit in a dialog.
 */
package ixmelor.eca.am.page;

import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.carry.ActionModelDeploy;
import ixmelor.eca.am.carry.ActionModelDeployField;
import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.Lister;

import java.util.List;

@Deprecated
public class ActionModelDeployList extends Lister {
	
	public static String PageKey = "ActionModelDeployList";
	@Override public String pageKey() { return PageKey; }
	
	@Override
	protected TableString table() {
		
		TableSQL sql = new ActionModelDeploy().simpleTableSQL();
		sql.addWhere_equals(ActionModelDeploy.Keys.actionModel, rp("k"));
		// nfn is the model's field count minus the deployment's field rows. For example, 5 model
		// fields with 3 saved rows shows 2.
		sql.setField(sql.getField()+",(select count(s."+ActionModelField.pk()+")"
				+" from "+ActionModelField.table()+" s"
				+" where s."+ActionModelField.Keys.model+" = t."+ActionModelDeploy.Keys.actionModel+")"
					+"-(select count(s."+ActionModelDeployField.pk()+")"
					+" from "+ActionModelDeployField.table()+" s"
					+" where s."+ActionModelDeployField.Keys.modelDeploy+" = t."+ActionModelDeployField.pk()+") nfn"
				);
		
		TableString ts = new TableString(sql);
		ts.addTableColumn("模型", ActionModelDeploy.Keys.actionModelName.key());
		ts.addTableColumn("应用流程", ActionModelDeploy.Keys.workflowName.key());
		ts.addTableColumn("缺失字段数量", "nfn");
		ts.addClickLink("编辑应用流程", "Edit()", ActionModelDeploy.pk());
		
		return ts;
	}
	@Override
	protected String HTMLAbove() {
		// the request parameter is placed inside a quoted script string
		String k = rp("k");
		if (k != null) {
			k = k.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
		}
		// Edit(id) opens an existing deployment by p-id. Without an id, it opens a new one with
		// the model preset from k, which the edit page then shows as fixed.
		return 	 ""+X.JavaSctipt(""
				+"\n\tfunction Edit(id){"
				+"\n\t\tvar p = !!id?('?p-id='+id):'?p-"+ActionModelDeploy.Keys.actionModel.key()+"-"+ActionModel.pk()+"="+k+"';"
				+"\n\t\t_E.e8o.open("+new EDP(EU(ActionModelDeployEdit.class)+"'+p+'", 650, 800, "编辑应用流程")+");"
				+"\n\t}"
				+"\n\tfunction Deploy(id){"
				+"\n\t\t_E.e8o.open("+new EDP(EU("")+"?k='+id+'", 650, 800, "应用流程部署")+");"
				+"\n\t}"
				);
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// Calls Edit with no id, so the new deployment takes its model from k.
		menus.add(
			Menu.create("新建应用流程", "Edit()").setInTop(true)
			);
	}
	@Override protected TopTitle topTitle() { return new TopTitle("模型应用流程管理", TabPage.Image.Arrow.file); }
	
}
