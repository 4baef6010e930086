package weaver.conn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

/** Stands in for the host: JDBC settings (WEB-INF/prop/weaver.properties, /datasources.properties) and idle connections. */
public final class Pool {
	private static Properties weaver, sources;
	private static final Map<String, Deque<Connection>> idle = new HashMap<String, Deque<Connection>>();

	/** WEB-INF/prop of the host: beside the classes root (ecology/classbean) or above WEB-INF/lib. */
	public static File propFolder() {
		try {
			File f = new File(Pool.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return new File(f.isDirectory() ? new File(f.getParentFile(), "WEB-INF") : f.getParentFile().getParentFile(), "prop");
		} catch (Exception e) {
			return new File("ecology/WEB-INF/prop");
		}
	}

	public static Properties load(File f) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (Exception e) {
		}
		return p;
	}

	public static synchronized Properties weaver() {
		if (weaver == null) weaver = load(new File(propFolder(), "weaver.properties"));
		return weaver;
	}

	/** Named data sources: &lt;name&gt;.type/url/host/port/dbname/user/password. */
	public static synchronized Properties sources() {
		if (sources == null) {
			sources = new Properties();
			try (InputStream in = Pool.class.getResourceAsStream("/datasources.properties")) {
				if (in != null) sources.load(in);
			} catch (Exception e) {
			}
		}
		return sources;
	}

	public static boolean has(String ds) {
		return ds == null || sources().getProperty(ds + ".type") != null;
	}

	public static String type(String ds) {
		return ds == null ? "mysql" : sources().getProperty(ds + ".type", "");
	}

	public static Connection take(String ds) throws SQLException {
		String k = String.valueOf(ds);
		while (true) {
			Connection c;
			synchronized (idle) {
				Deque<Connection> q = idle.get(k);
				c = q == null ? null : q.poll();
			}
			if (c == null) break;
			if (c.isValid(2)) return c;
			close(c);
		}
		Properties w = weaver();
		try {
			Class.forName(w.getProperty("DriverClasses", "org.mariadb.jdbc.Driver"));
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		if (ds == null) return DriverManager.getConnection(w.getProperty("ecology.url"), w.getProperty("ecology.user"), w.getProperty("ecology.password"));
		Properties s = sources();
		String url = s.getProperty(ds + ".url", "");
		if (url.isEmpty()) url = "jdbc:mariadb://" + s.getProperty(ds + ".host") + ":" + s.getProperty(ds + ".port") + "/" + s.getProperty(ds + ".dbname");
		return DriverManager.getConnection(url, s.getProperty(ds + ".user"), s.getProperty(ds + ".password"));
	}

	public static void give(String ds, Connection c) {
		if (c == null) return;
		synchronized (idle) {
			Deque<Connection> q = idle.get(String.valueOf(ds));
			if (q == null) idle.put(String.valueOf(ds), q = new LinkedList<Connection>());
			if (q.size() < 8) {
				q.push(c);
				return;
			}
		}
		close(c);
	}

	static void close(Connection c) {
		try {
			c.close();
		} catch (Exception e) {
		}
	}
}
