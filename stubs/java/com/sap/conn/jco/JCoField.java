package com.sap.conn.jco;

/** Stands in for SAP JCo: one field of the current row. */
public class JCoField {
	private final String name, description;
	private final Object value;

	JCoField(String name, Object value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
