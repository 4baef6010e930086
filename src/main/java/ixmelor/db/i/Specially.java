package ixmelor.db.i;

/**
 * 数据库方言.
 */
public interface Specially {

	String toInt(String tSQL);

	String toChar(String tSQL);

	String toDate(String tSQL);

	String toDateTime(String tSQL);

	String today();

	String toTimestamp(String tSQL, int n);

	String isNull(String tSQL, String tSQL2);

	String isNull(String tSQL);

	String isNotNull(String tSQL);

	String keyWordString(String tSQL);

	String hasTable(String tableName);

	String concatString(String... strings);

	/** pi 从1开始, ps 每页行数. */
	String splitPage(String fields, String namedFields, String pk, String table, String cd, String groupBy,
			String orderBy, int pi, int ps);

	String splitPage(String fields, String pk, String table, String cd, String orderBy, int pi, int ps);

	String splitPage(String fields, String pk, String table, String cd, int pi, int ps);

	String splitPage(String fields, String pk, String table, int pi, int ps);

	String indexOf(String sqlSource, String sqlTarget);

	String subString(String tSQL, String begin, String end);

	String stringLength(String tSQL);

	String moneyFormatFloat2(String tSQL);

	String speciallySQL(int index);

	String speciallySQL(String name);

}
