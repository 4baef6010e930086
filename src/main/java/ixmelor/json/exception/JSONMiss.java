package ixmelor.json.exception;

/**
 * <pre>
 * JSON格式出错异常
 * JSON format error exception
 * </pre>
 */
public class JSONMiss extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both constructors put the same format-error text before any message.
	 */
	public JSONMiss(String msg) {
		super("JSON格式出错.\n" + msg);
	}

	public JSONMiss() {
		super("JSON格式出错.");
	}

}
