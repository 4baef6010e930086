/*
 * Unchecked failure for model operations; message forms put a fixed notice and a newline first.
 */
package ixmelor.erdm.exception;

public class ERDException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ERDException(String msg) {super("流程数据模型操作失败.\n"+msg);}
	public ERDException(Throwable e) {super(e);}
	public ERDException(String msg, Throwable e)  {super("流程数据模型操作失败.\n"+msg, e);}
}
