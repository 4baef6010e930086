package ixmelor.ecp.carry.html.div;

/**
 * Gives AbstractList the tag name ul and changes nothing else.
 */
public class UnorderList extends AbstractList{
	@Override
	protected String name() {
		return "ul";
	}
}
