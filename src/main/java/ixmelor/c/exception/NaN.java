/*
 * Unchecked exception for a text that is not a number.
 */
package ixmelor.c.exception;

/**
 * 不是数字.
 */
public class NaN extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NaN(String message) {
		super(message);
	}

}
