/*
 * Produces SQL Server-flavoured SQL fragments for the Specially_Abstract contract, using cast,
 * getdate, bracket quoting and + concatenation. Every method only assembles strings from
 * caller-supplied SQL, inserted without escaping. Paging is built from nested top queries; the
 * shorter splitPage overloads delegate to the nine-argument form, and main prints a sample paging
 * query.
 */
package ixmelor.db.a;

public class Specially_SQLServer extends Specially_Abstract {

	@Override
	public String toInt(String tSQL) {
		return new StringBuilder("cast(").append(tSQL).append(" as int)").toString();
	}
	
	@Override
	public String toChar(String tSQL) {
		// An explicit length avoids the short default varchar length; text beyond 4000 characters
		// is cut off.
		return new StringBuilder("cast(").append(tSQL).append(" as varchar(4000))").toString();
	}
	
	@Override
	public String toDate(String tSQL) {
		return new StringBuilder("cast(").append(tSQL).append(" as date)").toString();
	}
	
	@Override
	public String toDateTime(String tSQL) {
		return new StringBuilder("cast(").append(tSQL).append(" as datetime)").toString();
	}
	
	@Override
	public String today() {
		// getdate includes the time of day, as sysdate does in the Oracle variant.
		return "getdate()";
	}
	
	@Override
	public String toTimestamp(String tSQL, int n) {
		return new StringBuilder("cast(").append(tSQL).append(" as datetime)").toString();
	}
	
	@Override
	public String isNull(String tSQL, String tSQL2) {
		// isNull maps null to the marker '0', and the case then returns tSQL2 for that marker and
		// tSQL otherwise, so tSQL appears twice in the output.
		return new StringBuilder("(case isNull(").append(tSQL).append(",'0')")
				.append(" when '0' then ").append(tSQL2)
				.append(" else ").append(tSQL)
				.append(" end)").toString();
	}
	
	@Override
	public String isNull(String tSQL) {
		// Treats both the empty string and null as null, matching the Oracle variant, where empty
		// strings are null.
		return new StringBuilder("(").append(tSQL).append(" = '' or ")
				.append(tSQL).append(" is null)").toString();
	}
	
	@Override
	public String isNotNull(String tSQL) {
		// Both conditions must hold; with a null value the != comparison is unknown, so the row is
		// excluded either way.
		return new StringBuilder("(").append(tSQL).append(" != '' and ")
				.append(tSQL).append(" is not null)").toString();
	}
	
	@Override
	public String keyWordString(String tSQL) {
		// Brackets let a reserved word serve as a column or table name.
		return new StringBuilder("[").append(tSQL).append("]").toString();
	}
	
	@Override
	public String hasTable(String tableName) {
		// Matches by name in sys.objects, so any object type with that name yields a row; case
		// sensitivity follows the database collation.
		return new StringBuilder(
				"select 1 from sys.objects where name = '")
				.append(tableName).append("' ")
				.toString();
	}
	

