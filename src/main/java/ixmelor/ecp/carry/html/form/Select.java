/*
 * Renders a select element. When defaultText is set, the options come after a placeholder option
 * that carries the marker value default. The current value decides which option is marked selected
 * at render time, and it also drives getText and the editor registration script added after the
 * element. Unless notBeauty is set, that script also asks a page-level
 * __jNiceNamespace__.beautySelect, if it exists, to restyle the select.
 */
package ixmelor.ecp.carry.html.form;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.em.EditerController;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;

import java.util.ArrayList;
import java.util.List;

public class Select extends DataArea {
	public static final String DefaultValue = "default";
	/**
	 * A shared, changeable starting value for each new Select's defaultText, so changing it
	 * affects only instances created afterwards.
	 */
	protected static String DefaultText = "全部";
	
	/**
	 * Setting the marker through setValue makes the no-argument form start the same way as the
	 * keyed constructors.
	 */
	public Select() {setValue(DefaultValue);}
	public Select(String key) {super(key,DefaultValue);}
	public Select(Enum<?> key) {super(key + "",DefaultValue);}
	public Select(String key,String defaultText) {super(key,DefaultValue);this.defaultText = defaultText;}
	public Select(Enum<?> key,String defaultText) {super(key + "",DefaultValue);this.defaultText = defaultText;}
	public Select(String key,String value,String defaultText) {super(key,value);this.defaultText = defaultText;}
	public Select(Enum<?> key,String value,String defaultText) {super(key + "",value);this.defaultText = defaultText;}
	public Select(ECPExecuter page,String key) {super(key,page.rp(key));}
	public Select(ECPExecuter page,Enum<?> key) {super(key + "",page.rp(key + ""));}
	public Select(ECPExecuter page,String key,String defaultText) {super(key,page.rp(key));this.defaultText = defaultText;}
	public Select(ECPExecuter page,Enum<?> key,String defaultText) {super(key + "",page.rp(key + ""));this.defaultText = defaultText;}
	
	public boolean isReg = true;

	@Override
	protected String name() {
		return "select";
	}

	@Override
	protected String innerHTML() {
		StringBuilder tStr = new StringBuilder();
		// The placeholder is optional; a defaultText that fails ECR.hasCondition leaves it out.
		if (ECR.hasCondition(defaultText)) {
			tStr.append(new SelectOption(DefaultValue,defaultText));
		}
		for (SelectOption option : options) {
			// Selection is worked out again on every render and overwrites any selected flag set
			// on an option beforehand.
			tStr.append(option.setSelected(checkValue(option)));
		}
		return tStr.toString();
	}
	
	protected String regScript() {
		if (!isReg) {
			return "";
		}
		// With a placeholder, the editor's default is the marker value and the placeholder text;
		// without one, it is the current value and that option's text.
		EditerController controller = 
				new EditerController(getScriptKey(), 
									 EditerController.Type.Select, 
									 ECR.hasCondition(defaultText) ? DefaultValue : getValue(), 
									 ECR.hasCondition(defaultText) ? defaultText : getText(),
									 false,
									 "",
									 0);
		return X.JavaSctipt("_E.editer.create(" + controller + ");" + 
				(notBeauty ? "" :
				"\njQuery(document).ready(function(){" + 
				"\n\tif (window.__jNiceNamespace__&&'function'==typeof __jNiceNamespace__.beautySelect) {" +
				"\n\t\t__jNiceNamespace__.beautySelect('select#" + getScriptKey() + "',document); " +
				"\n\t}" +
				"\n});")) + "";
	}
	
	@Override
	public String toString() {
		if (isNotBeauty()) {
			// Marks the element with a notBeauty attribute; regScript then leaves out the
			// restyling call.
			addAttr("notBeauty", "true");
		}
		return super.toString() + regScript();
	}
	
	@Override
	public String getText() {
		return getOption().getText();
	}
	
	protected List<SelectOption> options = new ArrayList<SelectOption>();
	public List<SelectOption> getOptions() {
		return options;
	}
	public SelectOption getOption(int index) {
		return options.get(index);
	}
	/**
	 * Returns the option whose value matches, or else the first option, or else a new empty
	 * option, so callers never get null; with options a and b and the value x it returns a.
	 */
	public SelectOption getOption(String value) {
		SelectOption firstSO = null;
		for (SelectOption option : options) {
			if (firstSO == null) {
				firstSO = option;
			}
			if (ECR.ns(value).equals(option.getValue())) {
				return option;
			}
		}
		return firstSO == null ? new SelectOption() : firstSO;
	}
	public SelectOption getOption() {
		return getOption(getValue());
	}
	public Select setOptions(List<SelectOption> options) {
		this.options = options;
		return this;
	}
	public Select addOption(SelectOption option) {
		// Only the first option added, and only while there is no placeholder and the value is
		// still the marker, takes over the value, so it becomes the selection; with no
		// placeholder, adding a and then b leaves the value a.
		if (options.size() == 0 && !ECR.hasCondition(defaultText) && DefaultValue.equals(value)) {
			this.value = option.getValue();
		}
		options.add(option);
		return this;
	}
	public Select addOption(String value,String text) {
		addOption(new SelectOption(value, text));
		return this;
	}
	public Select addOption(Object value,String text) {
		addOption(new SelectOption(String.valueOf(value), text));
		return this;
	}
	public Select addOption(String value) {
		addOption(value,value);
		return this;
	}
	public Select addOption(Object value) {
		addOption(String.valueOf(value),String.valueOf(value));
		return this;
	}
	/**
	 * A null array is ignored; each value becomes both the option's value and its text through
	 * String.valueOf.
	 */
	public Select addValues(Object ... values) {
		if (values != null) {
			for (Object o : values) {
				addOption(o);
			}
			return this;
		} else {
			return this;
		}
	}
	/**
	 * Texts are applied by position: null entries and options past the end of the array keep their
	 * text, and extra texts are ignored.
	 */
	public Select setTexts(Object ... texts) {
		if (texts != null) {
			int k = 0;
			for (SelectOption o : options) {
				if (texts.length > k && texts[k] != null) {
					o.setText(String.valueOf(texts[k]));
				}
				k++;
			}
			return this;
		} else {
			return this;
		}
	}

	public String defaultText = DefaultText;
	public String getDefaultText() {
		return defaultText;
	}
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	/**
	 * A null value selects nothing instead of throwing.
	 */
	protected boolean checkValue(SelectOption option) {
		if (getValue() == null) {
			return false;
		}
		return getValue().equals(option.getValue());
	}

	protected boolean notBeauty = false;
	public boolean isNotBeauty() {
		return notBeauty;
	}
	public Select setNotBeauty(boolean notBeauty) {
		this.notBeauty = notBeauty;
		return this;
	}
}
