package ixmelor.db.exception;

/**
 * <pre>
 * 数据集格式错误
 * Wrong DataSet format
 * </pre>
 */
public class WrongDataSetFormat extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrongDataSetFormat(String msg) {
		super("数据集格式错误.\n" + msg);
	}

}
