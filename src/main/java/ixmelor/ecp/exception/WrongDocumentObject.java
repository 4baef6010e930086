/*
 * Unchecked exception for page document objects that cannot be built; DCPEditer throws it with the
 * bad select query and its cause.
 */
package ixmelor.ecp.exception;

/**
 * 页面文档对象错误.
 */
public class WrongDocumentObject extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WrongDocumentObject(String msg) {
		super(msg);
	}

	public WrongDocumentObject(Throwable e) {
		super(e);
	}

	public WrongDocumentObject(String msg, Throwable e) {
		super(msg, e);
	}

}
