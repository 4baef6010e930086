package com.sap.conn.jco;

/** Stands in for SAP JCo: failure of a destination or a function call. */
public class JCoException extends Exception {
	public JCoException(String message, Throwable cause) {
		super(message, cause);
	}
}
