package ixmelor.time.exception;

public class WrongTimeFormat extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefixes the message with a fixed first line, then the caller's text.
	 */
	public WrongTimeFormat(String msg) {
		super(new StringBuilder("时间格式错误.\n").append(msg).toString());
	}

	public WrongTimeFormat(String msg, Throwable e) {
		super(new StringBuilder("时间格式错误.\n").append(msg).toString(), e);
	}

}
