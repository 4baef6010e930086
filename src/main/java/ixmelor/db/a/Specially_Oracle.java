/*
 * Produces Oracle-flavoured SQL fragments by wrapping caller-supplied SQL text in Oracle
 * functions, so code written against Specially_Abstract can emit dialect-specific conversions,
 * null tests, concatenation and paging queries. Every method only assembles strings; inputs are
 * inserted verbatim, with no escaping and no execution. The shorter splitPage overloads all
 * delegate to the nine-argument form, which normalizes orderBy and then nests two rownum
 * subqueries.
 */
package ixmelor.db.a;

public class Specially_Oracle extends Specially_Abstract {

	@Override
	public String toInt(String tSQL) {
		return new StringBuilder("to_number(").append(tSQL).append(")").toString();
	}
	
	@Override
	public String toChar(String tSQL) {
		return new StringBuilder("to_char(").append(tSQL).append(")").toString();
	}
	
	@Override
	public String toDate(String tSQL) {
		return new StringBuilder("to_date(").append(tSQL)
				.append(", 'yyyy-MM-dd')").toString();
	}
	
	@Override
	public String toDateTime(String tSQL) {
		// hh24 reads a 24-hour clock, so afternoon times need no am/pm marker.
		return new StringBuilder("to_date(").append(tSQL)
				.append(", 'yyyy-MM-dd hh24:mi:ss')").toString();
	}
	
	@Override
	public String today() {
		// sysdate carries the time of day as well as the date.
		return "sysdate";
	}
	
	@Override
	public String toTimestamp(String tSQL, int n) {
		// n sets the number of fractional-second digits in the mask; for example, n = 3 yields
		// ff3.
		return new StringBuilder("to_timestamp(").append(tSQL)
				.append(", 'yyyy-mm-dd hh24:mi:ss.ff").append(n).append("')").toString();
	}
	
	@Override
	public String isNull(String tSQL, String tSQL2) {
		return new StringBuilder("nvl(").append(tSQL).append(", ")
				.append(tSQL2).append(")").toString();
	}
	
	@Override
	public String isNull(String tSQL) {
		// nvl replaces null with a fixed sentinel literal so the test becomes an equality; Oracle
		// stores empty strings as null, so empty input also counts as null here.
		return new StringBuilder("(nvl(").append(tSQL).append(",'FUCK ORACLE!') = 'FUCK ORACLE!')").toString();
	}
	
	@Override
	public String isNotNull(String tSQL) {
		return new StringBuilder("(nvl(").append(tSQL).append(",'FUCK ORACLE!') != 'FUCK ORACLE!')").toString();
	}
	
	
	@Override
	public String keyWordString(String tSQL) {
		// Double quotes let a reserved word serve as an identifier and make the name
		// case-sensitive.
		return new StringBuilder("\"").append(tSQL).append("\"").toString();
	}
	
	@Override
	public String hasTable(String tableName) {
		// Unquoted Oracle names are stored in upper case in user_tables, hence the toUpperCase;
		// the query returns a row only when the table exists.
		return new StringBuilder(
				"select 1 from user_tables where table_name = '")
				.append(tableName.toUpperCase()).append("' ")
				.toString();
	}
	

