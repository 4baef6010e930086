/*
 * Assembles the query behind a table from fragments for the field list, source, WHERE condition,
 * sort keys, sort direction and primary key. The fragments can be rendered as a plain SELECT
 * through toSQL, or as a self-closing sql element through toString. Setters wrap values in spaces
 * through unTrim, and the addWhere variants grow the condition one " and " clause at a time after
 * beginWhere ensures a leading where. Getters return HTML-escaped copies, so passing a getter
 * result back to a setter escapes it twice.
 */
package ixmelor.ecp.carry.tableString;

import ixmelor.db.common.SQL;
import ixmelor.db.i.Specially;
import ixmelor.ecp.carry.ec.workflow.WFRequestBase;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.exception.WrongDocumentObject;

/**
 * 表格SQL（SQL表达式）<br>
 */
public class TableSQL {
	protected String field;//主查询字段组
	protected String from;//主查询表达式
	protected String where;//查询条件（写在WHERE后面那些）
	protected String orderBy;//排序
	protected String orderByWay="desc";//排序方式 desc asc
	protected String pk="pk";//默认主键字段名

	protected String poolName;

	/**
	 * Prepended to every Enum column, e.g. Enum constant NAME with default toString becomes
	 * "t.NAME".
	 */
	protected String ekth="t.";//主表别名默认为"t."，Enum列名前会加上此前缀

	public static final String orderByWay_asc = "asc" ;
	public static final String orderByWay_desc  = "desc" ;


	public String getField() {
		return htmlString(field);
	}
	public TableSQL setField(String field) {
		this.field = unTrim(field);
		return this;
	}
	/**
	 * Joins with " ,", e.g. ("a","b") gives " a ,b ".
	 */
	public void setFields(String... fields) {
		StringBuilder tStr=new StringBuilder();
		boolean isFirst=true;
		for (String s : fields) {
			if (isFirst)
				isFirst=false;
			else
				tStr.append(" ,");
			tStr.append(s);
		}
		field = unTrim(tStr.toString());
	}
	/**
	 * No comma is inserted here, so s must bring its own leading comma to add another field.
	 */
	public TableSQL appendField(String s) {
		field+=unTrim(s);
		return this;
	}
	/**
	 * Unlike appendField, this adds its own leading comma, then a database-specific concatenation
	 * that builds an anchor from the request id and a subquery for the request name, aliased as
	 * textName.
	 */
	public TableSQL appendRequestLink(String requestIDField,String textName) {
		//以requestid作为字段内容，拼成指向流程的链接，文字为流程名称
		field+=","+
				EcologyDB.db().specially().concatString(
						SQL.sql.sv("<a target=\"_blank\" href=\"/workflow/request/ViewRequest.jsp?isovertime=0&requestid=")
						,requestIDField
						,SQL.sql.sv("\">")
						,"(select s."+WFRequestBase.Keys.requestName+" from "+WFRequestBase.table()+" s"+
						" where s."+WFRequestBase.pk()+" = "+requestIDField+")"
						,SQL.sql.sv("</a>")
				)+" "+textName;
		return this;
	}

	public String getFrom() {
		return htmlString(from);
	}
	public TableSQL setFrom(String from) {
		this.from = unTrim(from);
		return this;
	}
	public String getWhere() {
		// A null condition reads as "where 1=1", so toSQL and toString always get a WHERE clause.
		return where==null?"where 1=1":where;
	}
	public TableSQL setWhere(String where) {
		// Stored as given apart from the surrounding spaces; the where keyword is added only by a
		// later addWhere call, e.g. "a=1" followed by addWhere("b=2") gives "where  a=1  and b=2".
		this.where = unTrim(where);
		return this;
	}
	public TableSQL setWheres(String... wheres) {
		// Starting from "where 1=1" lets every condition be prefixed uniformly with " and ", and
		// an empty array leaves just "where 1=1".
		StringBuilder tStr=new StringBuilder("where 1=1");
		for (String s : wheres) {
			tStr.append(" and ");
			tStr.append(s);
		}
		this.where = unTrim(tStr.toString());
		return this;
	}
	public TableSQL addWhere(String where) {
		beginWhere();
		this.where = this.where+" and "+where;
		return this;
	}
	/** An empty condition becomes "where 1=1"; one without the keyword gets it, so it is kept. */
	private void beginWhere() {
		// The keyword test is a case-insensitive substring search, so a condition containing
		// "where" anywhere is left unprefixed.
		if (this.where==null || this.where.trim().length()==0)
			this.where="where 1=1";
		else if (this.where.toLowerCase().indexOf("where")<0)
			this.where="where "+this.where;
	}

