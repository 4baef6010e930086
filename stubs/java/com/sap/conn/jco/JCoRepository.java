package com.sap.conn.jco;

/** Stands in for SAP JCo: gives the functions (RFCs) by name. */
public class JCoRepository {
	JCoRepository() {
	}

	public JCoFunction getFunction(String name) throws JCoException {
		return new JCoFunction(name);
	}
}
