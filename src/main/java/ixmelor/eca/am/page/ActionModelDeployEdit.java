/*
 * Edits one deployment that binds an action model to a workflow, together with its per-field rows,
 * and can copy it to further workflows. HTMLBody renders a form whose deployment inputs use the p-
 * prefix and whose field rows use the f prefix. The form posts to save, while the CopyTo script
 * fills the hidden copyTo input and posts to copy. Both actions read the rows back with a
 * BatchEditer on f and write inside one EcologyCMD_Trans. They then forward back here with msg set
 * to s, f or u, which HTMLBody turns into an alert.
 */
package ixmelor.eca.am.page;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am.carry.ActionModel;
import ixmelor.eca.am.carry.ActionModelDeploy;
import ixmelor.eca.am.carry.ActionModelDeployField;
import ixmelor.eca.am.carry.ActionModelField;
import ixmelor.eca.am.common.AM;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.ec.workflow.WFBase;
import ixmelor.ecp.carry.em.BatchEditer;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ActionModelDeployEdit extends ECP {
	
	public static String PageKey = "ActionModelDeployEdit";
	@Override public String pageKey() { return PageKey; }
	/**
	 * Deployment shared by the actions and the form; getP creates an empty one on first use.
	 */
	private ActionModelDeploy p;
	public ActionModelDeploy getP() {
		if (p == null) {
			p = new ActionModelDeploy();
		}
		return p;
	}
	public void setP(ActionModelDeploy p) {
		this.p = p;
	}
	
	/**
	 * Counts deployments with the same workflow and model as p, plus a condition on p's own id
	 * built from the primary key with ' !' appended. It returns true only when the count is below
	 * 1, and a missing t reads as 0. Example: saving model M on workflow W while another
	 * deployment holds M on W counts 1, so save forwards with msg=u.
	 */
	public boolean requirdCheck() {
		if (SQL.select(
				SQL.sql.array("select count(1) t from "+ActionModelDeploy.table()+" where "+SQL.cd.and(SQL.cd.equals(ActionModelDeploy.pk()+" !", getP().getId(), true))+" and "+ActionModelDeploy.Keys.workflowID+" = ?"+" and "+ActionModelDeploy.Keys.actionModel+" = ?", getP().getWorkflowID(),getP().getActionModel().getId()), defaultCMD
				).getInt("t", 0) < 1) {
			return true;
		}
		return false;
	}
	public Page save() {
		if (requirdCheck() == false) {
			return Page.forward(EU(this)+"?p-id="+getP().getId()+"&msg=u");
		}
		
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.isThrow = true;
		
		try {
			// With an id, the deployment is updated and all its field rows are deleted, so the
			// loop below rewrites the full set. Without an id, it is inserted first with its id
			// set from RK.rk(), so the field rows can point at it.
			if (ECR.hasCondition(getP().getId())) {
				SQL.update(getP(), cmd);
				SQL.edit(SQL.sql.array("delete from "+ActionModelDeployField.table()+" where "+ActionModelDeployField.Keys.modelDeploy+" = ?", getP().getId()), cmd);
			}else {
				SQL.insert(getP().setId(RK.rk()), cmd);
			}
			// Each row posted under f becomes a new field row tied to this deployment and its
			// model. Rows missing from the form are gone after the delete above.
			for (ActionModelDeployField df : new BatchEditer<ActionModelDeployField>(ActionModelDeployField.class,request,"f").getDatas()) {
				SQL.insert(df.setModelDeploy(getP()).setModel(getP().getActionModel()).setId(RK.rk()), cmd);
			}
			cmd.end(true);
			// This runs after the commit, so a reload of the mapping sees the saved rows. It clears every
			// workflow of the model's class, which also covers a workflow replaced by this edit.
			AM.removeAMFM(SQL.relation(getP().getActionModel().getId(), ActionModel.table(), ActionModel.Keys.actionClass, ActionModel.pk(), defaultCMD));
			return Page.forward(EU(this)+"?p-id="+getP().getId()+"&msg=s");
		} catch (Exception e) {
			
			try {
				Logger.logExceptionAndSQL("AMDeploy Save Fail", e);
			} catch (Exception e1) {	}
			cmd.isThrow = false;
			cmd.end(false);
			
			
			return Page.forward(EU(this)+"?p-id="+getP().getId()+"&msg=f");
		}
	}
	
	public Page copy() {
		// copyTo holds the comma-separated workflow ids set by the CopyTo script. The loop adds
		// one placeholder per id, and the parameters start with the model id for the subquery,
		// followed by the ids in order. For example, "12,15" gives "?,?" and parameters [model,
		// 12, 15].
		String[] copyTo = ECR.ns(rp("copyTo")).split(",");
		StringBuilder copyToMarks = new StringBuilder();
		List<String> copyParams = new ArrayList<String>();
		copyParams.add(getP().getActionModel().getId());
		for (String w : copyTo) {
			copyToMarks.append(copyToMarks.length() > 0 ? ",?" : "?");
			copyParams.add(w);
		}
		// Returns each requested workflow as w with its count t of deployments of this model. Ids
		// matching no workflow row return nothing.
		DataSet counts = SQL.select(
				SQL.sql.array(
						"select t."+WFBase.pk()+" w"
						+",(select count(s."+ActionModelDeploy.pk()+")"
									+" from "+ActionModelDeploy.table()+" s"
									+" where s."+ActionModelDeploy.Keys.workflowID+" = t."+WFBase.pk()+" and s."+ActionModelDeploy.Keys.actionModel+" = ?"
								+")"
						+" t"
						+" from "+WFBase.table()+" t"
						+" where t."+WFBase.pk()+" in ("+copyToMarks+")"
						, copyParams.toArray(new String[0])
					), defaultCMD);
		
		
		List<ActionModelDeployField> deployFields = new BatchEditer<ActionModelDeployField>(ActionModelDeployField.class,request,"f").getDatas();
		
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.isThrow = true;
		
		try {
			// Workflows already deploying this model are skipped, the same rule requirdCheck
			// enforces in save. Each remaining workflow gets p inserted with a new id, and the
			// posted field rows (read once above) are re-inserted with new ids pointing at that
			// copy. p therefore ends as the last copy, and the forward opens it; with no copies, p
			// keeps its loaded id.
			while(counts.next()) {
				int count = counts.getInt("t", 0);
				if (count > 0) continue;
				String w = counts.get("w");
				SQL.insert(getP().setId(RK.rk()).setWorkflowID(w), cmd);
				
				for (ActionModelDeployField df : deployFields) {
					SQL.insert(df.setModelDeploy(getP()).setModel(getP().getActionModel()).setId(RK.rk()), cmd);
				}
			}
			
			AM.removeAMFM(SQL.relation(getP().getActionModel().getId(), ActionModel.table(), ActionModel.Keys.actionClass, ActionModel.pk(), defaultCMD));
			
			cmd.end(true);
			return Page.forward(EU(this)+"?p-id="+getP().getId()+"&msg=s");
		} catch (Exception e) {
			
			try {
				Logger.logExceptionAndSQL("AMDeploy Copy Fail", e);
			} catch (Exception e1) {	}
			cmd.isThrow = false;
			cmd.end(false);
			
			
			return Page.forward(EU(this)+"?p-id="+getP().getId()+"&msg=f");
		}
	}
	
	

	@Override
	protected String HTMLBody() {
		
		SQL.synch(p, defaultCMD);
		
		Form form = new Form(this, formKey, EU(this, "save"));
		form.addHidden("p-id");
		form.addHidden("copyTo");
		
		EditTable table = new EditTable();
		// A known model (an existing deployment, or one preset by the list page) is posted as a
		// hidden field and shown only by name. Otherwise a picker over ActionModelBrowser lets the
		// user choose it.
		if (ECR.hasCondition(getP().getActionModel().getId())) {
			form.addHidden("p-"+ActionModelDeploy.Keys.actionModel.key()+"-"+ActionModel.pk(), getP().getActionModel().getId());
			
			table.addRow(
					new Editer("模型", SQL.relation(ECR.ns(getP() .getActionModel().getId()), ActionModel.table(), ActionModel.Keys.name, ActionModel.pk(), defaultCMD))
					);
		}else {
			table.addRow(
					new Editer("模型", Browser.create(EU(ActionModelBrowser.class), "p-"+ActionModelDeploy.Keys.actionModel.key()+"-"+ActionModel.pk(), ECR.ns(getP() .getActionModel().getId()), "缺少<b>模型</b>").relation(ActionModel.table(), ActionModel.pk(), ActionModel.Keys.name))
					);
		}
		table.addRow(
				new Editer("应用流程", Browser.s_Workflow("p-"+ActionModelDeploy.Keys.workflowID.key(), ECR.ns(getP().getWorkflowID()), "缺少<b>应用流程</b>"))
				);
		
		
		// Field rows appear only once a model is set, because the model's fields decide which rows
		// exist.
		if (ECR.hasCondition(getP().getActionModel().getId())) {
			
			List<ActionModelDeployField> deployFields = SQL.list(defaultCMD, ActionModelDeployField.class
					, SQL.cd.equals(ActionModelDeployField.Keys.modelDeploy, getP().getId())
					);
			List<ActionModelField> fields = SQL.list(defaultCMD, ActionModelField.class
					, SQL.cd.equals(ActionModelField.Keys.model, getP().getActionModel().getId())
					);
			
			Map<String,ActionModelDeployField> existFields = new HashMap<String,ActionModelDeployField>();
			for (ActionModelDeployField df : deployFields) {
				existFields.put(df.getModelField().getId(),df);
			}
			
			// When the counts differ, rows are rebuilt in model-field order, matched by model
			// field id. Stored rows are reused, and missing fields get a row named after the field
			// key with table index 0. Rows for fields no longer in the model are dropped. Example:
			// 3 model fields and 2 stored rows yield those 2 plus one default row. Equal counts
			// keep the stored list as loaded.
			if (deployFields.size() != fields.size()) {
				deployFields = new ArrayList<ActionModelDeployField>();
				for (ActionModelField f : fields) {
					if (existFields.containsKey(f.getId())) {
						deployFields.add(existFields.get(f.getId()));
					}else {
						ActionModelDeployField df = new ActionModelDeployField()
								.setModel(f.getModel())
								.setFieldName(f.getKey())
								.setModelDeploy(getP())
								.setModelField(f)
								.setTableIndex(0)
						;
						deployFields.add(df);
						
					}
				}
			}
			
			BatchEditer<ActionModelDeployField> be = new BatchEditer<ActionModelDeployField>("f",deployFields);
			Table t = new Table();
			t.setBorderColor1px("#000");
			be.setTable(t );
			be.addColumn("模型字段"
					, Browser.create(EU(ActionModelFieldBrowser.class)+"?k="+getP().getActionModel().getId(), ActionModelDeployField.Keys.modelField.key()+"-id", "", "缺少第<b>:::::::RNF:::::::</b>行的<b>字段名</b>").relation(ActionModelField.table(), ActionModelField.pk(), ActionModelField.Keys.name)
					, true);
			be.addColumn("是否必须", new Input(ActionModelDeployField.Keys.isRequird.key(),null), true);
			be.addColumn("字段名",new Input(ActionModelDeployField.Keys.fieldName.key(), "缺少第<b>:::::::RNF:::::::</b>行的<b>字段名</b>"));
			be.addColumn("表索引",new Input(ActionModelDeployField.Keys.tableIndex.key(), "缺少第<b>:::::::RNF:::::::</b>行的<b>表索引</b>"));
			form.setInner(table+""+be);
		}else {
			form.setInner(table);
			
		}
		
		
		// msg from save or copy picks the alert: s also reloads the opener's table, f reports
		// failure and u reports a duplicate workflow. Every 300 ms the script marks each unmarked
		// field-name input and clears its required flag unless its row's required input holds Y,
		// so later rows are covered too. CopyTo strips a leading comma from the chosen workflow
		// ids, stores them in copyTo and submits to copy.
		return 	""+form
				+("s".equals(rp("msg"))
						? X.JavaSctipt("_E.e8o.alert('操作成功;');_E.e8o.opener()._table.load();")
								:
								"f".equals(rp("msg"))
								? X.JavaSctipt("_E.e8o.alert('操作失败(请联系系统管理员);');")
										:
										"u".equals(rp("msg"))
										? X.JavaSctipt("_E.e8o.alert('存在了重复的应用流程;');")
												:
												""
						)
				+X.JavaSctipt(""
						+"\n\twindow.setInterval(function(){"
						+"\n\t\tjQuery('input[name=f-"+ActionModelDeployField.Keys.fieldName+"]').each(function(){"
						+"\n\t\t\tvar jo = jQuery(this);"
						+"\n\t\t\tif (!! jo.attr('isRequirdSetting')){return;}"
						+"\n\t\t\tjo.attr('isRequirdSetting','X');"
						+"\n\t\t\tvar jr = jQuery(jo.parents('tr')[0]);"
						+"\n\t\t\tif ('Y' != jr.find('input[name=f-"+ActionModelDeployField.Keys.isRequird+"]').val()){"
						+"\n\t\t\t\t_E.e(jo.attr('id')).isRequird = false;"
						+"\n\t\t\t\t_E.t(jo.attr('id')+'_t','');"
						+"\n\t\t\t}"
						+"\n\t\t});"
						+"\n\t} , 300);"
						+"\n\t"
						+"\n\tfunction CopyTo(){"
						+"\n\t\tvar d = new top.Dialog();"
						+"\n\t\td.Title = '选择目标流程';"
						+"\n\t\td.Width = 550;"
						+"\n\t\td.Height = 550;"
						+"\n\t\td.Drag = true;"
						+"\n\t\td.maxiumnable = true;"
						+"\n\t\td.URL = '"+("/systeminfo/BrowserMain.jsp?url=/workflow/workflow/MutiWorkflowBrowser.jsp")+"';"
						+"\n\t\td.callbackfun = function(p1,r,p3){"
						+"\n\t\t\tif (!r) return;"
						
						+"\n\t\t\tvar rv = function(k){"
						+"\n\t\t\t\tif (! k in r)  return;"
						+"\n\t\t\t\tvar s = r[k];"
						+"\n\t\t\t\treturn s.indexOf(',') == 0 ? s.substring(1) : s;"
						+"\n\t\t\t};"
						+"\n\t\t\t_E.v('copyTo',rv('id'));"
						
						
						+"\n\t\t\t"+formKey+"Submit('"+EU(this, "copy")+"');"
						+"\n\t\t};"
						+"\n\t\td.show();"
						+"\n\t}"
						)
				;
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// Save is tied to the form through formKey; the copy entry only runs the CopyTo script
		// from HTMLBody.
		menus.add(
				Menu.Select(formKey).setName("保存").setInTop(true)
				);
		menus.add(
				Menu.create("另存为", "CopyTo();").setInTop(true)
				);
	}
	@Override protected TopTitle topTitle() { return new TopTitle("编辑应用流程", TabPage.Image.Write.file); }
}