	public TableSQL addWhere_equals(String column,String value) {
		beginWhere();
		where+=" and "+column+" = '"+ECR.ns(value).replace("'", "''")+"'";
		return this;
	}
	public TableSQL addWhere_equals(Enum<?> column,Object value) {
		return addWhere_equals(ekth+column,value==null?"":String.valueOf(value));
	}
	public TableSQL addWhere_equals(String column,String value,boolean isLookValue) {
		// With isLookValue set, the clause is skipped when ECR.hasCondition rejects the value or
		// the value is "default".
		if (isLookValue && (!ECR.hasCondition(value)||"default".equals(value)))
			return this;
		beginWhere();
		where+=" and "+column+" = '"+ECR.ns(value).replace("'", "''")+"'";
		return this;
	}
	public TableSQL addWhere_equals(Enum<?> column,Object value,boolean isLookValue) {
		return addWhere_equals(ekth+column,value==null?"":String.valueOf(value),isLookValue);
	}
	public TableSQL addWhere_like(String column,String value) {
		beginWhere();
		where+=" and (" +column+" like '%"+ECR.ns(value).replace("'", "''")+"%'"+
				" or "+column+" like '"+ECR.ns(value).replace("'", "''")+"%'"+
				" or "+column+" like '%"+ECR.ns(value).replace("'", "''")+"')";
		return this;
	}
	public TableSQL addWhere_like(Enum<?> column,Object value) {
		return addWhere_like(ekth+column,value==null?"":String.valueOf(value));
	}
	public TableSQL addWhere_like(String column,String value,boolean isLookValue) {
		if (isLookValue && (!ECR.hasCondition(value)))
			return this;
		beginWhere();
		where+=" and (" +column+" like '%"+ECR.ns(value).replace("'", "''")+"%'"+
				" or "+column+" like '"+ECR.ns(value).replace("'", "''")+"%'"+
				" or "+column+" like '%"+ECR.ns(value).replace("'", "''")+"')";
		return this;
	}
	public TableSQL addWhere_like(Enum<?> column,Object value,boolean isLookValue) {
		return addWhere_like(ekth+column,value==null?"":String.valueOf(value),isLookValue);
	}
	public TableSQL addWhere_in(String column,String value) {
		beginWhere();
		where+=" and "+column+" in ('"+ECR.ns(value).replace("'", "''").replaceAll(",", "','")+"')";
		return this;
	}
	public TableSQL addWhere_in(Enum<?> column,Object value) {
		return addWhere_in(ekth+column,value==null?"":String.valueOf(value));
	}
	public TableSQL addWhere_in(String column,String value,boolean isLookValue) {
		if (isLookValue && (!ECR.hasCondition(value)))
			return this;
		beginWhere();
		where+=" and "+column+" in ('"+ECR.ns(value).replace("'", "''").replaceAll(",", "','")+"')";
		return this;
	}
	public TableSQL addWhere_in(Enum<?> column,Object value,boolean isLookValue) {
		return addWhere_in(ekth+column,value==null?"":String.valueOf(value),isLookValue);
	}
	/**
	 * Adds each bound separately. With isLookValue false both bounds are added even when empty;
	 * with it true only bounds passing ECR.hasCondition are added. includeBoun picks >= and <=
	 * over > and <.
	 */
	public TableSQL cd4dr(DayRange dr,Specially specially,String key,boolean isLookValue,boolean includeBoun) {
		if (!isLookValue||ECR.hasCondition(dr.getBegin()))
			addWhere(
				specially.toDate(key)+
				(includeBoun?" >= ":" > ")+//默认>=
				specially.toDate(SQL.sql.sv(dr.getBegin()))
			);
		if (!isLookValue||ECR.hasCondition(dr.getEnd()))
			addWhere(
				specially.toDate(key)+
				(includeBoun?" <= ":" < ")+//默认<=
				specially.toDate(SQL.sql.sv(dr.getEnd()))
			);
		return this;
	}
	public TableSQL cd4dr(DayRange dr,Specially specially,Enum<?> key,boolean isLookValue,boolean includeBoun) {
		return cd4dr(dr,specially,ekth+key,isLookValue,includeBoun);
	}
	/**
	 * The shorter overloads default includeBoun and isLookValue to true and, where no Specially is
	 * given, use EcologyDB.db().specially().
	 */
	public TableSQL cd4dr(DayRange dr,Specially specially,String key,boolean isLookValue) {
		return cd4dr(dr,specially,key,isLookValue,true);
	}
	public TableSQL cd4dr(DayRange dr,Specially specially,Enum<?> key,boolean isLookValue) {
		return cd4dr(dr,specially,ekth+key,isLookValue,true);
	}
	public TableSQL cd4dr(DayRange dr,Specially specially,String key) {
		return cd4dr(dr,specially,key,true,true);
	}
	public TableSQL cd4dr(DayRange dr,Specially specially,Enum<?> key) {
		return cd4dr(dr,specially,ekth+key,true,true);
	}
	public TableSQL cd4dr(DayRange dr,String key,boolean isLookValue,boolean includeBoun) {
		return cd4dr(dr,EcologyDB.db().specially(),key,isLookValue,includeBoun);
	}
	public TableSQL cd4dr(DayRange dr,Enum<?> key,boolean isLookValue,boolean includeBoun) {
		return cd4dr(dr,EcologyDB.db().specially(),ekth+key,isLookValue,includeBoun);
	}
	public TableSQL cd4dr(DayRange dr,String key,boolean includeBoun) {
		return cd4dr(dr,EcologyDB.db().specially(),key,true,includeBoun);
	}
	public TableSQL cd4dr(DayRange dr,Enum<?> key,boolean includeBoun) {
		return cd4dr(dr,EcologyDB.db().specially(),ekth+key,true,includeBoun);
	}
	public TableSQL cd4dr(DayRange dr,String key) {
		return cd4dr(dr,EcologyDB.db().specially(),key,true,true);
	}
	public TableSQL cd4dr(DayRange dr,Enum<?> key) {
		return cd4dr(dr,EcologyDB.db().specially(),ekth+key,true,true);
	}
	
