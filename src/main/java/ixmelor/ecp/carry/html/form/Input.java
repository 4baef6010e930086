/*
 * Renders a form field as an input element or, when it is a text type with both a width and a
 * height, as a textarea whose body is the HTML-escaped value. Constructors take the key and value
 * directly or through the page's rp, plus an optional type and a required message; setting that
 * message also sets the required flag. After the element, rendering adds a required marker when
 * the field is required, and an _E.editer registration script unless isReg is false.
 */
package ixmelor.ecp.carry.html.form;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.em.EditerController;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.i.RequirdStringAble;

public class Input extends DataArea implements RequirdStringAble {
	public static final String Type_Text = "text";
	public static final String Type_Hidden = "hidden";
	public static final String Type_CheckBox = "checkbox";
	public static final String Type_Radio = "radio";
	public static final String Type_File = "file";
	public static final String Type_Password = "password";
	public static final String Type_Button = "button";
	
	public Input() {}
	public Input(String key, String requirdString) {
		super(key, null);
		this.setRequirdString(requirdString);
	}
	/**
	 * Enum keys are turned into strings by concatenation, so the constant's toString becomes the
	 * key.
	 */
	public Input(Enum<?> key, String requirdString) {
		super(key + "", null);
		this.setRequirdString(requirdString);
	}
	public Input(String key, String value, String requirdString) {
		super(key, value);
		this.setRequirdString(requirdString);
	}
	public Input(Enum<?> key, String value, String requirdString) {
		super(key + "", value);
		this.setRequirdString(requirdString);
	}
	/**
	 * Assigning type after super works because the field initializer that sets text has already
	 * run by that point.
	 */
	public Input(String key, String value,String type, String requirdString) {
		super(key, value);
		this.type = type;
		this.setRequirdString(requirdString);
	}
	public Input(Enum<?> key, String value,String type, String requirdString) {
		super(key + "", value);
		this.type = type;
		this.setRequirdString(requirdString);
	}
	public Input(ECPExecuter page,String key) {
		super(key, ECR.ns(page.rp(key)));
	}
	public Input(ECPExecuter page,Enum<?> key) {
		super(key + "", ECR.ns(page.rp(key + "")));
	}
	public Input(ECPExecuter page,String key, String requirdString) {
		super(key, ECR.ns(page.rp(key)));
		this.setRequirdString(requirdString);
	}
	public Input(ECPExecuter page,Enum<?> key, String requirdString) {
		super(key + "", ECR.ns(page.rp(key + "")));
		this.setRequirdString(requirdString);
	}
	public Input(ECPExecuter page,Enum<?> key,String type, String requirdString) {
		super(key + "", ECR.ns(page.rp(key + "")));
		this.type = type;
		this.setRequirdString(requirdString);
	}
	public Input(ECPExecuter page,String key,String type, String requirdString) {
		super(key, ECR.ns(page.rp(key)));
		this.type = type;
		this.setRequirdString(requirdString);
	}
	/**
	 * Type.toString gives the lowercase HTML type; for example, Type.CheckBox gives checkbox.
	 */
	public Input(Type type,String key,String value) {
		super(key, value);
		this.type = type.toString();
	}
	public Input(Type type,ECPExecuter page,String key) {
		super(key, ECR.ns(page.rp(key)));
		this.type = type.toString();
	}
	public Input(Type type,String key,String value, String requirdString) {
		super(key, value);
		this.type = type.toString();
		this.setRequirdString(requirdString);
	}
	public Input(Type type,ECPExecuter page,String key, String requirdString) {
		super(key, ECR.ns(page.rp(key)));
		this.type = type.toString();
		this.setRequirdString(requirdString);
	}
	/**
	 * Set to false, as Form.addHidden does, to leave out the editor registration script.
	 */
	public boolean isReg = true;
	
	public static enum Type {
		Text("text"),
		Hidden("hidden"),
		CheckBox("checkbox"), 
		Radio("radio"), 
		File("file"), 
		Password("password"), 
		Button("button");
		
		private final String type;
		
		private Type(String type) {
			this.type = type;
		}
		
