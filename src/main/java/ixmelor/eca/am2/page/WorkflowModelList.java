/*
 * Lists registered workflow models by ID and name, and opens the other pages in dialogs. The top
 * menu's Edit() opens WorkflowModelEdit. Each row's link calls Field with that row's primary key,
 * which opens WorkflowModelFieldSetting with the key passed as parameter k.
 */
package ixmelor.eca.am2.page;

import ixmelor.eca.am2.carry.WorkflowModel;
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

public class WorkflowModelList extends Lister{
	public static String PageKey = "WorkflowModelList";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString table() {
		TableSQL sql = new WorkflowModel().simpleTableSQL();
		TableString t = new TableString(sql,TableString.Type.None);
		t.addTableColumn("流程ID", WorkflowModel.Keys.workflowID);
		t.addTableColumn("流程名称", WorkflowModel.Keys.workflowName.key());
		t.addClickLink("关键字段设定", "Field()", WorkflowModel.pk());
		return t;
	}

	@Override
	protected String HTMLAbove() {
		// Field returns early on an empty id. The '+id+' spliced into the URL closes and reopens
		// the generated script's string literal, so the clicked row's key is appended in the
		// browser at run time.
		return X.JavaSctipt("\n	function Edit(){" +
				"\n		_E.e8o.open("+
				new EDP(EU(WorkflowModelEdit.class), 350, 550,"注册新流程")+");" +
				"\n	}"+
				"\n	function Field(id){" +
				"\n		if (!id) return;" +
				"\n		_E.e8o.open("+new EDP(EU(WorkflowModelFieldSetting.class)+"?k='+id+'",
						650, 800,"关键字段设定")+");" +
				"\n	}") + "";
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.create("注册新流程","Edit()").setInTop(true));
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("已注册流程列表",TabPage.Image.Document.file);
	}

}
