/*
 * Lists the workflow deployments of one action model, chosen by request parameter k. It opens the
 * deployment editor or the workflow version sync page in a popup. Row links call the Edit(id) and
 * WVL(id) JavaScript functions written by HTMLAbove. The top menu calls Edit() with no id to
 * create a deployment for the same model.
 */
package ixmelor.eca.am2.page;

import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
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

public class ActionModel2DeployList extends Lister {
	
	public static String PageKey = "ActionModel2DeployList";
	
	@Override
	public String pageKey() {
		return PageKey;
	}
	
	@Override
	protected TableString table() {
		TableSQL sql = new ActionModel2Deploy().simpleTableSQL();
		TableString table = new TableString(sql, TableString.Type.None);
		// Rows are limited to deployments whose model equals k.
		sql.addWhere_equals(ActionModel2Deploy.Keys.am2, rp("k"));// 按模型过滤
		
		table.addTableColumn("业务名称", ActionModel2Deploy.Keys.am2Name.key());// 模型名称
		table.addTableColumn("工作流ID", ActionModel2Deploy.Keys.workflowID.key());// 工作流的ID
		table.addTableColumn("工作流名称", ActionModel2Deploy.Keys.workflowName.key());// 工作流的名称
		
		table.addClickLink("同步到其它版本", "WVL()", ActionModel2Deploy.pk());
		table.addClickLink("编辑应用流程", "Edit()", ActionModel2Deploy.pk());
		
		return table;
	}
	
	@Override
	protected String HTMLAbove() {
		// With an id, Edit opens the editor in edit mode; without one it passes k as the model
		// key, so the editor starts a new deployment for this model.
		return X.JavaSctipt(new StringBuilder()
			.append("\n\tfunction Edit(id){").append("\n\t\t"+
					"var p = !!id?('?p-id='+id):'?p-"+ActionModel2Deploy.Keys.am2.key()+"-"+ActionModel2.pk()+"="+jsString(rp("k"))+"'"
					+";"+
					"\n\t\t_E.e8o.open(" +
					new EDP(EU(ActionModel2DeployEdit.class)+"'+p+'", 650, 800, "编辑应用流程") +
					");"+
			"\n\t}")
			.append("\n\tfunction WVL(id){").append("\n\t\t_E.e8o.open(" +
						new EDP(EU(WorkflowVersionList.class)+"?k='+id+'", 650, 800, "同步到其它版本") +
						");"+
			"\n\t}")
			
			.toString()) + "";
	}
	
	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder b = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.create("新建应用流程", "Edit()").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("业务模型设定" + " - " + "应用管理", TabPage.Image.Arrow.file);
	}
	
}
