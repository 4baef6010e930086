/*
 * Unchecked ECA lookup failure carrying either a prefixed message or a wrapped cause.
 */
package ixmelor.eca.exception;

public class ECANotFound extends RuntimeException{
	private static final long serialVersionUID = 1L;

	public ECANotFound(String msg) {
		super(new StringBuilder("找不到ECA.\n").append(msg).toString());
	}
	public ECANotFound(Throwable e) {
		super(e);
	}
}
