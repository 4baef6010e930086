/*
 * Registers a new workflow model. HTMLBody builds a form with a workflow picker. save inserts a
 * WorkflowModel record only when requirdCheck finds no stored row for the same workflow ID. On a
 * duplicate, save returns "u", which the p2alert set up in HTMLBody turns into a
 * duplicate-workflow message; otherwise the insert result becomes Success or Fail.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.p.EditECC;
import ixmelor.txt.sc.RK;

import java.util.List;

public class WorkflowModelEdit extends EditECC<WorkflowModel>{
	public static String PageKey = "WorkflowModelEdit";
	@Override
	public String pageKey() {
		return PageKey;
	}
	@Override
	protected WorkflowModel parameterInit() {
		return new WorkflowModel();
	}

	@Override
	protected String HTMLBody(Form form) {
		form.addHidden("p-id");
		EditTable table = new EditTable();
		form.setInner(table);
		table.addRow(new Editer("工作流",Browser.s_Workflow(EK(WorkflowModel.Keys.workflowID),
				ECR.ns(getP().getWorkflowID()),"缺少<b>工作流</b>，这是必须的选择项")));
		table.addRow(new Editer("","为保证字段关联准确，工作流在保存完毕后将不可变更"));
		
		// Ties the code "u", which save returns for a duplicate, to the message shown to the user.
		p2alert(ECP.p2jKey.Msg, "u", "存在了重复的工作流；");
		
		return form.toString();
	}

	@Override
	protected String p2successText() {
		return X.cs("保存成功","#93f",true).toString();
	}

	@Override
	protected String p2failText() {
		return X.cs("保存失败","#a73",true).toString();
	}
	// true when the workflow is not registered yet
	public boolean requirdCheck(){
		// Counts model rows with the chosen workflow ID, reading column t with 0 as default; a
		// count of 0 returns true, while 1 or more returns false.
		if (SQL.select(SQL.sql.array("select count(1) t from "+ WorkflowModel.table()+
				" where 1=1" +
				" and "+WorkflowModel.Keys.workflowID+" = ?",
				getP().getWorkflowID()),defaultCMD).getInt("t",0) < 1){
			return true;
		}
		return false;
	}
	@Override
	protected Object save(WorkflowModel c) {
		if (!requirdCheck())
			return "u";
		// Each new model gets a fresh key from RK.rk() before the insert, and the boolean insert
		// result picks Success or Fail.
		return SQL.insert(c.setId(RK.rk()), defaultCMD) ? p2jValue.Success : p2jValue.Fail;
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		for(SaveType t : SaveType.values()){
			// SaveOnly is skipped; every other SaveType becomes a top menu calling a script
			// function named "_" plus the type's string form.
			if (SaveType.SaveOnly.equals(t))continue;
			menus.add(Menu.create(t.t,"_"+t+"()").setInTop(true));
		}
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("注册新流程",TabPage.Image.Arrow.file);
	}
	
}
