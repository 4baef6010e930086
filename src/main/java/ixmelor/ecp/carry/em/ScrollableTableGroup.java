/*
 * Wraps two tables in divs so that one part stays fixed while the other scrolls, either side by
 * side (column mode) or stacked (row mode). toString picks the layout from scrollType and sizes
 * the scrolling div with scrollRange; in column mode the fixed div gets the rest of width. Both
 * inner divs float right with the scroll div first, so the fixed table sits to its left. The outer
 * div id is key, and the inner ids add _fixed and _scroll.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;
import ixmelor.txt.sc.RK;

public class ScrollableTableGroup {

	public static final String	ScrollType_Column	= "C";
	public static final String	ScrollType_Row		= "R";

	public ScrollableTableGroup(){ }

	private Table	tableFixed;
	private Table	tableScroll;
	
	public Table getTableFixed() {
		return tableFixed;
	}
	public ScrollableTableGroup setTableFixed(Table tableFixed) {
		this.tableFixed = tableFixed;
		return this;
	}

	public Table getTableScroll() {
		return tableScroll;
	}
	public ScrollableTableGroup setTableScroll(Table tableScroll) {
		this.tableScroll = tableScroll;
		return this;
	}

	private String	width	= "100%";

	public String getWidth() {
		return width;
	}
	public ScrollableTableGroup setWidth(String width) {
		this.width = width;
		return this;
	}

	/**
	 * Width of the scrolling div in column mode, where it must share width's unit, or its height
	 * in row mode.
	 */
	private String	scrollRange	= "70%";

	public String getScrollRange() {
		return scrollRange;
	}
	public void setScrollRange(String scrollRange) {
		this.scrollRange = scrollRange;
	}

	/**
	 * Only ScrollType_Column is tested in toString; any other value, null included, gives the row
	 * layout.
	 */
	private String	scrollType	= ScrollType_Column;

	public String getScrollType() {
		return scrollType;
	}
	public ScrollableTableGroup setScrollType(String scrollType) {
		this.scrollType = scrollType;
		return this;
	}

	/**
	 * Prefix for the three div ids: an underscore followed by the value from RK.rk(10).
	 */
	private String	key	= "_" + RK.rk(10);

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {

		if (ScrollType_Column.equals(scrollType)) {

			// ---------------------------------------------------------->> 列滚动
			// 计算 Range

			int fixedRange_Int = 0;
			String fixedRange = "";

			// Spaces are removed before the unit check, so "100 %" is accepted as 100%.
			String allRange = ECR.ns(width).replaceAll(" ", "");
			String scrollRange = ECR.ns(this.scrollRange).replaceAll(" ", "");

			if (allRange.endsWith("%") && scrollRange.endsWith("%")) {

				// Fixed width is the total minus the scroll width in the shared unit: 100% and 70%
				// give 30%, and 1000px and 700px give 300px.
				fixedRange_Int += ECR.toNumber(allRange.replaceAll("[%]", ""), int.class);
				fixedRange_Int -= ECR.toNumber(scrollRange.replaceAll("[%]", ""), int.class);
				fixedRange = fixedRange_Int + "%";
			} else if (allRange.endsWith("px") && scrollRange.endsWith("px")) {

				fixedRange_Int += ECR.toNumber(allRange.replaceAll("px", ""), int.class);
				fixedRange_Int -= ECR.toNumber(scrollRange.replaceAll("px", ""), int.class);
				fixedRange = fixedRange_Int + "px";
			} else {

				// Mixed or other units, such as 100% with 700px or any em value, throw; the
				// message shows each value's unit, or the value itself when it has neither.
				throw new WrongDocumentObject(new StringBuilder()
						.append("Wrong All Range & Scroll Range Format.")
						.append("\n > All Range : ").append(allRange.endsWith("%") ? "%" : allRange.endsWith("px") ? "px" : allRange)
						.append("\n > Scroll Range : ").append(scrollRange.endsWith("%") ? "%" : scrollRange.endsWith("px") ? "px" : scrollRange)
						.toString()
						);
			}

			// Table to Html

			return Div
					.createByID(key)
					.setInner(
							"" +
							Div
									.createByID(key + "_scroll")
									.setInner(tableScroll + "")
									.addStyle("width", scrollRange)
									.addStyle("float", "right")
									.addStyle("overflow-x", "scroll")
									.addStyle("overflow-y", "hidden")
									+
									Div
											.createByID(key + "_fixed")
											.setInner(tableFixed + "")
											.addStyle("width", fixedRange)
											.addStyle("float", "right")
											.addStyle("overflow", "hidden")
					)
					.addStyle("width", width)
					.toString();
		} else {

			// ---------------------------------------------------------->> 行滚动
			return Div
					.createByID(key)
					.setInner("" + Div
							.createByID(key + "_fixed")
							.setInner(tableFixed + "")
							.addStyle("overflow", "hidden")
							+
							Div
									.createByID(key + "_scroll")
									.setInner(tableScroll + "")
									.addStyle("height", scrollRange)
									.addStyle("overflow-y", "scroll")
									.addStyle("overflow-x", "hidden")
					)
					.addStyle("width", width)
					.toString();
		}

	}

}
