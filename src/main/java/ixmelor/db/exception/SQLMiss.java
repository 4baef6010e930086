package ixmelor.db.exception;

/**
 * <pre>
 * SQL执行出错
 * SQL running error
 * </pre>
 */
public class SQLMiss extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SQLMiss(String msg) {
		super("SQL执行出错.\n" + msg);
	}

	public SQLMiss(Throwable e) {
		super(e);
	}

	public SQLMiss(String msg, Throwable e) {
		super("SQL执行出错.\n" + msg, e);
	}

}
