/*
 * Unchecked exception for action-model setup errors; string messages get a fixed header line
 * prepended.
 */
package ixmelor.eca.am2.exception;

public class AM2Exception extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public AM2Exception(String msg) {
		super("接口动作模型设定错误.\n" + msg);
	}
	
	public AM2Exception(Throwable e) {
		super(e);
	}
	
}
