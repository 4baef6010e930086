/*
 * Edits one deployment that links an action model to a workflow, and maps each model field to a
 * workflow model field or a preset value. HTMLBody renders one of two forms, chosen by whether the
 * request carries the deployment key: a new form that only picks the workflow, or an edit form
 * with one mapping row per model field. Both post to save. For a new deployment, save checks for
 * duplicates and inserts the row, then forwards back with the new key so the page reopens in edit
 * mode. For an existing deployment, save rewrites all its mappings in one transaction. Message
 * codes passed to p2jUPMsg are matched by the alerts that HTMLBody registers.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.ActionModel2DeployField;
import ixmelor.eca.am2.carry.ActionModel2Field;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.eca.am2.common.AM2;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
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
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionModel2DeployEdit extends ECP {
	
	public static String PageKey = "ActionModel2DeployEdit";
	
	@Override
	public String pageKey() {
		return PageKey;
	}
	
	/**
	 * Bean bound from the request; getP creates it on first use, so chains like getP().getId()
	 * never meet a null bean.
	 */
	ActionModel2Deploy p;
	public ActionModel2Deploy getP() {
		if(p==null) {
			p = new ActionModel2Deploy();
		}
		return p;
	}
	public void setP(ActionModel2Deploy p) {
		this.p = p;
	}
	
	@ExecuteMethod(ExecuteMethod.Type.All)
	public Page save() {
		
		// An id means an existing deployment, so only its field mappings are rewritten; without
		// one a new deployment row is created.
		if(ECR.hasCondition(getP().getId())) {// 编辑状态
			
			EcologyCMD_Trans cmd = new EcologyCMD_Trans();
			cmd.begin();
			cmd.isThrow = true;
			
			try {
				// Mappings are replaced wholesale: every field row of this deployment is deleted
				// inside the transaction before fresh rows go in, so a failed insert rolls back to
				// the old set.
				SQL.edit(SQL.sql.array(
				"delete from " + ActionModel2DeployField.table() + " where " + ActionModel2DeployField.Keys.am2Deploy + " = ?",
				getP().getId()
				), cmd);
				// Model fields are read through defaultCMD, outside the transaction. One mapping
				// is built per field from request parameters fx_<key> (chosen workflow model field
				// id) and fv_<key> (preset value), the names HTMLBody gives its inputs.
				List<ActionModel2Field> fields = SQL.list(defaultCMD, ActionModel2Field.class, SQL.cd.equals(ActionModel2Field.Keys.am2, getP().getAm2().getId()));
				for(ActionModel2Field f : fields) {
					ActionModel2DeployField df = new ActionModel2DeployField()
							.setAm2(
									getP().getAm2()
							)
							.setAm2Deploy(
									getP()
							)
							.setAm2Field(
									f
							)
							.setShowOrder(
									f.getShowOrder()
							)
							.setWmField(
									new WorkflowModelField().setId(rp("fx_"+f.getKey()))
							)
							.setFixValue(
									rp("fv_"+f.getKey())
							)
							;
					SQL.insert(df.setId(RK.rk()), cmd);
				}
				cmd.end(true);// 提交事务
				// After the commit, AM2's stored mappings for this deployment id are dropped, so
				// later lookups see the new rows.
				AM2.removeAM2DeployFieldsMapping(getP().getId());
				AM2.removeWMFieldMapping(getP().getId());
				return Page.forward(EU(this)+"?"+p2jUPMsg(ECP.p2jValue.Success));
			}
			catch (Exception e) {
				// Logging failures are swallowed so the rollback below still runs.
				try {
					Logger.logExceptionAndSQL("AM2 DeployField Save Fail", e);
				} 
				catch (Exception e1) {}
				cmd.isThrow = false;
				cmd.end(false);// 事务回滚
				return Page.forward(EU(this)+"?"+p2jUPMsg(ECP.p2jValue.Fail));
			}
			
		}
		else {
			
			// Duplicate check: counts deployments of the same model whose workflow model has the
			// submitted workflow ID. Here getWm().getId() holds the workflow ID from the browser,
			// not a workflow model key. The id has no value in this branch, so the exclusion uses
			// a fresh RK.rk() key that matches no row.
			int t = SQL.select(
					SQL.sql.array("select count(1) t from " + ActionModel2Deploy.table() + " d" +
							" left join " + WorkflowModel.table() + " w" +
							" on w." + WorkflowModel.pk() + " = d." + ActionModel2Deploy.Keys.wm +
							" where d." + ActionModel2Deploy.Keys.am2 + " = ?" + 
							" and w." + WorkflowModel.Keys.workflowID + " = ?" + 
							" and d." + ActionModel2Deploy.pk() + " != ?", 
							getP().getAm2().getId(), 
							getP().getWm().getId(), 
							ECR.hasCondition(getP().getId()) ? getP().getId() : RK.rk()), 
							defaultCMD
					).getInt("t", 0);
			
			if(t>0) {
				return Page.forward(EU(this)+"?"+p2jUPMsg(ECP.p2jValue.Unique));
			}
			
			try {
				// The new key is appended as p-<pk> to the forward URL, so the page reopens in
				// edit mode, where the field mappings can be set.
				String k = RK.rk();
				// The workflow ID is swapped for the matching workflow model row before insert;
				// SQL.one with true throws NoData when none exists, which is caught below.
				return Page.forward(
						EU(this)+"?"+p2jUPMsg(SQL.insert(
								getP().setWm(SQL.one(defaultCMD, WorkflowModel.class, true, SQL.cd.equals(WorkflowModel.Keys.workflowID, getP().getWm().getId()))).setId(k), 
								defaultCMD
								) ? ECP.p2jValue.Success : ECP.p2jValue.Fail
								)
						+"&p-"+ActionModel2Deploy.pk()+"="+k
						);
			} catch (NoData e) {// 所选流程没有对应的流程模型
				// WW is a page-specific code, matched by an alert registered in HTMLBody.
				return Page.forward(EU(this)+"?"+p2jUPMsg("WW"));
			}
			
		}
		
	}
	
	@Override
	protected String HTMLBody() {
		
		String pkk = "p-" + ActionModel2Deploy.pk();
		// SQL.synch fills the bean from its row using the id taken from p-<pk>.
		getP().setId(rp(pkk));
		SQL.synch(p, defaultCMD);
		
		try {
			// The stored model reference is replaced by the full model row so its action class can
			// be shown; if that row is gone, NoData is ignored and the bare reference stays.
			getP().setAm2(SQL.one(defaultCMD, ActionModel2.class, true, SQL.cd.equals(ActionModel2.pk(), getP().getAm2().getId())));
		} catch (NoData e) {// 业务的模型可能被删除了.
		}
		
		Form form = new Form(this, formKey, EU(this, "save"));
		form.addHidden(pkk);// pk.
		EditTable table = new EditTable();
		
		// Sends the model key back to save, which needs it for the duplicate check and as the
		// owner of new deployments and mapping rows.
		form.addHidden("p-" + ActionModel2Deploy.Keys.am2.key()+"-"+ActionModel2.pk(), getP().getAm2().getId());// > for insert.
		
		String wmk = "p-" + ActionModel2Deploy.Keys.wm.key()+"-"+WorkflowModel.pk();
		
		// Edit mode depends on the pk parameter being present, which save adds after a successful
		// insert.
		if(this.rpExist(pkk)) {// 编辑
			
			// The workflow travels only as a hidden value here, so it cannot be changed after
			// creation.
			form.addHidden(wmk);
			
			table.addRow(new Editer(
					"业务模型",
					getP().getAm2Name() + "(<b>" + getP().getAm2().getActionClass() + "</b>)"
					));
			table.addRow(new Editer(
					"应用流程",
					getP().getWorkflowName() + "[<b>" + getP().getWorkflowID() + "</b>]"
					));
			
			List<ActionModel2Field> fields = SQL.list(defaultCMD, ActionModel2Field.Keys.showOrder + " asc", ActionModel2Field.class, SQL.cd.equals(ActionModel2Field.Keys.am2, getP().getAm2().getId()));
			// Existing mappings are keyed by model field id so each row can prefill its browser
			// and preset value; df stays null for a field never mapped.
			Map<String, ActionModel2DeployField> fm = new HashMap<String, ActionModel2DeployField>();
			for(ActionModel2DeployField f : SQL.list(defaultCMD, ActionModel2DeployField.class, SQL.cd.equals(ActionModel2DeployField.Keys.am2Deploy, getP().getId()))) {
				fm.put(f.getAm2Field().getId(), f);
			}
			
			Table fieldsTable = new Table();
			fieldsTable.setBorderColor1px("#000");
			fieldsTable.addRow(X.cs("动作字段", "#000", true), X.cs("流程字段", "#000", true), X.cs("预设值", "#000", true)).addStyle("line-height", "27px");
			
			for(ActionModel2Field f : fields) {
				ActionModel2DeployField df = fm.get(f.getId());// may be null.
				// The browser lists fields of this deployment's workflow model; relation turns a
				// stored field id into text built from field name, table index and key.
				fieldsTable.addRow(
						"["+"<b>"+f.getKey()+"</b>"+"]" + f.getName(), 
						Browser.create(EU(WorkflowModelFieldBrowser.class) + "?wm=" + getP().getWm().getId(), 
								"fx_"+f.getKey(), 
								df==null ? "" : df.getWmField().getId()
								)
						.relation("(select s." + WorkflowModelField.pk() + " v , " + 
								defaultCMD.specially().concatString(
																	"s."+WorkflowModelField.Keys.name,
																	SQL.sql.sv("(表"),
																	""+WorkflowModelField.Keys.tableIndex,
																	SQL.sql.sv("字段："),
																	""+WorkflowModelField.Keys.key,
																	SQL.sql.sv(")")
																	) + " t from " + WorkflowModelField.table() + " s)", "v", "t")
						.setCompleteURL("X")
						.setWidth("92%"),
						new Input("fv_"+f.getKey(), df==null ? "" : df.getFixValue(), null)
						);
			}
			
			form.setInner(table.toString()+fieldsTable.toString());
			
		}
		else {// 新建
			
			table.addRow(new Editer(
					"模型", 
					SQL.relation(getP().getAm2().getId(), ActionModel2.table(), ActionModel2.Keys.name, ActionModel2.pk(), defaultCMD) + 
					"(<b>" + getP().getAm2().getActionClass() + "</b>)"
					));
			// New mode picks the workflow through a browser named wmk, which save reads as a
			// workflow ID.
			table.addRow(new Editer("应用流程", Browser.s_Workflow(this, wmk, "必须选择<b>应用流程</b>")));
			table.addRow(X.cs("注意：为确保关联正确，模型应用流程新建后将会被锁定，不可修改", "#93f", true));
			
			form.setInner(table);
			
		}
		
		// Alerts are registered for each code save forwards with: success, fail, Unique and WW.
		p2success();p2fail();
		p2alert(ECP.p2jKey.Msg, ECP.p2jValue.Unique, "存在了重复的应用流程；");
		p2alert(ECP.p2jKey.Msg, "WW", "所选择的应用流程不存在<b>流程模型</b>；<br/>请先新建相关的<b>流程模型</b>；");
		
		return form.toString() + p2jx();
		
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
	protected void moreMenus(List<MoreMenu> m) {
		// The top Save menu submits the form under formKey to save.
		m.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("业务模型设定" + " - " + "应用管理" + " - " + "编辑应用流程", TabPage.Image.Arrow.file);
	}
	
}
