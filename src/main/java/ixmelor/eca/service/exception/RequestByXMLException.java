/*
 * Unchecked exception for failed XML request creation. The message constructors put a fixed
 * failure heading line before the given text; the cause-only constructor keeps the cause's own
 * message.
 */
package ixmelor.eca.service.exception;

/**
 * XML流程启动异常
 */
public class RequestByXMLException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public RequestByXMLException(String msg) {
		super(new StringBuilder("XML流程启动失败.\n").append(msg).toString());
	}
	public RequestByXMLException(Throwable e) {
		super(e);
	}
	public RequestByXMLException(String msg, Throwable e) {
		super(new StringBuilder("XML流程启动失败.\n").append(msg).toString(), e);
	}
}
