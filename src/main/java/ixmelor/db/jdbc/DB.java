package ixmelor.db.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * JDBC 连接设置.
 */
public class DB {

	/**
	 * 驱动类名.
	 */
	public static final class Driver {
		public static final String Oracle = "oracle.jdbc.OracleDriver";
		public static final String SQLServer = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		public static final String MySQL = "com.mysql.jdbc.Driver";
	}

	private final String driver, url, user, password;

	/**
	 * @param driver
	 *            驱动类名, 如 {@link Driver#Oracle}.
	 * @param url
	 *            JDBC URL.
	 */
	public DB(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * @param hostPort
	 *            host:port
	 * @param dbName
	 *            数据库名(Oracle 为 SID).
	 */
	public DB(String driver, String hostPort, String dbName, String user, String password) {
		this(driver, Driver.Oracle.equals(driver) ? "jdbc:oracle:thin:@" + hostPort + ":" + dbName
				: Driver.SQLServer.equals(driver) ? "jdbc:sqlserver://" + hostPort + ";DatabaseName=" + dbName
						: "jdbc:mysql://" + hostPort + "/" + dbName + "?useUnicode=true&characterEncoding=utf8&permitMysqlScheme", user,
				password);
	}

	/**
	 * @return oracle | sqlserver | mysql, 由驱动类名与URL得出.
	 */
	public String type() {
		String s = (driver + " " + url).toLowerCase();
		return s.contains("oracle") ? "oracle" : s.contains("sqlserver") || s.contains("jtds") ? "sqlserver"
				: s.contains("mysql") || s.contains("mariadb") ? "mysql" : null;
	}

	/**
	 * 新的连接.
	 */
	public Connection connect() throws SQLException {
		try {
			Class.forName(driver);
		} catch (Throwable e) {
			/* 驱动亦可由 DriverManager 自行加载 */
		}
		return DriverManager.getConnection(url, user, password);
	}

}
