/*
 * Builds a date field that renders as a hidden input with the wuiDate class. Constructors set the
 * key and a start value taken from a Day, a plain string, or page.rp(key) passed through ECR.ns,
 * optionally with a required message. When the field is rendered, toString applies the class and
 * hidden type before handing off to Input. regScript emits a script that calls _E.editer.create
 * with a TimePicker controller, then calls _beautyDate only if that function exists on the window.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.time.carry.Day;

public class DayPicker extends Input {
	public DayPicker() {}
	public DayPicker(String key) {
		setKey(key);
	}
	public DayPicker(String key,Day value) {
		setKey(key);
		// value.toString() throws NullPointerException when the Day is null, so these Day
		// constructors need a non-null day.
		setValue(value.toString());
	}
	public DayPicker(String key,String value) {
		setKey(key);
		setValue(value);
	}
	public DayPicker(ECPExecuter page,String key) {
		setKey(key);
		setValue(ECR.ns(page.rp(key)));
	}
	public DayPicker(String key,String value,String requirdString) {
		setKey(key);
		setValue(value);
		setRequirdString(requirdString);
	}
	public DayPicker(String key,Day value,String requirdString) {
		setKey(key);
		setValue(value.toString());
		setRequirdString(requirdString);
	}
	public DayPicker(ECPExecuter page,String key,String requirdString) {
		setKey(key);
		setValue(ECR.ns(page.rp(key)));
		setRequirdString(requirdString);
	}
	/* 时间选择 */
	protected String regScript() {
		// The controller takes the default value, the required flag, the required message and its
		// level, so these must be set before the script is generated.
		EditerController controller = new EditerController(
			getScriptKey(),EditerController.Type.TimePicker,
			ECR.ns(getDefaultValue()),null, 
			isRequird(),ECR.ns(getRequirdString()),getRequirdStringLevel());
		// The typeof guard lets the script run on pages that lack _beautyDate, and the trailing +
		// "" only forces a String result.
		return X.JavaSctipt(new StringBuilder("_E.editer.create(")
			.append(controller.setRequirdStringScript(requirdStringScript))
			.append(");").append("if('function'==typeof window._beautyDate)_beautyDate(null,'','');").toString()) + "";
	}
	protected void beforeToString() {
		// The _dpname attribute keeps the plain key, while name carries the script key, so the two
		// attributes can differ.
		addAttr("_dpname",getKey());
		addAttr("name",getScriptKey());
	}
	/* 设置隐藏样式(隐藏掉表单,外部设值) */
	public String toString() {
		setCssClass("wuiDate");
		addAttr("type","hidden");
		X.hide(this);
		return super.toString();
	}
	/**
	 * Both sizes are ignored and the same picker is returned, so a date field never becomes a text
	 * area.
	 */
	public Input textarea(String width,String height) {
		return this;
	}
}
