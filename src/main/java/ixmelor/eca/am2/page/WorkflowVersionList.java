/*
 * Admin page that lists every version of a workflow and copies one business-model deployment onto
 * a chosen version. breakPage reads the deployment named by request parameter k and stores its
 * workflow id in w and its model id in am2. selectForm carries k, w and am2 as hidden fields, plus
 * an empty v. table lists the versions that share w's active version, with their active and
 * deployed status, and HTMLAbove defines the Save(t) script that puts the clicked version id into
 * v and posts the form to _save. _save creates the deployment for that version, reusing or
 * creating its workflow model, and forwards back with a status name in s.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.ActionModel2DeployField;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.eca.am2.common.AM2;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.Lister;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowVersionList extends Lister {
	//////////////////////////////////////////////////////////////////////////////
	// 定制参数
	//////////////////////////////////////////////////////////////////////////////
	private enum MsgMapping {
		AM2DEPLOYEXIST("业务模型应用已经存在"),
		AM2NOTFOUNT("关联业务模型错误或不存在"),
		FAIL("同步操作失败"),
		SUCCESS("同步操作完成")
		;
		/**
		 * Status messages pass between _save and HTMLAbove through the s request parameter: _save
		 * forwards with the constant's name, and HTMLAbove shows its text t.
		 */
		public final String t;
		private final static String MSGKEY = "s";
		private MsgMapping(String t) {
			this.t = t;
		}
		/**
		 * Builds the query fragment that callers append after a question mark; for example,
		 * SUCCESS gives s=SUCCESS.
		 */
		public final static String MSGV(MsgMapping m) {
			return MSGKEY + "=" + m;
		}
		/**
		 * Turns a name read from s back into its text. valueOf throws for null or for an unknown
		 * name, so both cases yield an empty string and HTMLAbove then shows no alert.
		 */
		public final static String MSGT(String s) {
			try {
				return valueOf(s).t;
			}catch(Exception e) {
				return "";
			}
		}
	}
	public static String PageKey = "WorkflowVersionList";
	/**
	 * breakPage sets these from the deployment named by k: w is its workflow id and am2 is its
	 * business model id. table and selectForm read them, so breakPage must run first.
	 */
	private String w, am2;
	@Override
	public String pageKey() {
		return PageKey;
	}

	/**
	 * Handles Save: k is the source deployment, am2 the business model and v the target workflow
	 * version id.
	 */
	public Page _save() {
		//业务模型发布应用中是否已存在相同工作流版本的记录
		try {
			// With true, SQL.one throws NoData when nothing matches. Reaching the next line means
			// a deployment of the same model already exists for version v, so nothing is written.
			SQL.one(defaultCMD, 
					ActionModel2Deploy.class, 
					true, 
					SQL.cd.equals(ActionModel2Deploy.Keys.am2, rp("am2")),
					SQL.cd.equals(ActionModel2Deploy.rSQL(ActionModel2Deploy.Keys.workflowID, "t"), rp("v")));;
			return Page.forward(EU(this) + "?" + MsgMapping.MSGV(MsgMapping.AM2DEPLOYEXIST));
		}catch(NoData e) {}
		//开始同步转移关系
		ActionModel2Deploy am2Deploy = new ActionModel2Deploy().setAm2(new ActionModel2().setId(rp("am2")));
		List<ActionModel2DeployField> am2fs = SQL.list(defaultCMD, ActionModel2DeployField.class, SQL.cd.equals(ActionModel2DeployField.Keys.am2Deploy, rp("k")));
		// The source deployment's fields are pointed at the new deployment and are inserted under
		// new ids in the transaction below.
		for(ActionModel2DeployField f : am2fs) {f.setAm2Deploy(am2Deploy);}
		SQL.orm_Carry(am2fs, ActionModel2DeployField.Keys.wmField.key(), defaultCMD);
		//获取流程模型
		WorkflowModel wm = SQL.one(defaultCMD, WorkflowModel.class, false, SQL.cd.equals(WorkflowModel.Keys.workflowID, rp("v")));
		List<WorkflowModelField> wmfs = new ArrayList<WorkflowModelField>();
		//若不存在流程模型
		//则新建流程模型
		if(wm == null) {
			//新建流程模型
			wm = new WorkflowModel().setWorkflowID(rp("v"));
			//发布应用模型字段信息复制到流程模型字段中
			for(ActionModel2DeployField am2f : am2fs) {
				// Fields with no linked workflow model field, or with an empty key, are skipped.
				// The linked object itself is reused: clearing its id makes it a new row of the
				// new model, and the deployment field keeps pointing at it.
				if(am2f.getWmField() == null || !ECR.hasCondition(am2f.getWmField().getKey())) continue;
				wmfs.add(
						am2f.getWmField()
						.setId(null)
						.setWm(wm)
					);
			}
		}
		//若存在流程模型
		//则比较流程模型字段与发布应用模型信息，不存在的则需要新建
		else {
			//获取流程模型映射
			Map<String, Map<String, WorkflowModelField>> wmfMapping = new HashMap<String, Map<String,WorkflowModelField>>();
			// Indexes the model's existing fields by table index and then by key. Both are turned
			// into strings, so a null becomes "null"; for example, table index 1 and key amount is
			// stored at map["1"]["amount"].
			for(WorkflowModelField f : SQL.list(defaultCMD, WorkflowModelField.class, SQL.cd.equals(WorkflowModelField.Keys.wm, wm.getId()))){
				String t = f.getTableIndex()+"", k = f.getKey()+"";
				if(wmfMapping.get(t) == null) {wmfMapping.put(t, new HashMap<String, WorkflowModelField>());}
				wmfMapping.get(t).put(k, f);
			}
			//比较，若不存在，则创建字段对象，并记录
			for(ActionModel2DeployField am2f : am2fs) {
				if(am2f.getWmField() == null || !ECR.hasCondition(am2f.getWmField().getKey())) continue;
				String t = am2f.getWmField().getTableIndex()+"", k = am2f.getWmField().getKey()+"";
				// A missing field is created and also put into the map, so a later deployment
				// field with the same table index and key reuses it instead of adding a duplicate.
				if(wmfMapping.get(t) == null || wmfMapping.get(t).get(k) == null) {
					WorkflowModelField f = am2f.getWmField().setId(null).setWm(wm);
					wmfs.add(f);
					if(wmfMapping.get(t) == null) {wmfMapping.put(t, new HashMap<String, WorkflowModelField>());}
					wmfMapping.get(t).put(k, f);
				}else {
					// An existing field replaces the link, so the deployment field refers to the
					// stored row and its id.
					am2f.setWmField(wmfMapping.get(t).get(k));
				}
			}
		}
		//启动自定义事物
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		cmd.begin();
		// With isThrow set, a failing insert throws into the catch below, where the transaction is
		// rolled back.
		cmd.isThrow = true;
		try {
			//流程模型
			if(!ECR.hasCondition(wm.getId())) {
				// Only a model created in this call lacks an id; an existing model is reused as it
				// is.
				SQL.insert(wm.setId(RK.rk()), cmd);
			}
			//流程模型字段
			for(WorkflowModelField f : wmfs) {
				// Model fields are inserted before deployment fields because the deployment fields
				// hold these same objects and need the ids set here.
				SQL.insert(f.setWm(wm).setId(RK.rk()), cmd);
			}
			//发布应用
			SQL.insert(am2Deploy.setWm(wm).setId(RK.rk()), cmd);
			//发布应用字段
			for(ActionModel2DeployField f : am2fs) {
				SQL.insert(f.setAm2Deploy(am2Deploy).setId(RK.rk()), cmd);
			}
			// Commits; the cache entries keyed by the new deployment id are cleared only after a
			// successful commit.
			cmd.end(true);
			//删除缓存
			AM2.removeAM2DeployFieldsMapping(am2Deploy.getId());
			AM2.removeWMFieldMapping(am2Deploy.getId());
			return Page.forward(EU(this) + "?" + MsgMapping.MSGV(MsgMapping.SUCCESS));
		}catch(Exception e) {
			// Logging failures are swallowed so that the rollback below still runs.
			try {Logger.logExceptionAndSQL("AM2 Deploy Copy To Workflow Version Fail", e);}catch(Exception e_) {/*不处理*/}
			// isThrow is cleared before end(false) rolls back.
			cmd.isThrow = false;
			cmd.end(false);
			return Page.forward(EU(this) + "?" + MsgMapping.MSGV(MsgMapping.FAIL));
		}
	}
	@Override
	protected Page breakPage() {
		//检验数据
		if(!ECR.hasCondition(rp("k"))) return Page.redirect("/notice/noright.jsp");
		//获取必要信息
		try {
			// An unknown k raises NoData and leads to the same no-right notice as an empty k.
			ActionModel2Deploy am2Deploy = SQL.one(defaultCMD, ActionModel2Deploy.class, true, SQL.cd.equals(ActionModel2Deploy.pk(), rp("k")));
			w = am2Deploy.getWorkflowID();
			am2 = am2Deploy.getAm2().getId();
		}catch(NoData e) {
			return Page.redirect("/notice/noright.jsp");
		}
		return super.breakPage();
	}
	@Override
	protected void selectForm(Form selectForm) {
		selectForm.addHidden("k");
		selectForm.addHidden("w", w);
		selectForm.addHidden("am2", am2);
		// Stays empty until Save(t) fills it with the clicked version id.
		selectForm.addHidden("v", "");
	}
	@Override
	protected TableString table() {
		//工作流基础表
		TableSQL q = new TableSQL();
		// ec_ is an empty constant used only as the sort column. v marks a row as the active
		// version when activeVersionID equals its own id. d counts the deployments of model am2
		// whose workflow model belongs to this row's id, and shows not deployed when the count is
		// 0.
		q.setField("id,workflowName n,'' ec_,(case when activeVersionID = id then '活动版本' else '停用版本' end) v,(case when (select count(1) from Ixmelor_AM2_Deploy s where s.wm = (select ss.id from Ixmelor_AM2_WM ss where ss.workflowID = workflow_base.id ) and s.am2 = " + SQL.sql.sv(am2) + " )=0 then '未部署' else '已部署' end) d");
		q.setFrom("from workflow_base");
		// Limits the rows to workflows that share w's activeVersionID.
		q.addWhere("activeVersionID = (select activeVersionID from workflow_base where id = " + SQL.sql.sv(w) + " )");
		q.setOrderBy("ec_");
		q.setPk("id");
		TableString s = new TableString(q);
		s.addTableColumn("工作流ID", "id");
		s.addTableColumn("工作流名称", "n");
		s.addTableColumn("版本状态", "v");
		s.addTableColumn("部署状态", "d");
		// Each row's link calls Save with that row's id; HTMLAbove defines Save.
		s.addClickLink("同步到此版本", "Save()", "id");
		s.setTableType(TableString.Type.None);
		return s;
	}
	@Override
	protected String HTMLAbove() {
		// Only a known status name in s produces an alert script; anything else adds nothing.
		String msg = MsgMapping.MSGT(rp("s"));
		msg = 	ECR.hasCondition(msg) ?
				X.JavaSctipt("\n\t\t_E.e8o.alert('" + msg + "');" + "\n") + "":
				"";
		// Save asks for confirmation with a question-and-answer text. On OK it writes t into the
		// hidden v field and points the form's action at _save before submitting.
		return "" 		+ 
				msg 	+ 
				X.JavaSctipt(
						"\n\t\tfunction Save(t){" +
						"\n\t\t\t_E.e8o.alert('<b>确定同步到此版本?</b><br/>" + 
						"<b>Q</b>:是否会影响已有应用的流程?<br/>" + 
						"<b>A</b>:<b>否</b>，仅对未部署流程有效;<br/>" + 
						"<b>Q</b>:不存在流程模型是否能够进行同步?<br/>" + 
						"<b>A</b>:<b>是</b>，自动新建相同字段的流程模型;<br/>" + 
						"<b>Q</b>:已存在流程模型但字段不足会有什么影响?<br/>" + 
						"<b>A</b>:自动将现有流程模型补齐所需字段;'," +
								"function(){" 	+ 
								"\n\t\t\t\t_E.v('v',t);"	+ 
								"\n\t\t\t\t_form().action='"	+ (EU(this, "_save"))	+	"';" + 
								"\n\t\t\t\t_form().submit();"	+ 
								"\n\t\t\t});" + 
								"\n\t\t}"
						);
	}
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("选择流程版本", TabPage.Image.Arrow.file);
	}
}
