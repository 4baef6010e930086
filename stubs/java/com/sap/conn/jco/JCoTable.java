package com.sap.conn.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;

/** Stands in for SAP JCo: rows of a table parameter; field access goes to the row set by setRow. */
public class JCoTable implements Iterable<JCoField> {
	private final String[] fields;
	private final Map<String, String> descriptions = new HashMap<String, String>();
	private final List<String[]> rows = new ArrayList<String[]>();
	private int row;

	JCoTable(RecordSet data, RecordSet columns) {
		fields = data.getColumnName();
		for (int i = 0; i < fields.length; i++)
			fields[i] = fields[i].toUpperCase();
		while (data.next()) {
			String[] r = new String[fields.length];
			for (int i = 0; i < r.length; i++)
				r[i] = data.getString(fields[i]);
			rows.add(r);
		}
		while (columns.next())
			descriptions.put(columns.getString("n").toUpperCase(), columns.getString("c"));
	}

	public int getNumRows() {
		return rows.size();
	}

	public void setRow(int row) {
		this.row = row;
	}

	private int field(String name) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].equalsIgnoreCase(name)) return i;
		// An unknown field gives IllegalArgumentException here, while JCo throws its
		// JCoRuntimeException when a field does not exist.
		throw new IllegalArgumentException("Field [" + name + "] not found.");
	}

	public String getString(String field) {
		return rows.get(row)[field(field)];
	}

	public Iterator<JCoField> iterator() {
		List<JCoField> l = new ArrayList<JCoField>();
		for (int i = 0; i < fields.length; i++)
			l.add(new JCoField(fields[i], rows.get(row)[i], descriptions.get(fields[i])));
		return l.iterator();
	}

	String toXML(String name) {
		StringBuilder s = new StringBuilder("<").append(name).append(">");
		for (String[] r : rows) {
			s.append("<item>");
			for (int i = 0; i < fields.length; i++)
				s.append("<").append(fields[i]).append(">").append(r[i].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(fields[i]).append(">");
			s.append("</item>");
		}
		return s.append("</").append(name).append(">").toString();
	}
}
