/*
 * Builds a div element, with static factories that preset its CSS class, its id attribute, or
 * both, and a setInner that returns the Div so calls can be chained.
 */
package ixmelor.ecp.carry.html.div;

import ixmelor.ecp.carry.html.X;

public class Div extends X {

	public Div() {}
	
	public static Div createByClass(String cssClass) {
		Div div = new Div();
		div.setCssClass(cssClass);
		return div;
	}
	
	public static Div createByID(String id) {
		Div div = new Div();
		div.addAttr("id", id);
		return div;
	}
	
	public static Div create(String id,String cssClass) {
		Div div = new Div();
		div.setCssClass(cssClass);
		div.addAttr("id",id);
		return div;
	}
	
	/**
	 * The one string becomes both the class and the id, so create("menu") sets class menu and id
	 * menu.
	 */
	public static Div create(String idAndcssClass) {
		Div div = new Div();
		div.setCssClass(idAndcssClass);
		div.addAttr("id",idAndcssClass);
		return div;
	}
	
	@Override
	public Div setInner(Object inner) {
		this.inner = inner;
		return this;
	}
	
	@Override
	protected String name() {
		return "div";
	}
	
	@Override
	protected String innerHTML() {
		// A null inner gives an empty body instead of the text null.
		return inner == null ? "" : inner.toString();
	}
}
