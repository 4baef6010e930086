/*
 * Lists the ModeInfo rows in a paged grid and lets the user open a field browser for a row's form.
 * table() builds the query: id, name, description, form ID and delete flag, sorted by name
 * ascending. It also defines the columns shown and a click link. HTMLAbove() emits the JavaScript
 * Fields(id) function that the link calls, which opens FMKShow in a 700 by 700 dialog with the id
 * as a query parameter.
 */
package ixmelor.ecp.p.implemented.efm;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;

public class FMKList extends Lister {

	@Override
	protected TableString table() {
		TableSQL t = new TableSQL();
		// The K constant names are used directly as SQL column names, so renaming a constant
		// changes the column it selects.
		t.setField(K.id + "," + K.modeName + "," + K.modeDesc + "," + K.formID + "," + K.isDelete );
		t.setFrom("from ModeInfo");
		t.setPk(K.id + "");
		t.setOrderBy( K.modeName + "");
		t.setOrderByWay("asc");
		
		TableString ts = new TableString(15, t);
		ts.addTableColumn("ID", K.id);
		ts.addTableColumn("名称", K.modeName);
		ts.addTableColumn("描述", K.modeDesc );
		ts.addTableColumn(K.formID + "", K.formID);
		ts.addTableColumn(K.isDelete + "", K.isDelete );
		// The link passes the row's formID to Fields(), so FMKShow receives the form ID and not
		// the ModeInfo id.
		ts.addClickLink("转换字段", "Fields()", K.formID + "" );
		return ts;
	}
	
	public static enum K{ id, modeName, modeDesc, isDelete, formID }
	
	@Override
	protected String HTMLAbove() {
		StringBuilder s = new StringBuilder();
		// If id is missing or empty, the URL ends with "?id=" and nothing after it, because the
		// script falls back to ''.
		s.append("\n\tfunction Fields(id){")
		.append("\n\t\t_E.e8o.open({")
		.append("\n\t\t\turl : '").append(EU(FMKShow.class)).append("?id=' + (id ? id : '')")
		.append("\n\t\t\t,height : 700")
		.append("\n\t\t\t,width : 700")
		.append("\n\t\t\t,title : '表单建模字段浏览' ")
		.append("\n\t\t});")
		.append("\n\t}");
		return X.JavaSctipt( s.toString() ) + "";
	}
	
	public static final String PageKey = "FMKList";
	@Override
	public String pageKey() { return PageKey; }

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("表单建模字段浏览", TabPage.Image.Card.file);
	}

}
