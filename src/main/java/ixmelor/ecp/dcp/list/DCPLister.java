/*
 * Renders a configurable list page whose table source, columns and filters are read from database
 * records chosen by the "_k" request parameter. breakPage loads that configuration, the ordered
 * columns and the filters, grouping filters into rows and giving each filter key a random
 * 17-character request alias. selectForm sends the alias table back as the hidden "_keyMapping"
 * field, and selectTable and table decode the submitted copy to find each filter's value. The
 * other overrides read the fields breakPage fills, so breakPage must run first.
 */
package ixmelor.ecp.dcp.list;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.dcp.list.carry.ListerColumn;
import ixmelor.ecp.dcp.list.carry.ListerDataFilter;
import ixmelor.ecp.p.Lister;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCPLister extends Lister {
	/**
	 * Configuration record loaded by breakPage; supplies the table SQL parts and the page title.
	 */
	private ixmelor.ecp.dcp.list.carry.DCPLister configure;
	private List<ListerColumn> columns;
	/**
	 * Filter rows for the select form; each inner list holds the filters sharing one Y position,
	 * in X order.
	 */
	private List<List<ListerDataFilter>> dataFilters = new ArrayList<List<ListerDataFilter>>();
	/**
	 * Filter key to the random alias used as its parameter name in this request; a repeated key
	 * keeps only the last alias.
	 */
	private Map<String,String> keyMapping = new HashMap<String,String>();
	public static final String PageKey = "DCP-List";

	@Override
	protected Page breakPage() {
		try {
			
			// A missing record raises NoData, which redirects to the no-right page.
			this.configure = SQL.one(defaultCMD, ixmelor.ecp.dcp.list.carry.DCPLister.class, true, SQL.cd.equals(ixmelor.ecp.dcp.list.carry.DCPLister.pk(), rp("_k")));
			
			this.pageId = new StringBuilder().append("ECP-Lister").append("-").append("DCP").append("-").append(this.configure.getId()).toString();
			
			this.columns = SQL.list(defaultCMD, ListerColumn.Keys.showOrder + " asc", ListerColumn.class, SQL.cd.equals(ListerColumn.Keys.lister, this.configure.getId()));
			// A list with no columns writes a script that alerts and sends the browser to the
			// no-right page.
			if(this.columns.size() < 1)
				return Page.write(String.valueOf(X.JavaSctipt(
						"\n	alert('当前列表页面没有任何列。');"
						+ "\n	window.location.href = '/notice/noright.jsp';"
						)));
			
			// Group the data filters into rows by their Y location
			int dataFilterRowNumber = Integer.MIN_VALUE;
			// Sorting by Y then X makes filters of one row adjacent, so the loop below only needs
			// to notice when Y changes.
			List<ListerDataFilter> filters = SQL.list(defaultCMD, new StringBuilder().append(ListerDataFilter.Keys.lctY).append(" asc").append(",").append(ListerDataFilter.Keys.lctX).append(" asc").toString(), ListerDataFilter.class, SQL.cd.equals(ListerDataFilter.Keys.lister, this.configure.getId()));
			for(ListerDataFilter f : filters){
				// The MIN_VALUE start makes the first filter open a row; for Y values 1,1,2 the
				// loop yields rows of two and one.
				if(dataFilterRowNumber != f.getLctY()){
					this.dataFilters.add(new ArrayList<ListerDataFilter>());
					dataFilterRowNumber = f.getLctY();
				}
				this.dataFilters.get(this.dataFilters.size() - 1).add(f);
				this.keyMapping.put(f.getKey(), RK.rk(17));
			}
				
		} catch (NoData e) {
			// 无页面存在
			return Page.redirect("/notice/noright.jsp");
		}
		return null;
	}
	
	@Override
	protected void selectForm(Form selectForm) {
		selectForm.addHidden("_k");
		
		// Each entry is "injectType:key:alias" and entries are joined by "::", the format that
		// selectTable and table split apart.
		StringBuilder _keyMapping = new StringBuilder();
		for(List<ListerDataFilter> filters : this.dataFilters)
			for(ListerDataFilter f : filters){
				if(_keyMapping.length() > 0)
					_keyMapping.append("::");
				_keyMapping.append(f.getInjectType()).append(":").append(f.getKey()).append(":").append(this.keyMapping.get(f.getKey()));
			}
		selectForm.addHidden("_keyMapping", _keyMapping.toString());
	}
	
	@Override
	protected void selectTable(EditTable selectTable) {
		
		Map<String,String> _keyMapping = new HashMap<String,String>();
		// The submitted mapping holds the aliases of the previous request, so filter values must
		// be read by those old names while the new editors get the fresh aliases.
		for(String kss : ECR.ns(rp("_keyMapping")).split("::"))
			if(ECR.hasCondition(kss)){
				String[] ks = kss.split(":");
				_keyMapping.put(ks[1], ks[2]);
			}
		
		for(List<ListerDataFilter> filters : this.dataFilters){
			List<Editer> editers = new ArrayList<Editer>();
			for(ListerDataFilter f : filters){
				String key = _keyMapping.get(f.getKey());
				// When both alias-begin and alias-end were posted, as for a range filter, the two
				// values are joined with the BEKS separator into one editor value; otherwise the
				// single alias parameter is used.
				editers.add(f.toEditer(this.keyMapping.get(f.getKey()), this.rpMap.containsKey(new StringBuilder(String.valueOf(key)).append("-begin").toString()) && this.rpMap.containsKey(new StringBuilder(String.valueOf(key)).append("-end").toString()) ? new StringBuilder(String.valueOf(rp(new StringBuilder(String.valueOf(key)).append("-begin").toString()))).append(":::::::BEKS:::::::").append(rp(new StringBuilder(String.valueOf(key)).append("-end").toString())).toString() : rp(key), "全部", true));
			}
			selectTable.addRow(editers.toArray(new Object[0]));
		}
	}


	@Override
	protected TableString table() {
		
		TableSQL tableSQL = new TableSQL();
		tableSQL.setField(this.configure.getTbStr_fields());
		tableSQL.setFrom(this.configure.getTbStr_from());
		tableSQL.setOrderBy(this.configure.getTbStr_dfOrderBy());
		tableSQL.setOrderByWay(this.configure.getTbStr_dfSortBy());
		tableSQL.setPk(this.configure.getTbStr_pk());
		if(ECR.hasCondition(this.configure.getTbStr_fixWhere()))
			tableSQL.addWhere(this.configure.getTbStr_fixWhere());
		
		// Only keys that belong to this lister's filters are applied, so entries for other columns
		// are skipped.
		for(String kss : ECR.ns(rp("_keyMapping")).split("::"))
			if(ECR.hasCondition(kss)){
				String[] ks = kss.split(":");
				if(!this.keyMapping.containsKey(ks[1]))
					continue;
				// An injection type matching none of the four branches adds no condition.
				ListerDataFilter.InjectType injectType = ListerDataFilter.InjectType.k2v(ks[0]);
				if(ListerDataFilter.InjectType.Equals.equals(injectType))
					tableSQL.addWhere_equals(ks[1], rp(ks[2]), true);
				else if(ListerDataFilter.InjectType.Like.equals(injectType))
					tableSQL.addWhere_like(ks[1], rp(ks[2]), true);
				else if(ListerDataFilter.InjectType.In.equals(injectType))
					tableSQL.addWhere_in(ks[1], rp(ks[2]), true);
				else if(ListerDataFilter.InjectType.DayRange.equals(injectType)){
					// Begin and end are applied separately, so a range with only one bound filters
					// on that side alone.
					if(ECR.hasCondition(rp(new StringBuilder(String.valueOf(ks[2])).append("-begin").toString())))
						tableSQL.addWhere(new StringBuilder(String.valueOf(defaultCMD.specially().toDate(ks[1]))).append(">=").append(defaultCMD.specially().toDate(SQL.sql.sv(rp(new StringBuilder(String.valueOf(ks[2])).append("-begin").toString())))).toString());
					if(ECR.hasCondition(rp(new StringBuilder(String.valueOf(ks[2])).append("-end").toString())))
						tableSQL.addWhere(new StringBuilder(String.valueOf(defaultCMD.specially().toDate(ks[1]))).append("<=").append(defaultCMD.specially().toDate(SQL.sql.sv(rp(new StringBuilder(String.valueOf(ks[2])).append("-end").toString())))).toString());
				}
			}
		

		TableString tableString = new TableString(tableSQL);
		// Four cases: width and sort key, width alone, sort key alone set after adding, or title
		// and data key only.
		for(ListerColumn c : this.columns){
			if(ECR.hasCondition(c.getWidth()) && ECR.hasCondition(c.getOrderBy()))
				tableString.addTableColumn(c.getTitle(), c.getWidth(), c.getDataKey(), c.getOrderBy());
			else if(ECR.hasCondition(c.getWidth()))
				tableString.addTableColumn(c.getTitle(), c.getWidth(), c.getDataKey());
			else {
				tableString.addTableColumn(c.getTitle(), c.getDataKey());
				// The column just added is the last one, so its sort key is set by index size
				// minus one.
				if(ECR.hasCondition(c.getOrderBy()))
					tableString.getTableColumn(tableString.getTableColumns().size() - 1).setOrderKey(c.getOrderBy());
			}
		}
		
		return tableString.setTableType(TableString.Type.None);
	}


	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		// Menus are added in the order select, reselect, export.
		menus.add(menuSelect);
		menus.add(menuReselect);
		menus.add(menuExport);
	}

	@Override
	protected TopTitle topTitle(){
		// An empty configured title falls back to the superclass title.
		if(ECR.hasCondition(this.configure.getPage_title()))
			return new TopTitle(this.configure.getPage_title(), TabPage.Image.Default.file);
		return super.topTitle();
	}

	@Override
	public String pageKey() {
		// Returns the same text as the PageKey constant.
		return "DCP-List";
	}
	
}
