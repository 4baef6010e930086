/*
 * Serves autocomplete data as a JSON array. list() checks the field and table names from the
 * request, runs a contains search on the name field, and writes up to MaxRows id/name pairs
 * ordered by name. Missing or malformed names give an empty array without touching the database.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.mvc.carry.Page;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * E8浏览框(Browser8)自动完成的数据来源：表 t 中名称字段含输入文字(参数 q)的记录，
 * 参数 f = "ID字段,名称字段"；字段与表 t 只收SQL名称(字母、数字、下划线与点)；返回 [{"id":..,"name":..}, ...]
 */
public class E8BrowserComboBoxDataFrom extends ECPExecuter {
	public static final String PageKey = "E8BrowserComboBoxDataFrom";
	/** 最多返回的记录数 */
	private static final int MaxRows = 30;
	/** 字段名与表名 */
	private static final String SQLName = "[\\w.]+";
	@Override
	public String pageKey() {
		return PageKey;
	}

	public Page list() throws SQLException {
		String[] f = ECR.ns(rp("f")).split(",");
		String t = ECR.ns(rp("t")).trim();
		JSONArray data = new JSONArray();
		// Entries in f beyond the second are ignored; e.g. f=id,name,x searches with id and name.
		if (f.length < 2 || !f[0].matches(SQLName) || !f[1].matches(SQLName) || !t.matches(SQLName)) {
			return Page.write(data.toString());
		}
		// Names can't be bound as parameters, so they are checked against SQLName; only the search
		// text is bound.
		String sql = "select " + f[0] + " id," + f[1] + " name from " + t + " where " + f[1] + " like ? order by " + f[1];
		Connection c = EcologyDB.jdbc().connection();
		try {
			PreparedStatement s = c.prepareStatement(sql);
			s.setMaxRows(MaxRows);
			// The input is wrapped in % for a contains match, so an empty q matches every non-null
			// name.
			s.setString(1, "%" + ECR.ns(rp("q")) + "%");
			ResultSet rs = s.executeQuery();
			while (rs.next()) {
				data.put(new JSONObject().put("id", ECR.ns(rs.getString(1))).put("name", ECR.ns(rs.getString(2))));
			}
		} finally {
			// The connection is closed in finally, even when the query throws.
			c.close();
		}
		return Page.write(data.toString());
	}
}
