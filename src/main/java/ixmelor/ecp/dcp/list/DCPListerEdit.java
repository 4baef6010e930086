/*
 * Renders and saves an edit form for one paged-list definition: its name and title, the SQL
 * fragments it queries with, its display columns and its data filters. HTMLBody builds the form
 * from the stored record and attaches a submit script that validates the inputs, Base64-encodes
 * the SQL fields and sets the hidden isEncode flag to Y. save reverses that encoding before
 * writing. An existing record is updated and its column and filter rows are replaced by the
 * submitted batch rows; a new record gets a fresh key first. The outcome returns to this page as
 * the msg parameter.
 */
package ixmelor.ecp.dcp.list;

import ixmelor.db.common.SQL;
import ixmelor.eca.script.ScriptLoader;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.BatchEditer;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.ecp.dcp.common.DCPEditer;
import ixmelor.ecp.dcp.list.carry.DCPLister;
import ixmelor.ecp.dcp.list.carry.ListerColumn;
import ixmelor.ecp.dcp.list.carry.ListerDataFilter;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.sc.RK;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

public class DCPListerEdit extends ECP {

	/**
	 * Backs the form inputs named "p-" plus a key, and the hidden "p-id"; getP creates an empty
	 * DCPLister on first use, so callers never receive null.
	 */
	private DCPLister p;
	public DCPLister getP() {
		if(p == null){
			p = new DCPLister();
		}
		return p;
	}
	public void setP(DCPLister p) {
		this.p = p;
	}
	
	public static final String PageKey = "DCP-ListEdit";
	@Override
	public String pageKey() {
		return PageKey;
	}
	