	public String getOrderBy() {
		return htmlString(orderBy);
	}
	public TableSQL setOrderBy(String orderBy) {
		this.orderBy = unTrim(orderBy);
		return this;
	}
	public TableSQL setOrderBy(Enum<?> orderBy) {
		this.orderBy = unTrim(ekth+orderBy);
		return this;
	}
	
	public String getOrderByWay() {
		return htmlString(orderByWay);
	}
	public TableSQL setOrderByWay(String orderByWay) {
		this.orderByWay = orderByWay;
		return this;
	}
	public String getPk() {
		return htmlString(pk);
	}
	public TableSQL setPk(String pk) {
		// Trimmed because toSQL and toString write it as given.
		this.pk = pk.trim();
		return this;
	}

	public String getPoolName() {
		return poolName;
	}
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setEkth(String ekth) {
		this.ekth = ekth;
	}
	public TableSQL(String field, String from, String where, String orderBy,
			String orderByWay, String pk) {
		this.field = field;
		this.from = from;
		this.where = where;
		this.orderBy = orderBy;
		this.orderByWay = orderByWay;
		this.pk = pk;
	}
	public TableSQL() {

	}
	/**
	 * Example: field "a", from "from t", null where, orderBy "x, y", way "desc", pk "pk" gives
	 * SELECT a from t where 1=1 ORDER BY x desc , y desc , pk desc, with extra spaces. The pk
	 * always ends the sort, so ORDER BY is never empty.
	 */
	public String toSQL() {
		StringBuilder tStr=new StringBuilder();
		tStr.append("SELECT");
		tStr.append(unTrim(field));
		// No FROM keyword is inserted here; the from fragment is appended directly after the field
		// list.
		tStr.append(unTrim(from));
		tStr.append(unTrim(getWhere()));
		tStr.append(unTrim("ORDER BY"));
		if (ECR.ns(orderBy).trim().length()>0)
		for (String s : ECR.ns(orderBy).split(",")) {
			tStr.append(unTrim(s.trim()));
			tStr.append(unTrim(orderByWay));
			tStr.append(unTrim(","));
		}
		tStr.append(unTrim(pk));
		tStr.append(unTrim(orderByWay));
		return tStr.toString();
	}

	@Override
	public String toString() {
		StringBuilder tStr=new StringBuilder("<sql ");

		//field
		tStr.append("backfields");
		tStr.append("=");
		// Only field and the WHERE condition are escaped with htmlString here; the other values go
		// to toAttr as stored.
		tStr.append(TableString.toAttr(htmlString(field)));

		//from
		tStr.append(" ");
		tStr.append("sqlform");
		tStr.append("=");
		tStr.append(TableString.toAttr(from));

		//where
		tStr.append(" ");
		tStr.append("sqlwhere");
		tStr.append("=");
		tStr.append(TableString.toAttr(htmlString(getWhere())));

		//orderBy
		tStr.append(" ");
		tStr.append("sqlorderby");
		tStr.append("=");
		tStr.append(TableString.toAttr(orderBy));

		//orderByWay
		tStr.append(" ");
		tStr.append("sqlsortway");
		tStr.append("=");
		tStr.append(TableString.toAttr(orderByWay));

		//pk
		tStr.append(" ");
		tStr.append("sqlprimarykey");
		tStr.append("=");
		tStr.append(TableString.toAttr(pk));

		tStr.append(" />");

		return tStr.toString();
	}

	protected String unTrim(String s) {
		return " "+s+" ";
	}

	public static String htmlString(String s) {
		if (s== null) throw new WrongDocumentObject("你丢个NULL进来你转个毛啊转！");
		// Ampersands are escaped first so the entities made by the later steps are not escaped
		// again. A null field or orderBy therefore makes the matching getter throw.
		return s.replaceAll("[&]","&amp;").replaceAll("[<]", "&lt;").replaceAll("[>]", "&gt;").
				replaceAll("\"","&quot;");
	}
	public static String unHtmlString(String s) {
		if (s== null) throw new WrongDocumentObject("你丢个NULL进来你转个毛啊转！");
		// Ampersand is restored last so "&amp;lt;" becomes "&lt;", not "<".
		return s.replaceAll("&lt;", "<").replaceAll("&gt;", ">").
				replaceAll("&quot;","\"").replaceAll("&amp;","&");
	}

}
