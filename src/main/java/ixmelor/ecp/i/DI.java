/*
 * Contract for one data input item: its submitted key, script key, value and read-only display
 * text. Setters return DI so calls chain.
 */
package ixmelor.ecp.i;

/**
 * 数据输入项(Data Input)：以键提交、以脚本键在页面中标识的一个值及其显示文字。
 */
public interface DI {

	public String getKey();

	public DI setKey(String key);

	public String getScriptKey();

	public DI setScriptKey(String scriptKey);

	public String getValue();

	public DI setValue(String value);

	public String getText();

}
