/*
 * Builds an li element with an optional CSS class; setInner is overridden only so that it returns
 * ListItem and calls can be chained.
 */
package ixmelor.ecp.carry.html.div;

import ixmelor.ecp.carry.html.X;

public class ListItem extends X {
	
	public ListItem() {}
	
	public static ListItem create() {
		return new ListItem();
	}
	
	public static ListItem createByClass(String cssClass) {
		ListItem item = new ListItem();
		item.setCssClass(cssClass);
		return item;
	}
	
	@Override
	public ListItem setInner(Object inner) {
		this.inner = inner;
		return this;
	}
	
	@Override
	protected String name() {
		return "li";
	}
}
