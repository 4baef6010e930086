package ixmelor.db.exception;

/**
 * <pre>
 * 无法取得数据库命令
 * Lost database command
 * </pre>
 */
public class LostCammand extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LostCammand(String msg) {
		super("无法取得数据库命令.\n" + msg);
	}

	public LostCammand(Throwable e) {
		super(e);
	}

}
