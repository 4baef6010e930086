/*
 * Renders an option element whose body is its text, with value and selected attributes written
 * from its fields at render time.
 */
package ixmelor.ecp.carry.html.form;

import ixmelor.ecp.carry.html.DO;

public class SelectOption extends DO {

	public SelectOption() {
		super();
	}
	/**
	 * The one-argument form uses the value as the text as well.
	 */
	public SelectOption(String _value) {
		value = _value;
		text = _value;
	}
	
	public SelectOption(String _value,String _text) {
		value = _value;
		text = _text;
	}
	
	public SelectOption(String _value,String _text,boolean _selected) {
		value = _value;
		text = _text;
		selected = _selected;
	}
	
	@Override
	protected String innerHTML() {
		return text;
	}
	
	@Override
	protected String name() {
		return "option";
	}

	@Override
	public String toString() {
		addAttr("value", value);
		// Removing the attribute when unselected matters because Select resets selection on every
		// render; otherwise a selected attribute left from an earlier render could stay on the
		// element.
		if (isSelected()) {
			addAttr("selected", "selected");
		} else {
			getAttrs().remove("selected");
		}
		return super.toString();
	}
	
	protected String value = "";
	public String getValue() {
		return value;
	}
	public SelectOption setValue(String value) {
		this.value = value;
		return this;
	}

	protected String text = "";
	public String getText() {
		return text;
	}
	public SelectOption setText(String text) {
		this.text = text;
		return this;
	}
	
	protected boolean selected = false;
	public boolean isSelected() {
		return selected;
	}
	public SelectOption setSelected(boolean selected) {
		this.selected = selected;
		return this;
	}
	
}
