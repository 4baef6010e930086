/*
 * Renders a text listing of keyLinks.add(ValueField.c2d(...)) lines for the form whose id arrives
 * as request parameter "id", one line per field. The lines are grouped into the main table and its
 * detail tables. HTMLBody() reads workflow_billfield joined with HtmlLabelInfo for language 7,
 * ordered by a computed detail-table index and then by field id, so each table's fields arrive
 * together. Five fixed lines open the main table. Whenever the table value changes, a separator, a
 * header and a mainID line are added. addField formats each line.
 */
package ixmelor.ecp.p.implemented.efm;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.EFMO;

public class FMKShow extends ECP {

	public static final String PageKey = "FMKShow";
	@Override
	public String pageKey() { return PageKey; }
	
	@Override
	protected TopTitle topTitle() {
		return new TopTitle("表单建模字段浏览", TabPage.Image.Card.file);
	}
	
	/**
	 * Same as the four-argument form, but the generated c2d call gets no type argument.
	 */
	private void addField( StringBuilder s, String fk, String t ) { this.addField(s, fk, t, null); }
	private void addField( StringBuilder s, String fk, String t, String type ) {
		// The first letter of the key is lowercased, so "FieldName" becomes "fieldName". The type,
		// if given, is appended after a comma, and the tip text goes inside setTipText("...").
		s.append(X.br()).append("keyLinks.add(ValueField.c2d(\"")
			.append(fk.substring(0, 1).toLowerCase()).append(fk.substring(1)).append("\"")
			.append( type == null ? "" : ( "," + type ) )
			.append(").setTipText(\"").append(t).append("\"));")
		;
	}

	@Override
	protected String HTMLBody() {
		// isNull turns a null detailtable into this quoted literal. The case branch that matches
		// the literal yields 0, which sorts main-table fields first.
		String emptyMark = SQL.sql.sv("Fuck Oracle !");
		// detail table index taken from the "_dt<n>" suffix, 0 for the main table
		String ordersSQL = 
		"(case " + defaultCMD.specially().isNull ( "t.detailtable", emptyMark ) + " when " + emptyMark + " then 0 "
		+ "else " + defaultCMD.specially().toInt(
			defaultCMD.specially().subString (
				"t.detailtable",
				defaultCMD.specially().indexOf("t.detailtable", "'_dt'") + "+3",
				defaultCMD.specially().stringLength("t.detailtable") ) ) + " end)";
		
		// The aliases n, id, t, h, d and ti are the keys read back through set.get below. Ordering
		// by the same expression puts index 0 before _dt1 and _dt2, for example, and within a
		// table rows follow t.id.
		String sql = "select"
			+ " t.fieldname n ,t.id ,t.detailtable t ,h.labelname h, t.fielddbtype d"
			+ " , " + ordersSQL + " ti"
			+ " from" 
			+ " workflow_billfield t"
			+ ",HtmlLabelInfo h"
			+ " where t.fieldlabel = h.indexid and h.languageid = 7"
			+ " and t.billid = " + SQL.sql.sv(rp("id"))
		+ " order by " + ordersSQL + " , t.id";

		DataSet set = SQL.select(new StringBuilder(sql), defaultCMD);
		String line = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"
			+ X.br() + X.br();

		StringBuilder s = new StringBuilder();
		// The main table's header name comes from EFMO.tableName.billID applied to the request id,
		// not from the query rows.
		s.append( line )
			.append("// Fields Of Table [ ").append(EFMO.tableName.billID(rp("id"))).append(" ] :");
		this.addField(s, "formModeID", "表单建模模块ID", "int.class");
		this.addField(s, "modeDataCreater", "数据创建者", "int.class");
		this.addField(s, "modeDataCreaterType", "数据创建者类型(&lt;/b&gt;默认0&lt;b&gt;)", "int.class");
		this.addField(s, "modeDataCreateDate", "数据创建日期");
		this.addField(s, "modeDataCreateTime", "数据创建时间");
		// t holds the previous row's table value. While t is null it just takes the current row's
		// value, so a header and a mainID line are written only when a row's table differs from a
		// non-null t.
		String t = null;
		while( set.next() ) {
			if( t == null ) t = set.get("t");
			else if( !t.equals( set.get("t") ) ) {
				s.append(X.br()).append(X.br()).append( line );
				t = set.get("t");
				s.append("// Fields Of Table [")
				.append(t).append(" ] :");
				this.addField(s, "mainID", "主表ID", "int.class");
			}
			// Because && binds tighter than ||, this matches "int", "integer", or any
			// "number(p,0)" such as number(10,0), and all of these map to int.class.
			if( "int".equals( set.get("d") ) || "integer".equals( set.get("d") ) || set.get("d").startsWith("number(") && set.get("d").endsWith( ",0)" ) ) {
				this.addField( s, set.get("n"), set.get("h") + " : { Type : " + set.get("d") + " , ID : " + set.get("id") + " }", "int.class" );
			}
			else if(
				set.get("d").startsWith("decimal")
				|| set.get("d").startsWith("number(") && set.get("d").endsWith( ")" ) && !set.get("d").endsWith( ",0)" )
			) {
				// Reached for types starting with "decimal", and for number(p,s) with a scale
				// other than 0: number(12,2) maps to double.class.
				this.addField( s, set.get("n"), set.get("h") + " : { Type : " + set.get("d") + " , ID : " + set.get("id") + " }", "double.class" );
			}
			else {
				// Any other type, such as varchar(200), gets no type argument. The tip text still
				// carries the label, the database type and the field id.
				this.addField( s, set.get("n"), set.get("h") + " : { Type : " + set.get("d") + " , ID : " + set.get("id") + " }" );
			}
		}
		return s.toString();
	}

}
