/*
 * Unchecked exception for a failed text-file lookup; the message-only constructor puts a fixed
 * header line before the caller's text.
 */
package ixmelor.txt.exception;

public class TextNotFound extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public TextNotFound(String msg) {
		super(new StringBuilder("获取文本文件失败.\n").append(msg).toString());
	}
	
	public TextNotFound(Throwable e) {
		super(e);
	}

	public TextNotFound(String msg, Throwable e) {
		super(msg, e);
	}
}