	@Override
	public String concatString(String ...strings) {
		if (strings == null || strings.length == 0) return null;
		if (1 == strings.length) return strings[0];
		
		// The first value is kept as is and every later one is cast to varchar, so a, b, c becomes
		// a+cast(b as varchar(4000))+cast(c as varchar(4000)).
		StringBuilder s = new StringBuilder(strings[0]);
		
		for (int k = 1; k < strings.length; k++) {
			s.append("+").append(toChar(strings[k]));
		}
		
		return s.toString();
	}
	
	
	@Override
	public String splitPage(String fields, String namedFields, String pk, String table, String cd, String groupBy,
			String orderBy, int pi, int ps) {
		// Nested "top" paging: take the first pi * ps keys in order, keep the last ps of them
		// by reversing the order, then join those keys back to the table and restore the order.
		
		if (orderBy != null
				&& !"".equals(orderBy)) {
			// Uses the same normalization as the Oracle variant: each term gets a trailing comma
			// and bare columns get asc, leaving room for the key at the end.
			String[]   os = orderBy.split(",");
			StringBuilder sos = new StringBuilder();
			
			for (String o : os) {
				if ("".equals(o.trim())) continue ;
				
				String[]    es = o.trim().split(" ");
				sos.append(o);
				
				// a bare column gets an explicit ascending direction
				if (es.length == 1) {
					sos.append(" asc ");
				}
				
				sos.append(" , ");
			}
			
			// Later copies of orderBy are lowercased and then either stripped of directions or
			// flipped through placeholders, so an asc turned into desc is not swapped back.
			orderBy = sos.toString();
		}
		else {
			orderBy = "";
		}
		
		// SplitPageRawTable selects the sort columns plus the key aliased pk. spt1 keeps the first
		// pi * ps distinct rows in page order, spt2 takes the top ps of those with every direction
		// reversed, and the join on t.pk restores fields and order. For pi = 2, ps = 5 the first
		// ten keys are taken and reversed, and the top five are keys 6 to 10. groupBy goes in
		// verbatim after the join condition.
		StringBuilder s = new StringBuilder(
		  "select ").append(fields
		).append(
		  " from "
		).append(table
		).append(
		  " t , ( select top "
		).append(ps
		).append(
		  " spt1.pk from "
		+ "( select distinct top "
		).append(pi * ps
		).append(
		  " "
		).append(orderBy.toLowerCase().replaceAll("\\basc\\b", "").replaceAll("\\bdesc\\b", "")
		).append(" pk"
		+ " from "
		+ "(select "
		+ " "
		).append(orderBy.toLowerCase().replaceAll("\\basc\\b", "").replaceAll("\\bdesc\\b", "")
		).append(pk
		).append( " pk"
		+ " from "
		).append(table
		).append(cd == null || "".equals(cd.trim()) ? " " : " where (" + cd + ") "
		).append(
		  ") SplitPageRawTable"
		+ " order by "
		).append(orderBy
		).append( " pk asc "
		+" ) spt1 "
		+ "order by "
		).append(orderBy.toLowerCase().replaceAll("\\basc\\b", "<DESC>").replaceAll("\\bdesc\\b", "<ASC>")
						.replaceAll("<DESC>", "desc").replaceAll("<ASC>", "asc")
		).append("spt1.pk desc ) spt2 where t."
		).append(pk).append(" = spt2.pk"
		).append(groupBy
		).append( " order by "
		).append(orderBy
		).append( " spt2.pk asc "
		);
		
		return s.toString();
	}
	
	@Override
	public String splitPage(String fields, String pk, String table, String cd, String orderBy, int pi, int ps) {
		// Reuses fields as the selected columns and applies no grouping.
		return splitPage(fields, fields, pk, table, cd, "", orderBy, pi, ps);
	}
	
	@Override
	public String splitPage(String fields, String pk,
			String table, String cd, int pi, int ps) {
		// With no orderBy, rows are sorted by the key only.
		return splitPage(fields, fields, pk, table, cd, "", "", pi, ps);
	}
	
	@Override
	public String splitPage(String fields, String pk,
			String table, int pi, int ps) {
		// No condition is applied, so every row of table is paged.
		return splitPage(fields, fields, pk, table, "", "", "", pi, ps);
	}
	
	
	/**
	 * Prints the SQL for page 2 with 5 rows. The null condition and orderBy are treated as empty.
	 */
	public static void main(String[] args) {
		System.out.println(new Specially_SQLServer()
		.splitPage(" id , lastName ,departmentID "
				, " id "
			, " hrmResource "
			, null
			, null
			, 2
			, 5
		));
	}
	
	@Override
	public String indexOf(String sqlSource, String sqlTarget) {
		// charindex takes the substring to find first, so the arguments are swapped relative to
		// the indexOf parameters.
		return new StringBuilder("charindex(")
				.append(sqlTarget).append(" , ").append(sqlSource).append(")").toString();
	}
	
	@Override
	public String subString(String tSQL, String begin, String end) {
		// The third argument is a length, as in the Oracle variant.
		return new StringBuilder("substring(")
				.append(tSQL).append(" , ").append(begin).append(" , ").append(end).append(")").toString();
	}
	
	@Override
	public String stringLength(String tSQL) {
		// len ignores trailing spaces.
		return new StringBuilder("len(").append(tSQL).append(")").toString();
	}
	

	@Override
	public String moneyFormatFloat2(String tSQL) {
		// Style 1 of the money-to-varchar conversion adds thousands separators and two decimals.
		return new StringBuilder("convert(varchar, convert(money,").append(tSQL).append("), 1)").toString();
	}
	
}
