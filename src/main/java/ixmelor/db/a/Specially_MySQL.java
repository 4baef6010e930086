/*
 * Builds MySQL SQL text by wrapping the given expression strings in MySQL functions and clauses.
 * Arguments are pasted in verbatim, so callers pass ready-formed SQL expressions or quoted
 * literals.
 */
package ixmelor.db.a;

public class Specially_MySQL extends Specially_Abstract {

	public Specially_MySQL() {
		super();
	}
	
	@Override
	public String toInt(String tSQL) {
		return new StringBuilder("cast(").append(tSQL).append(" as SIGNED)").toString();
	}
	@Override
	public String toChar(String tSQL) {
		return new StringBuilder("cast(").append(tSQL).append(" as char)").toString();
	}
	@Override
	public String toDate(String tSQL) {
		// Parses text in year-month-day form into a MySQL date.
		return new StringBuilder("str_to_date(").append(tSQL).append(",'%Y-%m-%d')").toString();
	}
	@Override
	public String toDateTime(String tSQL) {
		return new StringBuilder("str_to_date(").append(tSQL).append(",'%Y-%m-%d %H:%i:%s')").toString();
	}
	@Override
	public String today() {
		return "now()";
	}
	@Override
	public String toTimestamp(String tSQL, int n) {
		return new StringBuilder("unix_timestamp(").append(tSQL).append(")").toString();
	}
	@Override
	public String isNull(String tSQL,String tSQL2) {
		return new StringBuilder("ifnull(").append(tSQL).append(",").append(tSQL2).append(")").toString();
	}
	@Override
	public String isNull(String tSQL) {
		// True for both the empty string and NULL: "name" gives "(name = '' or name is null)".
		return new StringBuilder("(").append(tSQL).append(" = '' or ").append(tSQL).append(" is null)").toString();
	}
	@Override
	public String isNotNull(String tSQL) {
		return new StringBuilder("(").append(tSQL).append(" != '' and ").append(tSQL).append(" is not null)").toString();
	}
	@Override
	public String keyWordString(String tSQL) {
		// Backticks let a reserved word or unusual name be used as an identifier.
		return "`" + tSQL + "`";
	}
	@Override
	public String hasTable(String tableName) {
		// The query returns a row only when the table exists in the current schema; tableName sits
		// between single quotes.
		return new StringBuilder("select 1 from information_schema.TABLES ").append(" where table_name = '").append(tableName).append("' and table_schema = database()").toString();
	}
	@Override
	public String concatString(String... strings) {
		// No strings give null, and a single string is returned as is, without concat.
		if(strings == null || strings.length == 0) return null;
		if(1 == strings.length) return strings[0];
		StringBuilder s = new StringBuilder("concat(").append(strings[0]) ;
		for (int k = 1; k < strings.length; k++) {
			// ("a","b") gives "concat(a,cast(b as char))". The first string is never wrapped.
			s.append(",").append(toChar(strings[k]));
		}
		return s.append(")").toString();
	}
	@Override
	public String splitPage(String fields,String namedFields,String pk,String table,String cd,String groupBy,String orderBy,int pi,int ps) {
		// Each non-blank comma-separated term is kept, gets " asc " when it is a single word, and
		// is followed by " , ", so pk always closes the list. "name, age desc" with pk "id" gives
		// "order by name asc  ,  age desc , id asc".
		boolean hasOrderBy = orderBy!=null && !"".equals(orderBy);
		String[] orderBys = hasOrderBy ? orderBy.split(",") : new String[0];
		StringBuilder sortedOrderBy = new StringBuilder();
		for (String o : orderBys) {
			if( !"".equals(o.trim()) ){
				String[] kws = o.trim().split(" ");
				sortedOrderBy.append(o);
				if(kws.length == 1) sortedOrderBy.append(" asc ");
				sortedOrderBy.append(" , ");
			}
		}
		orderBy = sortedOrderBy.toString();
		// pi counts from 1: pi=3, ps=10 gives rows 21 to 30.
		StringBuilder s = new StringBuilder("select ").append(fields).append(" from ").append(table).append(" ");
		if (cd != null && !"".equals(cd.trim())) s.append("where (").append(cd).append(") ");
		// groupBy is inserted verbatim and must carry its own "group by"; the overloads pass ""
		// for none.
		s.append(groupBy).append(" order by ").append(orderBy).append(pk).append(" asc limit ").append(ps).append(" offset ").append((pi - 1) * ps);
		return s.toString();
	}
	@Override
	public String splitPage(String fields,String pk,String table,String cd,String orderBy,int pi,int ps) {
		return splitPage(fields, fields, pk, table, cd, "", orderBy, pi, ps);
	}
	@Override
	public String splitPage(String fields,String pk,String table,String cd,int pi,int ps) {
		return splitPage(fields, fields, pk, table, cd, "", "", pi, ps);
	}
	@Override
	public String splitPage(String fields,String pk,String table,int pi,int ps) {
		return splitPage(fields, fields, pk, table, "", "", "", pi, ps);
	}

	@Override
	public String indexOf(String sqlSource, String sqlTarget) {
		// LOCATE takes the target first; MySQL returns its 1-based position, or 0 when it is
		// absent.
		return new StringBuilder("LOCATE(").append(sqlTarget).append(" , ").append(sqlSource).append(")").toString();
	}

	@Override
	public String subString(String tSQL, String begin, String end) {
		// begin and end become substr's second and third arguments unchanged.
		return new StringBuilder("substr(").append(tSQL).append(" , ").append(begin).append(" , ").append(end).append(")").toString();
	}
	@Override
	public String stringLength(String tSQL) {
		// char_length counts characters, not bytes.
		return new StringBuilder("char_length(").append(tSQL).append(")").toString();
	}
	@Override
	public String moneyFormatFloat2(String tSQL) {
		// Format rounds to two decimals and adds thousands separators, so the result is text.
		return new StringBuilder("Format(").append(tSQL).append(", 2)").toString();
	}
	
}
