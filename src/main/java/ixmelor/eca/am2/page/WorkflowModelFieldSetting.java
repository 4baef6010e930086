/*
 * Edits the key-field list of one workflow model, chosen by request parameter k. breakPage loads
 * the model, or redirects when there is none. HTMLBody renders a batch editor whose rows pick a
 * show order, table index, name and real form field, and the form posts to save. save matches
 * posted rows to stored rows by id inside one transaction: it updates matches, inserts new rows
 * and deletes stored rows that were not posted. It then drops the cached field mappings of deploys
 * using the model and forwards back here with a success or fail message.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.eca.ECA;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.am2.carry.ActionModel2Deploy;
import ixmelor.eca.am2.carry.WorkflowModel;
import ixmelor.eca.am2.carry.WorkflowModelField;
import ixmelor.eca.am2.common.AM2;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.BatchEditer;
import ixmelor.ecp.carry.em.Browser;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.ExecuteMethod;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WorkflowModelFieldSetting extends ECP {
	public static String PageKey = "WorkflowModelFieldSetting";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@ExecuteMethod(ExecuteMethod.Type.All)
	public Page save() {
		// save reloads the model from k, because each request builds the page anew.
		initWorkflowModel();
		Map<String,WorkflowModelField> nfm = new HashMap<String,WorkflowModelField>();
		for(WorkflowModelField f : new BatchEditer<WorkflowModelField>(WorkflowModelField.class,request,"f").getDatas()){
			String k ;
			// A row that carries an id keys on it so it can match a stored row; a row with a blank
			// id gets a fresh random key and goes to the insert branch.
			if (ECR.hasCondition(f.getId()))
				k = f.getId();
			else
				k = RK.rk();
			nfm.put(k, f);
		}
		
		Map<String,WorkflowModelField> ofm = new HashMap<String,WorkflowModelField>();
		// Stored rows of this model are keyed by their own id for matching against the posted
		// rows.
		for(WorkflowModelField f : SQL.list(defaultCMD, WorkflowModelField.class,
				SQL.cd.equals(WorkflowModelField.Keys.wm, wm.getId()))){
			String k = f.getId();
			ofm.put(k, f);
		}
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		// All writes below share this transaction: end(true) commits them together, and the catch
		// calls end(false).
		cmd.begin();
		cmd.isThrow = true;
		try{
			Set<String> exist = new HashSet<String>();
			for(String k : nfm.keySet()){
				exist.add(k);
				if (ofm.containsKey(k)){
					// The update keeps the stored row's id and re-links the row to the loaded
					// model.
					SQL.update(nfm.get(k).setId(ofm.get(k).getId()).setWm(wm), cmd);
				}else
					SQL.insert(nfm.get(k).setId(RK.rk()).setWm(wm), cmd);
			}
			
			// Stored ids that were not posted are collected, so a row removed in the editor is
			// deleted on save.
			Set<String> delete = new HashSet<String>();
			for(String k : ofm.keySet()){
				if (exist.contains(k))continue;
				delete.add(ofm.get(k).getId());
			}
			if (delete.size() > 0){
				// Each comma in the joined ids becomes ',' before the string fills the single
				// placeholder, so ids a,b are passed as a','b.
				SQL.edit(SQL.sql.array("delete from "+
						WorkflowModelField.table()+" where "+
						WorkflowModelField.pk()+" in (?)",
						SQL.collection2IDs(delete).replaceAll(",", "','")),cmd);
			}
			cmd.end(true);
			// The cached field mappings of this model's deploys are dropped only after a commit;
			// after a rollback they stay.
			for(ActionModel2Deploy d : SQL.list(defaultCMD, ActionModel2Deploy.class, SQL.cd.equals(ActionModel2Deploy.Keys.wm, wm.getId())))
				AM2.removeWMFieldMapping(d.getId());
			// On success, the page forwards to itself with the Success code, which p2success in
			// HTMLBody displays.
			return Page.forward(EU(this) +"?" + p2jUPMsg(p2jValue.Success));
		}catch(Exception e){
			// A failure while logging is swallowed, so the rollback below still runs.
			try {
				Logger.logExceptionAndSQL("WMField Save Fail",e);
			} catch (Exception e1) {
			}
			cmd.isThrow = false;
			cmd.end(false);
			return Page.forward(EU(this) +"?" + p2jUPMsg(p2jValue.Fail));
		}
	}
	
	/**
	 * The model selected by parameter k; breakPage and save load it, and HTMLBody and topTitle
	 * read it, so it must be loaded first.
	 */
	private WorkflowModel wm;
	private void initWorkflowModel(){
		// breakPage catches NoData from this lookup and sends the user to the no-right notice.
		wm = SQL.one(defaultCMD, WorkflowModel.class, true, SQL.cd.equals(WorkflowModel.pk(), rp("k")));
	}
	@Override
	protected Page breakPage(){
		try{
			this.initWorkflowModel();
		}catch(NoData noWM){
			return Page.redirect("/notice/noright.jsp");
		}
		return super.breakPage();
	}

	@Override
	protected String HTMLBody() {
		Form form = new Form(this,formKey,EU(this, "save"));
		form.addHidden("k");
		// Rows are this model's stored fields, ordered by show order ascending.
		BatchEditer<WorkflowModelField> be = new BatchEditer<WorkflowModelField>("f", SQL.list(defaultCMD, WorkflowModelField.Keys.showOrder+" asc", WorkflowModelField.class, SQL.cd.equals(WorkflowModelField.Keys.wm, rp("k"))));
		be.setDataInputCopyErrorLog(true);
		Table table = new Table();
		table.setBorderColor1px("#000");
		be.setTable(table);
		// The editor may start with zero rows; the script below adds one when the list is empty.
		be.setAtLeastRow(0);
		form.setInner(be);
		be.addColumn("显示顺序",(Input)new Input(WorkflowModelField.Keys.showOrder.key(),
				"第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>显示顺序</b>；").addStyle("width", "30px"));
		
		Select select4ti = new Select(WorkflowModelField.Keys.tableIndex.key(), null);
		// one option per request table until the workflow has no table at that index
		for(int ti = 0; ; ti++){
			try{
				// Index 0 gives a label like [0](主表) plus the main table's name, and index 1 gives
				// [1](明细表1) plus the first detail table's name.
				select4ti.addOption(ti, "["+ti+"]("+(ti > 0 ? "明细表"+ti : "主表")+")" + ECA.getRequestTableName(wm.getWorkflowID(), ti));
			}catch(Exception e){
				break;
			}
		}
		be.addColumn("表索引", select4ti);
		// The hidden primary-key input sends each row's id back, which is how save tells an update
		// from an insert.
		be.addColumn("字段名称","K", new Input(WorkflowModelField.Keys.name.key(),
				"第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>字段名称</b>；").addStyle("width", "70px"),
				X.hide(new Input(WorkflowModelField.pk(), null))
				);
		// The relation query limits choices to fields of this workflow's form whose detail table,
		// or the main table when null or empty, equals the row's table.
		be.addColumn("实际字段", Browser.create(EU(WorkflowFieldBrowser.class)+"?w="+wm.getWorkflowID(),
				WorkflowModelField.Keys.key.key(),null,"第<b>:::::::RNF:::::::</b>个字段缺少未选择的项：<b>实际字段</b>；")
				.relation("(select s.fieldName v , "+defaultCMD.specially().concatString("s.fieldName", 
				SQL.sql.sv("["),"h.labelName",SQL.sql.sv("|"),"s.id",SQL.sql.sv("("),"s.fielddbtype",SQL.sql.sv("|"),"s.detailTable",SQL.sql.sv(")]")
				)+" t from "+
				"workflow_billField s left join htmlLabelInfo h on s.fieldLabel = h.indexId and h.languageId = 7"+
				" where billid = " + SQL.sql.sv(SQL.relation(wm.getWorkflowID(),
						"workflow_base", "formid", "id", defaultCMD))+" and "+
						"(case when "+defaultCMD.specially().isNull("s.detailTable")+" then "+SQL.sql.sv(ECA.getRequestTableName(wm.getWorkflowID()))+" else s.detailTable end) = "+SQL.sql.sv(SQL.RM.k(WorkflowModelField.Keys.tableName.key()))+")","v","t").setCompleteURL("X")
				);
		// Registers the Success and Fail messages that save's forward reports.
		p2success();p2fail();
		// The script wraps the add-row function so each new row gets a show order of row count
		// times 100 (the third row gets 300). It also registers a window function named after the
		// row's table-index select id plus EC, which calls _ti2f. After 370 ms, an empty list gets
		// one added row; otherwise the handler is bound to the select found by _bet_f_() and its
		// value cleared. _ti2f keeps the browser button's first URL in _xurl and appends &t= with
		// p.v.n. If p.v.o is defined, it also clears the chosen field and its text.
		return BatchEditer.ButtonStyle+""+form+
				X.JavaSctipt("\n	window._bet_f_addRow2 = window._bet_f_addRow;" +
						"\n	window._bet_f_addRow = function(){" +
						"\n		_bet_f_addRow2();" +
						"\n		var ar = _bet_f_ar();" +
						"\n		var jr = jQuery(ar[ar.length - 1]);" +
						"\n		jr.find('input[name=\"f-"+WorkflowModelField.Keys.showOrder.key()+"\"]').val(ar.length*100);" +
						"\n		(function(f,k){" +
						"\n			eval('window.'+k+'EC = '+f);" +
						"\n		})(function(p){_ti2f(p);} , jr.find('select[name=\"f-"+WorkflowModelField.Keys.tableIndex.key()+"\"]').attr('id'));" +
						"\n	};" +
						"\n	(function(x){" +
						"\n		window.setTimeout(function(){" +
						"\n			if (x > 0) {" +
						"\n				(function(f,k){" +
						"\n					eval('window.'+k+'EC = '+f);" +
						"\n					_E.e(k).value = undefined;" +
						"\n				})(function(p){_ti2f(p);} , _bet_f_().find('select[name=\"f-"+WorkflowModelField.Keys.tableIndex.key()+"\"]').attr('id'));" +
						"\n				return;" +
						"\n			}" +
						"\n			_bet_f_addRow();" +
						"\n		},370);" +
						"\n	})(_bet_f_ar().length);" +
						"\n	function _ti2f(p){" +
						"\n		var jo = jQuery('#'+p.k);" +
						"\n		var jr = jQuery(jo.parents('tr')[0]);" +
						"\n		var jo2 = jr.find('input[name=\"f-"+WorkflowModelField.Keys.key.key()+"\"]');" +
						"\n		var joBtn = jr.find('button#'+jo2.attr('id')+'_browserbtn');" +
						"\n		if (!joBtn.attr('_xurl')) " +
						"\n			joBtn.attr('_xurl',joBtn.attr('xurl'))" +
						"\n		var u = joBtn.attr('_xurl');" +
						"\n		joBtn.attr('xurl',u+'&t='+p.v.n);" +
						"\n		if (undefined == p.v.o) return;" +
						"\n		_E.v(jo2.attr('id') , '');" +
						"\n		_E.t(jo2.attr('id')+'span' , '');" +
						"\n	}") + this.p2jx();
	}
	@Override
	protected String p2successText() {
		return X.cs("保存成功","#93f",true).toString();
	}

	@Override
	protected String p2failText() {
		return X.cs("保存失败","#a73",true).toString();
	}
	
	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		// The title includes the model's name, so wm must already be loaded by breakPage.
		return new TopTitle("关键字段设定 - "+wm.getWorkflowName(),TabPage.Image.Document.file);
	}
}
