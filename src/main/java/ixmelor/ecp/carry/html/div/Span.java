/*
 * Builds a span element, with static factories that preset its CSS class, its id attribute, or
 * both, and a setInner that returns the Span so calls can be chained.
 */
package ixmelor.ecp.carry.html.div;

import ixmelor.ecp.carry.html.X;

public class Span extends X {
	
	public Span() {}
	
	public static Span createByClass(String cssClass) {
		Span span = new Span();
		span.setCssClass(cssClass);
		return span;
	}
	
	public static Span createByID(String id) {
		Span span = new Span();
		span.addAttr("id", id);
		return span;
	}
	
	public static Span create(String id,String cssClass) {
		Span span = new Span();
		span.setCssClass(cssClass);
		span.addAttr("id", id);
		return span;
	}
	
	/**
	 * The one string becomes both the class and the id, so create("hint") sets class hint and id
	 * hint.
	 */
	public static Span create(String idAndcssClass) {
		Span span = new Span();
		span.setCssClass(idAndcssClass);
		span.addAttr("id", idAndcssClass);
		return span;
	}
	
	@Override
	public Span setInner(Object inner) {
		this.inner = inner;
		return this;
	}
	
	@Override
	protected String name() {
		return "span";
	}
	
	@Override
	protected String innerHTML() {
		// A null inner gives an empty body instead of the text null.
		return inner == null ? "" : inner.toString();
	}
}
