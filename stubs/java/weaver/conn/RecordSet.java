package weaver.conn;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stands in for the host: runs SQL over JDBC on the default OA database and keeps a select's rows. */
public class RecordSet {
	String ds;
	boolean trans;
	Connection tx;
	private String msg = "";
	private String[] labels = new String[0];
	private final Map<String, Integer> index = new HashMap<String, Integer>();
	private final List<String[]> rows = new ArrayList<String[]>();
	private int cursor = -1;

	public RecordSet() {
	}

	public String getDBType() {
		return Pool.type(ds);
	}

	/** Runs one statement; false (message in getMsg) when it fails. */
	public boolean executeSql(String sql) {
		rows.clear();
		index.clear();
		labels = new String[0];
		cursor = -1;
		Connection c = null;
		try {
			if (trans && tx == null) {
				tx = Pool.take(ds);
				tx.setAutoCommit(false);
			}
			c = tx != null ? tx : Pool.take(ds);
			try (Statement st = c.createStatement()) {
				if (st.execute(sql)) {
					ResultSet rs = st.getResultSet();
					ResultSetMetaData md = rs.getMetaData();
					labels = new String[md.getColumnCount()];
					for (int i = labels.length; i > 0; i--) {
						labels[i - 1] = md.getColumnLabel(i);
						index.put(labels[i - 1].toLowerCase(), i - 1);
					}
					while (rs.next()) {
						String[] r = new String[labels.length];
						for (int i = 0; i < r.length; i++)
							r[i] = rs.getString(i + 1);
						rows.add(r);
					}
				}
			}
			if (tx == null) Pool.give(ds, c);
			msg = "";
			return true;
		} catch (SQLException e) {
			msg = e.getMessage();
			if (c != null && tx == null) Pool.close(c);
			return false;
		}
	}

	public String getMsg() {
		return msg;
	}

	/** Column labels of the last select, in order. */
	public String[] getColumnName() {
		return labels.clone();
	}

	public boolean next() {
		if (cursor + 1 >= rows.size()) return false;
		cursor++;
		return true;
	}

	/** Value of the current row by label (any case); "" for NULL or an unknown label. */
	public String getString(String column) {
		Integer i = column == null ? null : index.get(column.toLowerCase());
		return i == null ? "" : get(i);
	}

	public int getInt(String column) {
		return toInt(getString(column));
	}

	public int getInt(int columnIndex) {
		return toInt(get(columnIndex - 1));
	}

	private String get(int i) {
		if (cursor < 0 || cursor >= rows.size() || i < 0 || i >= labels.length) return "";
		String v = rows.get(cursor)[i];
		return v == null ? "" : v;
	}

	private static int toInt(String v) {
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
