/*
 * Holds one table column definition (header text, width, data key, sort key, an optional cell link
 * and an optional value-conversion method) and renders it as a self-closing col element through
 * toString. Every attribute value goes through TableString.toAttr. The text and width attributes
 * are always written. The other attributes are added only when their source is present, so the
 * constructor used decides which attributes appear.
 */
package ixmelor.ecp.carry.tableString;

import ixmelor.ecp.common.ECR;

/**
 * 列（列名、宽度、数据来源）<br>
 */
public class TableColumn{
	protected String name;//列名
	protected String width;//宽度

	/**
	 * Written as the column attribute only when non-null.
	 */
	protected String dataKey;//数据来源
	protected String orderKey;//排序key

	protected TableColumnLink columnLink;//单元格动作链接
	protected TableColumnMethod columnMethod;//数据转换方法，将从数据来源列表中的数据再次转译成实际内容

	/**
	 * Starts true whichever constructor is used; toString does not read it.
	 */
	protected boolean enable=true;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getDataKey() {
		return dataKey;
	}
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}
	public String getOrderKey() {
		return orderKey;
	}
	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}
	public TableColumnLink getColumnLink() {
		return columnLink;
	}
	public void setColumnLink(TableColumnLink columnLink) {
		this.columnLink = columnLink;
	}
	public TableColumnMethod getColumnMethod() {
		return columnMethod;
	}
	public void setColumnMethod(TableColumnMethod columnMethod) {
		this.columnMethod = columnMethod;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public TableColumn(String name, String width, String dataKey, String orderKey,
			TableColumnLink columnLink) {
		this.name = name;
		this.width = width;
		this.dataKey = dataKey;
		this.orderKey = orderKey;
		this.columnLink=columnLink;
	}
	public TableColumn(String name, String width, String dataKey, String orderKey) {
		this.name = name;
		this.width = width;
		this.dataKey = dataKey;
		this.orderKey = orderKey;
	}
	/**
	 * One key serves as both data source and sort key, e.g. key "amount" yields column and
	 * orderkey both set to "amount".
	 */
	public TableColumn(String name, String width, String key) {
		this.name = name;
		this.width = width;
		this.dataKey = key;
		this.orderKey = key;
	}
	/**
	 * Leaves dataKey, orderKey and columnLink null, so no column or link attributes are written
	 * and the method supplies transmethod and otherpara.
	 */
	public TableColumn(String name, String width, TableColumnMethod columnMethod) {
		this.name = name;
		this.width = width;
		this.columnMethod = columnMethod;
	}

	@Override
	public String toString() {
		StringBuilder tStr=new StringBuilder("<col ");

		//name
		tStr.append("text");
		tStr.append("=");
		tStr.append(TableString.toAttr(name));
		tStr.append(" ");

		//width
		tStr.append("width");
		tStr.append("=");
		tStr.append(TableString.toAttr(width));

		// The sort key is tested with ECR.hasCondition, while dataKey below only needs to be
		// non-null, so the two can differ for the same value.
		if (ECR.hasCondition(orderKey)) {
			//orderKey
			tStr.append(" ");
			tStr.append("orderkey");
			tStr.append("=");
			tStr.append(TableString.toAttr(orderKey));
		}

		if (dataKey != null) {
			//column
			tStr.append(" ");
			tStr.append("column");
			tStr.append("=");
			tStr.append(TableString.toAttr(dataKey));
		}

		// All four link attributes are written together whenever a link is set, even if some of
		// its getters return null.
		if (columnLink != null) {
			//href
			tStr.append(" ");
			tStr.append("href");
			tStr.append("=");
			tStr.append(TableString.toAttr(columnLink.getUrl()));

			//target
			tStr.append(" ");
			tStr.append("target");
			tStr.append("=");
			tStr.append(TableString.toAttr(columnLink.getTarget()));

			//linkkey
			tStr.append(" ");
			tStr.append("linkkey");
			tStr.append("=");
			tStr.append(TableString.toAttr(columnLink.getParamKey()));

			//linkvaluecolumn
			tStr.append(" ");
			tStr.append("linkvaluecolumn");
			tStr.append("=");
			tStr.append(TableString.toAttr(columnLink.getParamValue()));
		}

		if (columnMethod != null) {
			//transmethod
			tStr.append(" ");
			tStr.append("transmethod");
			tStr.append("=");
			// The method is named as fully qualified class name plus method, e.g. class a.b.Fmt
			// with method "execute" gives "a.b.Fmt.execute".
			tStr.append(TableString.toAttr(columnMethod.getType().getName() + "." + columnMethod.getMethod()));

			//otherpara
			tStr.append(" ");
			tStr.append("otherpara");
			tStr.append("=");
			tStr.append(TableString.toAttr(columnMethod.getParam()));
		}

		tStr.append(" />");

		return tStr.toString();
	}

}
