package com.sap.conn.jco;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stands in for SAP JCo: the table parameters of a function, by name (any case). */
public class JCoParameterList {
	private final Map<String, JCoTable> tables = new LinkedHashMap<String, JCoTable>();

	void clear() {
		tables.clear();
	}

	void put(String name, JCoTable t) {
		tables.put(name, t);
	}

	Set<String> names() {
		return tables.keySet();
	}

	public JCoTable getTable(String name) {
		JCoTable t = tables.get(String.valueOf(name).toUpperCase());
		if (t == null) throw new IllegalArgumentException("Table parameter [" + name + "] not found.");
		return t;
	}
}
