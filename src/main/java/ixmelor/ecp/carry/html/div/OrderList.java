package ixmelor.ecp.carry.html.div;

/**
 * Gives AbstractList the tag name ol and changes nothing else.
 */
public class OrderList extends AbstractList{
	@Override
	protected String name() {
		return "ol";
	}
}