		@Override
		public String toString() {
			return this.type;
		}
	}

	protected String defaultValue;
	public String getDefaultValue() {
		return defaultValue;
	}
	public Input setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	@Override
	protected String name() {
		return isTextarea() ? "textarea" : "input";
	}
	
	@Override
	protected String innerHTML() {
		// Non-textarea inputs return null as their body. In a textarea, & is escaped first so that
		// the entities added for < and > are not escaped again, so a<b&c becomes a&lt;b&amp;c.
		return isTextarea() ? escapeText(ECR.ns(getValue())) : null;
	}
	
	private static String escapeText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected String textareaWidth,textareaHeight;
	
	/**
	 * The controller gets the script key, the default value, the required flag, message and level,
	 * and receives requirdStringScript just before it goes into the _E.editer.create call.
	 */
	protected String regScript() {
		if (!isReg) {
			return "";
		}
		EditerController controller = new EditerController(getScriptKey(), EditerController.Type.Input, 
				ECR.ns(getDefaultValue()), null, isRequird(), ECR.ns(getRequirdString()), 
				getRequirdStringLevel());
		return X.JavaSctipt(new StringBuilder("_E.editer.create(").append(controller.setRequirdStringScript(requirdStringScript)).append(");").toString()) + "";
	}
	
	@Override
	public String toString() {
		// Textareas take the width and height as styles and have no type attribute; every other
		// field gets its type attribute.
		if (isTextarea()) {
			addStyle("width", textareaWidth);
			addStyle("height", textareaHeight);
		} else {
			addAttr("type", type);
		}
		// Span_Requird is passed the script key and whether the current value fails
		// ECR.hasCondition.
		return isRequird() ? super.toString() + X.Span_Requird(getScriptKey(), !ECR.hasCondition(getValue())) + regScript() : super.toString() + regScript();
	}

	@Override
	public String getText() {
		return getValue();
	}

	public Input textarea(String width, String height) {
		this.textareaHeight = height;
		this.textareaWidth = width;
		return this;
	}
	/**
	 * Needs the type text and both sizes to pass ECR.hasCondition, so textarea("300px","80px") on
	 * a hidden input still renders an input.
	 */
	protected boolean isTextarea() {
		if ("text".equals(getType()) 
			&& ECR.hasCondition(textareaHeight) 
			&& ECR.hasCondition(textareaWidth)) {
				return true;
			}
		return false;
	}

	/**
	 * Defaults to text, so calling textarea() is enough to turn a plain field into a textarea.
	 */
	protected String type = "text";
	public String getType() {
		return type;
	}
	public Input setType(String type) {
		this.type = type;
		return this;
	}
	
	protected boolean requird = false;
	public boolean isRequird() {
		return requird;
	}
	public Input setRequird(boolean requird) {
		this.requird = requird;
		return this;
	}
	
	protected String requirdString;
	@Override
	public String getRequirdString() {
		return requirdString;
	}
	/**
	 * The required flag follows the message: a message that fails ECR.hasCondition clears it, so
	 * call setRequird after this to force the flag.
	 */
	@Override
	public Input setRequirdString(String requirdString) {
		this.requirdString = requirdString;
		this.requird = ECR.hasCondition(requirdString);
		return this;
	}
	
	protected int requirdStringLevel;
	@Override
	public int getRequirdStringLevel() {
		return requirdStringLevel;
	}
	@Override
	public Input setRequirdStringLevel(int requirdStringLevel) {
		this.requirdStringLevel = requirdStringLevel;
		return this;
	}
	
	protected String requirdStringScript;
	public String getRequirdStringScript() {
		return requirdStringScript;
	}
	@Override
	public Input setRequirdStringScript(String requirdStringScript) {
		this.requirdStringScript = requirdStringScript;
		return this;
	}
	
	protected static final String ScriptKey_key = "【key】";
	protected static final String ScriptKey_hasValue = "【hasValue】";
	protected static final String RequirdScript = 
			"if (" + ScriptKey_hasValue + "){_E.s('" + ScriptKey_key + "_t , false');} else {_E.s('" + ScriptKey_key + "_t' , true);}";
	
}