	public Page save(){
		if("Y".equals(rp("isEncode"))){//SQL片段以Base64编码提交，此处解码
			try {
				Base64 base64 = new Base64();
				// The six fields decoded here must be the same ones HTMLBody puts into sqlFields.
				// A field the script encoded but save did not decode would be stored as Base64
				// text.
				getP().setTbStr_fields(new String(base64.decode(ECR.ns(getP().getTbStr_fields()).getBytes()), EncodingRequest));
				getP().setTbStr_from(new String(base64.decode(ECR.ns(getP().getTbStr_from()).getBytes()), EncodingRequest));
				getP().setTbStr_fixWhere(new String(base64.decode(ECR.ns(getP().getTbStr_fixWhere()).getBytes()), EncodingRequest));
				getP().setTbStr_dfOrderBy(new String(base64.decode(ECR.ns(getP().getTbStr_dfOrderBy()).getBytes()), EncodingRequest));
				getP().setTbStr_dfSortBy(new String(base64.decode(ECR.ns(getP().getTbStr_dfSortBy()).getBytes()), EncodingRequest));
				getP().setTbStr_pk(new String(base64.decode(ECR.ns(getP().getTbStr_pk()).getBytes()), EncodingRequest));
			} catch (UnsupportedEncodingException e) {
				// Only reached if the request charset name is unknown; the checked exception is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		
		// The steps are chained with &&, so once one step returns false every later SQL call is
		// skipped and the redirect reports failure.
		boolean s = true;
		// A present id means the record already exists; otherwise it is inserted as new.
		if(ECR.hasCondition(getP().getId())){
			s = s && SQL.update(getP(), defaultCMD);
			// All child rows of this lister are deleted and then rebuilt from the submitted batch,
			// so rows removed in the form disappear from storage.
			s = s && SQL.edit(SQL.sql.array("delete from "+ListerColumn.table() + " where " + ListerColumn.Keys.lister + " = ?", getP().getId()), defaultCMD);
			s = s && SQL.edit(SQL.sql.array("delete from "+ListerDataFilter.table() + " where " + ListerDataFilter.Keys.lister + " = ?", getP().getId()), defaultCMD);
		}else{
			// The key is assigned before the insert and before the loops below, because each child
			// row links to getP() and needs its id.
			s = s && SQL.insert(getP().setId(RK.rk()), defaultCMD);
		}
		for(ListerColumn c : new BatchEditer<ListerColumn>(ListerColumn.class, request, "columns").getDatas()){
			// Every save gives each column a new key, even when the column itself did not change.
			s = s && SQL.insert(c.setLister(getP()).setId(RK.rk()), defaultCMD);
		}
		for(ListerDataFilter f : new BatchEditer<ListerDataFilter>(ListerDataFilter.class, request, "filters").getDatas()){
			s = s && SQL.insert(f.setLister(getP()).setId(RK.rk()), defaultCMD);
		}
		// Redirects back here with p-id so the saved record reloads; msg=s makes HTMLBody show the
		// success alert.
		return Page.forward(EU(this) + "?p-id=" + getP().getId() + (s ? "&msg=s" : "&msg=f"));
	}

	@Override
	protected String HTMLBody() {
		SQL.synch(p, defaultCMD);

		// Collects the input names the submit script Base64-encodes; save decodes the matching
		// fields.
		Set<String> sqlFields = new HashSet<String>();
		
		StringBuilder s = new StringBuilder();
		
		EditTable et = new EditTable().setHead("基础设置");
		et.addRow(new Editer("名称", new Input("p-" + DCPLister.Keys.name, getP().getName(), "缺少[名称];")));
		et.addRow(new Editer("标题", new Input("p-" + DCPLister.Keys.page_title, getP().getPage_title(), "缺少[标题];")));
		s.append(et);
		
		EditTable sqlSerts = new EditTable().setHead("SQL片段设置");
		sqlSerts.addRow(new Editer("查询字段(Fields)", new Input("p-" + DCPLister.Keys.tbStr_fields, getP().getTbStr_fields(), "缺少[查询字段(Fields)];").textarea("95%", "300px")));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_fields);
		sqlSerts.addRow(new Editer("查询表(From)", new Input("p-" + DCPLister.Keys.tbStr_from, getP().getTbStr_from(), "缺少[查询表(From)];").textarea("95%", "200px")));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_from);
		sqlSerts.addRow(new Editer("固定条件(Where)", new Input("p-" + DCPLister.Keys.tbStr_fixWhere, getP().getTbStr_fixWhere(), null).textarea("95%", "60px")));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_fixWhere);
		sqlSerts.addRow(new Editer("默认排序字段(Order By)", new Input("p-" + DCPLister.Keys.tbStr_dfOrderBy, getP().getTbStr_dfOrderBy(), "缺少[默认排序字段(Order By)];").textarea("95%", "60px")));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_dfOrderBy);
		sqlSerts.addRow(new Editer("默认排序方式", new Input("p-" + DCPLister.Keys.tbStr_dfSortBy, getP().getTbStr_dfSortBy(), null)));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_dfSortBy);
		sqlSerts.addRow(new Editer("分页主键", new Input("p-" + DCPLister.Keys.tbStr_pk, getP().getTbStr_pk(), "缺少[分页主键];")));
		sqlFields.add("p-" + DCPLister.Keys.tbStr_pk);
		s.append(sqlSerts);

		// Loads the existing column rows of this lister, sorted by showOrder ascending, as the
		// starting rows of the "columns" batch.
		BatchEditer<ListerColumn> columnBE = new BatchEditer<ListerColumn>("columns", 
				SQL.list(defaultCMD, ListerColumn.Keys.showOrder + " asc", ListerColumn.class
				, SQL.cd.equals(ListerColumn.Keys.lister, getP().getId())));
		columnBE.getTable().setBorderColor1px("#AAAAAA");
		columnBE.addColumn("展示顺序", new Input(ListerColumn.Keys.showOrder.key(), "第:::::::RNF:::::::个显示列缺少[展示顺序];"));
		columnBE.addColumn("表头文本", new Input(ListerColumn.Keys.title.key(), "第:::::::RNF:::::::个显示列缺少[表头文本];"));
		columnBE.addColumn("取数字段", new Input(ListerColumn.Keys.dataKey.key(), "第:::::::RNF:::::::个显示列缺少[取数字段];"));
		columnBE.addColumn("宽度", new Input(ListerColumn.Keys.width.key(), null));
		columnBE.addColumn("排序字段", new Input(ListerColumn.Keys.orderBy.key(), null));
		EditTable columnSerts = new EditTable().setHead("显示列设置");
		columnSerts.addRow(columnBE);
		s.append(columnSerts);
		
		// Filters are ordered by lctY and then lctX, so they list row by row in their layout
		// order.
		BatchEditer<ListerDataFilter> fe = new BatchEditer<ListerDataFilter>("filters", 
				SQL.list(defaultCMD, ListerDataFilter.Keys.lctY + " asc" + "," + ListerDataFilter.Keys.lctX + " asc" 
				, ListerDataFilter.class
				, SQL.cd.equals(ListerDataFilter.Keys.lister, getP().getId())));
		fe.getTable().setBorderColor1px("#AAAAAA");
		fe.addColumn("标题", new Input(ListerDataFilter.Keys.title.key(), "第:::::::RNF:::::::个数据过滤器缺少[标题];"));
		fe.addColumn("布局X坐标", new Input(ListerDataFilter.Keys.lctX.key(), "第:::::::RNF:::::::个数据过滤器缺少[布局X坐标];"));
		fe.addColumn("布局Y坐标", new Input(ListerDataFilter.Keys.lctY.key(), "第:::::::RNF:::::::个数据过滤器缺少[布局Y坐标];"));
		Select injectTypeSelect = new Select(ListerDataFilter.Keys.injectType.key(), null);
		for(ListerDataFilter.InjectType injectType : ListerDataFilter.InjectType.values()){
			injectTypeSelect.addOption(injectType);
		}
		fe.addColumn("过滤类型", injectTypeSelect);
		fe.addColumn("过滤字段", new Input(ListerDataFilter.Keys.key.key(), "第:::::::RNF:::::::个数据过滤器缺少[过滤字段];"));
		fe.addColumn("初始值", new Input(ListerDataFilter.Keys.initValue.key(), null));
		fe.addColumn("必填提示", new Input(ListerDataFilter.Keys.requirdString.key(), null));
		fe.addColumn("必填提示优先级", new Input(ListerDataFilter.Keys.requirdStringLevel.key(), null));
		Select typeSelect = new Select(ListerDataFilter.Keys.type.key(), null);
		for(DCPEditer.Type type : DCPEditer.Type.values()){
			typeSelect.addOption(type, type.t);
		}
		fe.addColumn("输入类型", typeSelect);
		Select selectDataTypeSelect = new Select(ListerDataFilter.Keys.selectDataType.key(), null);
		for(DCPEditer.SelectDataType type : DCPEditer.SelectDataType.values()){
			selectDataTypeSelect.addOption(type);
		}
		fe.addColumn("下拉框数据类型", selectDataTypeSelect);
		fe.addColumn("下拉框数据", new Input(ListerDataFilter.Keys.selectData.key(), null));
		fe.addColumn("浏览按钮地址", new Input(ListerDataFilter.Keys.browserURL.key(), null));
		fe.addColumn("浏览按钮标识", new Input(ListerDataFilter.Keys.browserSystemKey.key(), null));
		fe.addColumn("浏览按钮关联器", new Input(ListerDataFilter.Keys.browserRelationer.key(), null));
		EditTable filters = new EditTable().setHead("数据过滤器设置");
		filters.addRow(fe);
		s.append(filters);
		
		// Posts to save. isEncode starts as N, so the server keeps the raw text unless the script
		// finishes encoding.
		Form form = new Form(this, formKey, EU(this, "save"));
		form.addHidden("p-id");
		form.addHidden("isEncode", "N");
		
		form.setInner(s);
		StringBuilder submitScript = new StringBuilder("");
		// Validation runs first; a failed check shows the messages and returns before anything is
		// encoded or sent.
		submitScript.append("\n\tif (!!window._E){");
		submitScript.append("\n\t\tvar info = _E.editer.check();");
		submitScript.append("\n\t\tif(!!info){_E.e8o.alert(info.replace(/\\n/g, '<br/>'));return;}");
		submitScript.append("\n\t}");
		//按给定字段编码，解码在save中
		submitScript.append("\n\ttry {");
		// Each field is encoded on its own, so the unordered HashSet iteration does not affect the
		// result.
		for(String k : sqlFields){
			submitScript.append("\n\t\t_E.v('"+k+"',new Base64().encode(_E.v('"+k+"')");
			submitScript.append("\n\t\t//\t.replace(/\\r/g,'').replace(/\\n/g,' ')");
			submitScript.append("\n\t\t));");
		}
		// The flag is set only after the loop, so an exception inside the loop leaves it at N.
		submitScript.append("\n\t\t_E.v('isEncode','Y');");
		submitScript.append("\n\t} catch (e) {");
		submitScript.append("\n\t\t_E.e8o.alert('Function Execute Fail, Try Send Raw SQL.');");
		submitScript.append("\n\t}");
		
		form.setSubmitScript(submitScript.toString());
		// base64.js supplies the Base64 object the submit script calls. After a successful save
		// the page shows an alert and reloads the opener's table.
		return X.JavaSctipt(ScriptLoader.load("base64.js")).toString() + BatchEditer.ButtonStyle 
				+ form + ("s".equals(rp("msg"))? X.JavaSctipt("_E.e8o.alert('保存成功');_E.e8o.opener()._table.load();"): "");
	}

	@Override
	protected void moreMenus(List<MoreMenu> extra) {
		// Adds a top-bar Save menu item tied to this form through formKey.
		extra.add(Menu.Select(formKey).setName("保存").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("分页列表-编辑", TabPage.Image.Document.file);
	}

}
