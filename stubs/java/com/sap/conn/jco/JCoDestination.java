package com.sap.conn.jco;

import java.util.Properties;

/**
 * Stands in for SAP JCo: the stand-in reaches no SAP system; its functions read their table parameters from the
 * host database (see JCoFunction).
 */
public class JCoDestination {
	private final String name;
	private final Properties properties;

	JCoDestination(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	public JCoRepository getRepository() throws JCoException {
		return new JCoRepository();
	}
}
