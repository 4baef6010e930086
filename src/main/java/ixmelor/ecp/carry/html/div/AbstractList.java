/*
 * Base for list elements whose inner HTML is their items joined in the order they were added.
 */
package ixmelor.ecp.carry.html.div;

import ixmelor.ecp.carry.html.DO;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表(ol/ul)：子类只给出标签名，内容为各列表项。
 */
public abstract class AbstractList extends DO {

	private List<ListItem> items = new ArrayList<ListItem>();

	public List<ListItem> getItems() {
		return items;
	}

	public AbstractList addItem(ListItem item) {
		items.add(item);
		return this;
	}

	@Override
	protected String innerHTML() {
		StringBuilder s = new StringBuilder();
		// Each item contributes its toString output.
		for (ListItem i : items) s.append(i);
		return s.toString();
	}

}
