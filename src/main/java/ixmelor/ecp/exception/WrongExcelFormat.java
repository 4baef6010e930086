/*
 * Unchecked exception whose message always starts with a fixed Excel-format prefix, followed by a
 * detail line or a cause.
 */
package ixmelor.ecp.exception;

/**
 * Excel文件格式错误.
 */
public class WrongExcelFormat extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrongExcelFormat(String msg) {
		super("Excel文件格式错误.\n" + msg);
	}

	public WrongExcelFormat(Throwable e) {
		super("Excel文件格式错误.", e);
	}

}
