package ixmelor.db.exception;

/**
 * <pre>
 * 没有数据
 * No data found
 * </pre>
 */
public class NoData extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NoData(String msg) {
		super("没有数据.\n" + msg);
	}

}
