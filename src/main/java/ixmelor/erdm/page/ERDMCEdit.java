/*
 * Edit page for a model and its fields. HTMLBody renders the model name and table name, plus a
 * batch editor of field rows (order, label, key, type, places). It also emits script that
 * pre-fills new rows and sets places when the type changes. save reads the posted rows, assigns
 * ids, rewrites the model and its fields in one transaction, and then calls
 * ERDMCTM.synchronizTable to create the table or add columns. The p2j registrations give the
 * client script that runs for the Success and Fail values that save returns.
 */
package ixmelor.erdm.page;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.BatchEditer;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.em.ListTable;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.EditECC;
import ixmelor.erdm.carry.ERDMC;
import ixmelor.erdm.carry.ERDMCField;
import ixmelor.erdm.common.ERDMCTM;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ERDMCEdit extends EditECC<ERDMC>
{
	public static final String PageKey = "ERDMC-Edit";
	protected ERDMC parameterInit() {return new ERDMC();}
	protected String HTMLBody(Form form)
	{
		StringBuilder html = new StringBuilder();
		
		EditTable table = new EditTable();
		table.setHead("基础信息");
		table.addRow(new Editer("模型名称", new Input("p-"+ERDMC.Keys.name, getP().getName(), "缺少未填写的项：<b>模型名称</b>；")));
		table.addRow(new Editer("数据表名", new Input("p-"+ERDMC.Keys.table.key(), getP().getTable(), "缺少未填写的项：<b>数据表名</b>；")));
		html.append(table);
		List<ERDMCField> fields;
		// Fields are loaded only for a model that already has an id, ordered by showOrder; a new
		// model starts with no rows.
		if (ECR.hasCondition(getP().getId()))
			fields = SQL.list(defaultCMD, ERDMCField.Keys.showOrder.key(), ERDMCField.class, SQL.cd.equals(ERDMCField.Keys.c, getP().getId()));
		else fields = new ArrayList<ERDMCField>();
		// The prefix "f" names the inputs "f-<key>"; the script selectors and the BatchEditer in
		// save depend on this same prefix.
		BatchEditer<ERDMCField> be = new BatchEditer<ERDMCField>("f", fields);
		be.setTable(new ListTable());
		// No minimum row count is set here; the page script adds a first row itself when the
		// editor starts empty.
		be.setAtLeastRow(0);
		
		be.addColumn("显示顺序", new Input(ERDMCField.Keys.showOrder.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>显示顺序</b>；"));
		be.addColumn("字段称谓", new Input(ERDMCField.Keys.name.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>字段称谓</b>；"));
		be.addColumn("数据键名", new Input(ERDMCField.Keys.key.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>数据键名</b>；"));
		be.addColumn("数据类型", ERDMCField.ValueClass.select(ERDMCField.Keys.valueClass.key(), ERDMCField.ValueClass.String));
		be.addColumn("数据位数", new Input(ERDMCField.Keys.places.key(), "第<b>:::::::RNF:::::::</b>个字段缺少未填写的项：<b>数据位数</b>；"));
		
		EditTable table2 = new EditTable();
		table2.setHead("字段信息");
		table2.addRow(be);
		html.append(table2);
		
		Form f = form;
		// The hidden p-id field carries the model id back, and save uses it to tell a new model
		// from an existing one.
		f.addHidden("p-"+ERDMC.pk());
		f.setInner(html);
		
		// On success the alert is shown and the opener's table is reloaded, so the list page
		// reflects the save.
		p2j(ECP.p2jKey.Msg, ECP.p2jValue.Success, "_E.e8o.alert('<span style=\"color : #93f\">保存成功；</span>');\n_E.e8o.opener()._table.load();");
		p2j(ECP.p2jKey.Msg, ECP.p2jValue.Fail, "_E.e8o.alert('<span style=\"color : #930\">保存失败；</span>');");
		
		// The script wraps _bet_f_addRow so that each added row gets showOrder equal to the row
		// count (the third row gets 3) and places 255. It also defines a function named after the
		// type select's id plus "EC", which calls vc2p. After 370 ms a row is added if the editor
		// had none. vc2p sets places from the chosen type: String 255, Int 0, Double 2.
		return new StringBuilder().append(BatchEditer.ButtonStyle).append(f)
		.append(X.JavaSctipt(new StringBuilder(
		  "\n\twindow._bet_f_addRow2 = window._bet_f_addRow;")
		.append("\n\twindow._bet_f_addRow = function(){")
		.append("\n\t\t_bet_f_addRow2();")
		.append("\n\t\tvar ar = _bet_f_ar();")
		.append("\n\t\tvar jr = jQuery(ar[ar.length - 1]);")
		.append("\n\t\tjr.find('input[name=\"f-").append(ERDMCField.Keys.showOrder.key()).append("\"]').val(ar.length);")
		.append("\n\t\tjr.find('input[name=\"f-").append(ERDMCField.Keys.places.key()).append("\"]').val(255);") // Default 255 place.
		.append("\n\t\t(function(f,k){")
		.append("\n\t\t\teval('window.'+k+'EC = '+f);")
		.append("\n\t\t})(function(p){ vc2p(p); } , jr.find('select[name=\"f-").append(ERDMCField.Keys.valueClass.key()).append("\"]').attr('id'));")
		.append("\n\t};")
		.append("\n\t(function(x){")
		.append("\n\t\twindow.setTimeout(function(){")
		.append("\n\t\t\tif (x > 0) return;")
		.append("\n\t\t\t_bet_f_addRow();")
		.append("\n\t\t},370);")
		.append("\n\t})(_bet_f_ar().length);")
		.append("\n\twindow._vc2p = {};")
		.append("\n\twindow._vc2p['").append(ERDMCField.ValueClass.String).append("'] = 255;")
		.append("\n\twindow._vc2p['").append(ERDMCField.ValueClass.Int).append("'] = 0;")
		.append("\n\twindow._vc2p['").append(ERDMCField.ValueClass.Double).append("'] = 2;")
		.append("\n\tfunction vc2p(p){")
		.append("\n\t\tvar jo = jQuery('#'+p.k);")
		.append("\n\t\tvar jr = jQuery(jo.parents('tr')[0]);")
		.append("\n\t\tjr.find('input[name=\"f-").append(ERDMCField.Keys.places.key()).append("\"]').val(window._vc2p[jo.val()]);")
		.append("\n\t}")
		.toString()))
		.toString();
	}
	
	protected Object save(ERDMC c) 
	{
		BatchEditer<ERDMCField> be = new BatchEditer<ERDMCField>(ERDMCField.class, request, "f");
		List<ERDMCField> fs = be.getDatas();
		
		// A model without an id is new; this flag picks both the id strategy and insert versus
		// update.
		boolean isNewData = !ECR.hasCondition(c.getId());
		if (isNewData)
		{
			c.setId(RK.rk());
			for (ERDMCField f:fs) f.setC(c).setId(RK.rk());
		} else
		{
			// Each submitted key first gets a fresh id. Stored rows of this model with the same
			// keys then overwrite those entries, so a kept key keeps its id. Duplicate keys share
			// one map entry and so one id.
			Map<String,String> fkMap = new HashMap<String,String>(); 
			for (ERDMCField f:fs)
			{
				f.setC(c); fkMap.put(f.getKey(), RK.rk());
			}
			DataSet kvs = SQL.select(SQL.sql.array(
				"select "+ERDMCField.pk()+" v,"+ERDMCField.Keys.key+" k from "+ERDMCField.table()+" where "+ERDMCField.Keys.c+" = ? and "+ERDMCField.Keys.key+" in (?)",
				c.getId(),SQL.collection2IDs(fkMap.keySet()).replaceAll(",","','")), defaultCMD);
			while (kvs.next()) fkMap.put(kvs.get("k"), kvs.get("v"));
			for (ERDMCField f:fs) f.setId(fkMap.get(f.getKey()));
		}
		
		// isThrow makes any failing statement throw into the catch below, which then rolls back.
		EcologyCMD_Trans cmd = new EcologyCMD_Trans();
    cmd.begin();cmd.isThrow=true;
    try
    {
    	// 主表处理。
    	if (isNewData) SQL.insert(c, cmd);
    	else SQL.update(c, cmd, new String[] {ERDMC.Keys.name.key()});
    	
    	// 附表处理。
    	if (isNewData) for (ERDMCField f:fs) SQL.insert(f, cmd);
    	else
    	{
    		// All field rows of the model are deleted and the submitted ones reinserted. A removed
    		// field leaves the field table, but synchronizTable only adds columns, so its column
    		// stays.
    		SQL.edit(SQL.sql.array("delete from "+ERDMCField.table()+" where "+ERDMCField.Keys.c+" = ?", c.getId()), cmd);
				// After this insert, synchronizTable runs with the submitted fields on its own
				// connections, not through cmd, and only then is the transaction ended.
				for (ERDMCField f:fs) SQL.insert(f, cmd);
    	}
    	
    	// 数据表处理 (建表或补列)。
    	ERDMCTM.synchronizTable(c.setFields(fs));
    	
    	cmd.end(true);return ECP.p2jValue.Success;
    } catch(Exception e)
    {
    	try	{Logger.logExceptionAndSQL("Ixmelor Ecology Request Data Model Carry Edit Fail.", e);} catch (Exception e1) {}
    	// isThrow is cleared first so that ending with false does not throw, and the page then
    	// gets Fail.
    	cmd.isThrow = false; cmd.end(false);return ECP.p2jValue.Fail;
    }
	}


	protected TopTitle topTitle() {return new TopTitle("流程数据模型 - 编辑", TabPage.Image.Program.file);}
	public String pageKey() {return PageKey;}
}
