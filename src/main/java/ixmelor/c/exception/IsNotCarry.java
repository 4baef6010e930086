/*
 * Unchecked exception for a type that does not implement Carry.
 */
package ixmelor.c.exception;

/**
 * 目标类型不是承载者(Carry).
 */
public class IsNotCarry extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IsNotCarry(String message) {
		super(message);
	}

}
