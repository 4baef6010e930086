/*
 * Unchecked exception that carries only a message about missing information.
 */
package ixmelor.c.exception;

/**
 * 信息缺失.
 */
public class InfoLost extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InfoLost(String message) {
		super(message);
	}

}
