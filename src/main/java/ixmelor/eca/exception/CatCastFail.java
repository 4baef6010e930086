/*
 * Unchecked exception for a failed Cat conversion, with optional detail appended after a fixed
 * first line.
 */
package ixmelor.eca.exception;

public class CatCastFail extends RuntimeException{
	private static final long serialVersionUID = 1L;
	public CatCastFail() {
		super("Cat转换失败.");
	}
	public CatCastFail(String msg) {
		super(new StringBuilder("Cat转换失败.\n").append(msg).toString());
	}
}
