package com.sap.conn.jco;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/** Stands in for SAP JCo: a destination is the file &lt;name&gt;.jcoDestination in the working folder. */
public class JCoDestinationManager {
	public static JCoDestination getDestination(String name) throws JCoException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(name + ".jcoDestination"))) {
			p.load(in);
		} catch (Exception e) {
			throw new JCoException("Destination [" + name + "] not found.", e);
		}
		return new JCoDestination(name, p);
	}
}
