/*
 * Builds a button Input with class e8_btn_top that runs the given onclick script, with isReg
 * cleared.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.form.Input;

public class TopButton extends Input{
	public TopButton(String value,String onclick){
		this.value = value;
		addAttr("onclick", onclick);
		type = "button";
		setCssClass("e8_btn_top");
		isReg = false;
	}
}
