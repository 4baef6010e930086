package ixmelor.db.jdbc;

import ixmelor.db.a.DataSet_AR;
import ixmelor.db.a.Specially_MySQL;
import ixmelor.db.a.Specially_Oracle;
import ixmelor.db.a.Specially_SQLServer;
import ixmelor.db.exception.SQLMiss;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 经 JDBC 执行SQL. 事务外每条语句使用自己的连接; begin() 或 sqlReady() 之后共用一个连接, 直至 end().
 */
public class CMD_jdbc implements CMD {

	private final DB db;

	/** 事务连接. */
	private Connection held;

	private final Map<String, PreparedStatement> readies = new HashMap<String, PreparedStatement>();

	private Specially specially;

	private String DataBaseVersion;

	public CMD_jdbc(DB db) {
		this.db = db;
	}

	/**
	 * @return 新的连接, 由调用者关闭.
	 */
	public Connection connection() {
		try {
			return db.connect();
		} catch (SQLException e) {
			throw new SQLMiss(e);
		}
	}

	/**
	 * 开始事务.
	 */
	public boolean begin() {
		if (held == null) {
			Connection c = connection();
			try {
				c.setAutoCommit(false);
			} catch (SQLException e) {
				close(c);
				throw new SQLMiss(e);
			}
			held = c;
		}
		return true;
	}

	/**
	 * 结束事务: 提交或回滚, 并关闭连接.
	 */
	public boolean end(boolean isCommit) {
		if (held == null)
			return true;
		try {
			for (PreparedStatement p : readies.values())
				p.close();
			if (isCommit)
				held.commit();
			else
				held.rollback();
			return true;
		} catch (SQLException e) {
			throw new SQLMiss(e);
		} finally {
			readies.clear();
			close(held);
			held = null;
		}
	}

	/**
	 * 预备语句(在事务中).
	 */
	public void sqlReady(String name, String sql) {
		begin();
		try {
			readies.put(name, held.prepareStatement(sql));
		} catch (SQLException e) {
			throw new SQLMiss(sql, e);
		}
	}

	/**
	 * 以参数(从1起)执行一次预备语句.
	 */
	public boolean sqlParameters(String name, Object... params) {
		PreparedStatement p = readies.get(name);
		try {
			for (int k = 0; k < params.length; k++)
				p.setObject(k + 1, params[k]);
			p.execute();
			return true;
		} catch (SQLException e) {
			throw new SQLMiss(name, e);
		}
	}

	private static void close(Connection c) {
		try {
			c.close();
		} catch (SQLException e) {
			/* ignore */
		}
	}

	@Override
	public String DataBaseType() {
		return db.type();
	}

	@Override
	public String DataBaseVersion() {
		if (DataBaseVersion == null) {
			DataBaseVersion = "0";
			if ("oracle".equals(DataBaseType())) {
				DataSet d = SQLRunner_select("select substr(VERSION,0,instr(VERSION,'.')-1) v from PRODUCT_COMPONENT_VERSION");
				if (d.next())
					DataBaseVersion = d.get();
			}
		}
		return DataBaseVersion;
	}

	@Override
	public boolean SQLRunner_edit(String tSQL) {
		Connection c = held == null ? connection() : held;
		try (Statement s = c.createStatement()) {
			s.execute(tSQL);
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			if (c != held)
				close(c);
		}
	}

	@Override
	public boolean needSelectKeys() {
		return false;
	}

	/**
	 * 字段名取自查询结果; NULL 读为 "".
	 */
	@Override
	public DataSet SQLRunner_select(String tSQL, String... keys) {
		Connection c = held == null ? connection() : held;
		try (Statement s = c.createStatement(); ResultSet r = s.executeQuery(tSQL)) {
			return new Rows(r);
		} catch (SQLException e) {
			throw new SQLMiss("The Select SQL Running Fail;查询语句执行失败;\ntSQL > \n" + tSQL, e);
		} finally {
			if (c != held)
				close(c);
		}
	}

	/**
	 * 查询结果.
	 */
	private static class Rows extends DataSet_AR {
		Rows(ResultSet r) throws SQLException {
			ResultSetMetaData m = r.getMetaData();
			for (int k = 1; k <= m.getColumnCount(); k++)
				_keys.add(m.getColumnLabel(k).toLowerCase());
			while (r.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int k = 1; k <= m.getColumnCount(); k++)
					row.put(m.getColumnLabel(k).toLowerCase(), r.getString(k) == null ? "" : r.getString(k));
				datas.add(row);
			}
		}
	}

	@Override
	public Specially specially() {
		if (specially == null) {
			String t = DataBaseType();
			specially = "oracle".equals(t) ? new Specially_Oracle()
					: "sqlserver".equals(t) ? new Specially_SQLServer() : "mysql".equals(t) ? new Specially_MySQL() : null;
		}
		return specially;
	}

	@Override
	public String washKey(String key) {
		if (String.valueOf(DataBaseType()).matches("sqlserver|mysql"))
			return specially().keyWordString(key);
		return key;
	}

}
