package com.sap.conn.jco;

import weaver.conn.RecordSet;

/**
 * Stands in for SAP JCo: an RFC whose table parameter P is the host database table jco_&lt;function&gt;_&lt;P&gt;
 * (lower case, any character other than a letter or digit written as _), read when the function executes.
 */
public class JCoFunction {
	private final String name;
	private final JCoParameterList tables = new JCoParameterList();

	JCoFunction(String name) {
		this.name = name;
	}

	static String id(String s) {
		return s.toLowerCase().replaceAll("[^a-z0-9]", "_");
	}

	public void execute(JCoDestination destination) throws JCoException {
		String prefix = "jco_" + id(name) + "_";
		RecordSet rs = new RecordSet();
		if (!rs.executeSql("select table_name t from information_schema.tables where table_schema=database() and table_name like '"
				+ prefix.replace("_", "\\_") + "%'")) throw new JCoException(rs.getMsg(), null);
		tables.clear();
		while (rs.next()) {
			String t = rs.getString("t").toLowerCase();
			RecordSet d = new RecordSet(), c = new RecordSet();
			if (!d.executeSql("select * from " + t)
					|| !c.executeSql("select column_name n,column_comment c from information_schema.columns where table_schema=database() and table_name='" + t + "'"))
				throw new JCoException("RFC [" + name + "] table [" + t + "]: " + d.getMsg() + c.getMsg(), null);
			tables.put(t.substring(prefix.length()).toUpperCase(), new JCoTable(d, c));
		}
	}

	public JCoParameterList getTableParameterList() {
		return tables;
	}

	public String toXML() {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><").append(name).append("><TABLES>");
		for (String t : tables.names())
			s.append(tables.getTable(t).toXML(t));
		return s.append("</TABLES></").append(name).append(">").toString();
	}
}
