package ixmelor.db.exception;

/**
 * <pre>
 * 数据集下标越界(即无此行数据, 故为 NoData)
 * DataSet index out of range
 * </pre>
 */
public class OverSize extends NoData {

	private static final long serialVersionUID = 1L;

	public OverSize(String msg) {
		super(msg);
	}

}
