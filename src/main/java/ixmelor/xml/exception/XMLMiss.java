/*
 * Unchecked exception for malformed XML; both constructors begin the message with the same fixed
 * header.
 */
package ixmelor.xml.exception;

public class XMLMiss extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public XMLMiss(String msg) {
		super(new StringBuilder("XML格式出错.\n").append(msg).toString());
	}
	
	public XMLMiss() {
		super("XML格式出错.");
	}
}
