/*
 * Holds a table cell link: URL, target window, parameter name and the column whose value fills
 * that parameter, with optional link text.
 */
package ixmelor.ecp.carry.tableString;

/**
 * 列表单元格或操作列的链接：地址、目标窗口、参数名及取参数值的列。
 */
public class TableColumnLink {

	private String url;
	private String target;
	private String paramKey;
	private String paramValue;
	/**
	 * Not set by the constructor; stays null until setLinkText is called, which returns this for
	 * chaining.
	 */
	private String linkText;

	public TableColumnLink(String url, String target, String paramKey, String paramValue) {
		this.url = url;
		this.target = target;
		this.paramKey = paramKey;
		this.paramValue = paramValue;
	}

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

	public String getParamKey() {
		return paramKey;
	}

	public String getParamValue() {
		return paramValue;
	}

	public String getLinkText() {
		return linkText;
	}

	public TableColumnLink setLinkText(String linkText) {
		this.linkText = linkText;
		return this;
	}

}
