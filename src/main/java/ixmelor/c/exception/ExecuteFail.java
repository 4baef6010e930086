/*
 * Unchecked exception that carries only a message about a failed execution.
 */
package ixmelor.c.exception;

/**
 * 执行失败.
 */
public class ExecuteFail extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExecuteFail(String message) {
		super(message);
	}

}