	@Override
	public String concatString(String ...strings) {
		// Null or empty input yields null, and a single string comes back unchanged.
		if (strings == null || strings.length == 0) return null;
		if (1 == strings.length) return strings[0];
		
		StringBuilder s = new StringBuilder();
		
		// Oracle concat takes exactly two arguments, so n strings need n - 1 nested calls: for a,
		// b, c this loop writes two openers and the next loop closes one per string, giving
		// concat(concat(a,b),c).
		for (int k = 1; k < strings.length; k++) {
			s.append("concat(");
		}
		
		s.append(strings[0]);
		
		for (int k = 1; k < strings.length; k++) {
			s.append(",").append(strings[k]).append(")");
		}
		
		return s.toString();
	}
	
	
	@Override
	public String splitPage(String fields, String namedFields, String pk, String table, String cd, String groupBy,
			String orderBy, int pi, int ps) {
		// select namedFields from ( select namedFields , rownum rn from ( select fields
		//   from table where 1=1 and (cd) groupBy order by orderBy pk asc ) spt1 where rownum <= pi * ps
		// ) spt2 where spt2.rn > (pi - 1) * ps order by orderBy pk asc
		
		if (orderBy != null
				&& !"".equals(orderBy)) {
			// Each term is kept and followed by a comma so that pk can always close the clause as
			// the last sort key; 'name, age desc' becomes 'name asc , age desc , '.
			String[]   os = orderBy.split(",");
			StringBuilder sos = new StringBuilder();
			
			for (String o : os) {
				// Blank terms, such as those left by a trailing comma, are skipped.
				if ("".equals(o.trim())) continue ;
				
				// Splitting the trimmed term on single spaces shows whether a direction word
				// follows the column.
				String[]    es = o.trim().split(" ");
				sos.append(o);
				
				// a bare column gets an explicit ascending direction
				if (es.length == 1) {
					sos.append(" asc ");
				}
				
				sos.append(" , ");
			}
			
			orderBy = sos.toString();
		}
		else {
			// With no orderBy, pages are sorted by pk alone.
			orderBy = "";
		}
		
		// The inner query filters and sorts, the middle one numbers rows and keeps the first pi *
		// ps, and the outer one drops the first (pi - 1) * ps; for pi = 2, ps = 5 that leaves rows
		// 6 to 10, so pi counts from 1. A null or blank cd adds nothing after where 1=1; otherwise
		// cd is parenthesized so its own or terms stay grouped. groupBy goes in verbatim and must
		// carry its own keyword.
		StringBuilder s = new StringBuilder(
		"select "    
		).append(namedFields)
		.append(
			" from "
			+ "( "
			+      "select "
		).append(namedFields)
		.append(
	         " , rownum rn "
			+ "from ( select "
		).append(fields)
		.append(
	       " from "
			).append(table
		).append(
	       " where 1=1"
			).append(cd == null || "".equals(cd.trim()) ? "" : " and (" + cd + ") "
		).append(" "
		).append(groupBy
		).append(
	         " order by "
			).append(orderBy
		).append(pk
		).append(
	         " asc "
			+ ") spt1 "
			+ "where rownum <= "
		).append(pi * ps
		).append(
			" ) spt2 "
			+ "where spt2.rn > "
		).append((pi - 1) * ps
		).append(
		" order by ").append(orderBy
		).append(pk
		).append(
		" asc"
		);
		
		return s.toString();
	}
	
	@Override
	public String splitPage(String fields, String pk, String table, String cd, String orderBy, int pi, int ps) {
		// Reuses fields as namedFields and applies no grouping.
		return splitPage(fields, fields, pk, table, cd, "", orderBy, pi, ps);
	}
	
	@Override
	public String splitPage(String fields, String pk,
			String table, String cd, int pi, int ps) {
		// With no orderBy, rows are sorted by pk only.
		return splitPage(fields, fields, pk, table, cd, "", "", pi, ps);
	}
	
	@Override
	public String splitPage(String fields, String pk,
			String table, int pi, int ps) {
		// No condition is applied, so every row of table is paged.
		return splitPage(fields, fields, pk, table, "", "", "", pi, ps);
	}
	

	@Override
	public String indexOf(String sqlSource, String sqlTarget) {
		// instr takes the searched string first, then the substring to find.
		return new StringBuilder("instr(")
				.append(sqlSource).append(" , ").append(sqlTarget).append(")").toString();
	}
	
	@Override
	public String subString(String tSQL, String begin, String end) {
		// The third argument is a length, not an end position.
		return new StringBuilder("substr(")
				.append(tSQL).append(" , ").append(begin).append(" , ").append(end).append(")").toString();
	}
	
	@Override
	public String stringLength(String tSQL) {
		return new StringBuilder("length(").append(tSQL).append(")").toString();
	}
	

	@Override
	public String moneyFormatFloat2(String tSQL) {
		// String.valueOf turns a null tSQL into the text null; the FM mask drops padding and shows
		// thousands separators and two decimals.
		return toChar(new StringBuilder(String.valueOf(tSQL)).append(" , 'FM999,999,999,999,999.00'").toString());
	}
	
}
