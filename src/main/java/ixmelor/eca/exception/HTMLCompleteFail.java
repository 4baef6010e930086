/*
 * Unchecked exception for failed HTML form operations; only the single-string constructor adds the
 * fixed prefix line, while msg with a cause passes unchanged.
 */
package ixmelor.eca.exception;

public class HTMLCompleteFail  extends RuntimeException{
	private static final long serialVersionUID = 1L;

	public HTMLCompleteFail(String msg, Throwable e) {
		super(msg, e);
	}

	public HTMLCompleteFail(String msg) {
		super(new StringBuilder("HTML表单操作失败.\n").append(msg).toString());
	}

	public HTMLCompleteFail(Throwable e) {
		super(e);
	}

	public HTMLCompleteFail() {
		super();
	}
}
