/*
 * Unchecked failure raised by CarryIO and SQL when reflective instantiation, reading, writing or
 * value conversion fails.
 */
package ixmelor.c.exception;

/**
 * 承载者读写(反射)失败.
 */
public class CarryIOFail extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CarryIOFail(String message) {
		super(message);
	}

	public CarryIOFail(String message, Throwable cause) {
		super(message, cause);
	}

	public CarryIOFail(Throwable cause) {
		super(cause);
	}

}
