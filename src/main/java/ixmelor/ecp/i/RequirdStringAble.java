/*
 * Contract for inputs that carry a required-field hint and level. Setters return the interface so
 * calls chain, and the hint may be given as a script.
 */
package ixmelor.ecp.i;

/**
 * 可设定必填提示的输入项；提示文字非空即为必填。
 */
public interface RequirdStringAble {

	public String getRequirdString();

	public RequirdStringAble setRequirdString(String requirdString);

	public int getRequirdStringLevel();

	public RequirdStringAble setRequirdStringLevel(int requirdStringLevel);

	/**
	 * 以脚本(函数体)给出必填提示，代替固定文字。
	 */
	public RequirdStringAble setRequirdStringScript(String requirdStringScript);

}
