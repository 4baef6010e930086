package weaver.systeminfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import weaver.conn.Pool;

/** Stands in for the host: label texts from htmllabelinfo. */
public class SystemEnv {
	/** The label's text in that language; "" when there is none. */
	public static String getHtmlLabelName(int labelId, int languageId) {
		String s = null;
		try {
			Connection c = Pool.take(null);
			try (PreparedStatement p = c.prepareStatement("select labelname from htmllabelinfo where indexid=? and languageid=?")) {
				p.setInt(1, labelId);
				p.setInt(2, languageId);
				ResultSet rs = p.executeQuery();
				if (rs.next()) s = rs.getString(1);
			} finally {
				Pool.give(null, c);
			}
		} catch (Exception e) {
		}
		return s == null ? "" : s;
	}
}
