/*
 * Renders a form element followed by a JavaScript function, named after the form key, that checks
 * and submits the form. Attributes come from the fields at render time, and the body is the hidden
 * inputs followed by the inner content. The submit script takes its URL from the action or,
 * failing that, from the owning page. A page is required: getBasePage throws when none was given,
 * and toString calls it before building the script.
 */
package ixmelor.ecp.carry.html.form;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.ECPHtml;
import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;
import ixmelor.mvc.a.Executer;

import java.util.HashMap;
import java.util.Map;

public class Form extends DO {
	
	public static final String Method_Post = "post";
	public static final String Method_Get  = "get";
	
	public static final String Type_FileSender = "multipart/form-data";
	
	public Form(ECPExecuter page){
		basePage = page;
	}
	public Form(ECPExecuter page,String key){
		basePage = page;
		this.key = key;
	}
	public Form(ECPExecuter page,String key,String action){
		basePage = page;
		this.key = key;
		this.action = action;
	}
	
	@Override
	protected String name() {
		return "form";
	}
	
	@Override
	protected String innerHTML() {
		StringBuilder hiddens = new StringBuilder();
		// When the EcologyVersion setting is "8" and the page is an ECPHtml with a top tab, an
		// inTopTab hidden field is added; it is keyed in hiddenMap, so repeated renders replace it
		// instead of adding a copy.
		if ("8".equals(ECPExecuter.ep("EcologyVersion"))) {
			ECPExecuter ecp = getBasePage();
			if (ecp instanceof ECPHtml && ((ECPHtml)ecp).hasTopTab()) {
				addHidden("inTopTab", "1");
			}
		}
		// HashMap iteration has no fixed order, so the hidden inputs can come out in any order.
		for (Input h : hiddenMap.values()) {
			hiddens.append(h);
		}
		return (hiddens + (inner == null ? "" : inner.toString()));
	}
	
	@Override
	public String toString() {
		// Attributes are applied at render time from the current field values, so setters called
		// after construction still take effect.
		addAttr("action", action);
		addAttr("method", method);
		addAttr("id", key);
		addAttr("name", key);
		addAttr("enctype", type);
		addAttr("target", target);
		
		// fails early when the form has no page
		getBasePage();
		
		StringBuilder script = new StringBuilder();
		
		// For the key IxmelorForm this writes function IxmelorFormSubmit(tV). The optional submit
		// script runs first, and then, when window._E exists, a message from _E.editer.check()
		// stops the submit and is shown instead.
		script.append("\nfunction ");
		script.append(key);
		script.append("Submit(tV){");
		
		script.append(ECR.ns(getSubmitScript()));
		
		script.append("\nif (window._E){");
		script.append("\nvar info = _E.editer.check();");
		script.append("\nif (info){");
		script.append("8".equals(ECPExecuter.ep("EcologyVersion")) ?
					  "\n_E.e8o.alert(info.replace(/\\n/g, '<br/>'));" :
					  "\nalert(info);");
		script.append("\nreturn;");
		script.append("\n}");
		script.append("\n}");
		
		// The action is the action field when it is set, or else the URL that Executer.EU gives
		// for the page; a truthy tV overrides both, as in IxmelorFormSubmit('other.jsp').
		script.append("\nvar action = ");
		script.append(ECR.hasCondition(action) ? 
				"'" + action + "';" :
				"'" + Executer.EU(getBasePage()) + "';");
		
		script.append("\nif (tV) {");
		script.append("\naction = tV;");
		script.append("\n}");
		
		// The form is found as document.<key>, which depends on the name attribute being set to
		// key above.
		script.append("\ndocument.");
		script.append(key);
		script.append(".action = action;");
		
		script.append("\ndocument.");
		script.append(key);
		script.append(".submit();");
		
		script.append("\n}");

		return super.toString() + X.JavaSctipt(script.toString());
	}
	
	public ECPExecuter getBasePage() {
		if (basePage == null) {
			throw new WrongDocumentObject("Form Must Inner Page.");
		}
		return basePage;
	}

	public void setBasePage(ECPExecuter basePage) {
		this.basePage = basePage;
	}

	protected ECPExecuter basePage;
	
	protected Object inner = "";
	public Object getInner() {
		return inner;
	}
	/**
	 * The cast is unchecked, so a wrong class fails only where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getInner(Class<T> clazz) {
		return (T)inner;
	}
	public Form setInner(Object inner) {
		this.inner = inner;
		return this;
	}

	protected String action;
	public String getAction() {
		return action;
	}
	public Form setAction(String action) {
		this.action = action;
		return this;
	}
	
	protected String method = Method_Post;
	public String getMethod() {
		return method;
	}
	public Form setMethod(String method) {
		this.method = method;
		return this;
	}

	/**
	 * Used as the id, the name and the prefix of the submit function, so it must also be a valid
	 * JavaScript identifier part.
	 */
	protected String key = "IxmelorForm";
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	protected String type;
	public String getType() {
		return type;
	}
	public Form setType(String type) {
		this.type = type;
		return this;
	}

	protected String target;
	public String getTarget() {
		return target;
	}
	public Form setTarget(String target) {
		this.target = target;
		return this;
	}

	protected Map<String,Input> hiddenMap = new HashMap<String, Input>();
	public Input getHidden(String s) {
		return hiddenMap.get(s);
	}
	
	public Map<String, Input> getHiddenMap() {
		return hiddenMap;
	}
	
	public Form setHiddenMap(Map<String, Input> hiddenMap) {
		this.hiddenMap = hiddenMap;
		return this;
	}
	
	@java.lang.Deprecated
	public Form setHidden(String key,String value) {
		hiddenMap.get(key).setValue(value);
		return this;
	}
	/**
	 * Hidden inputs get isReg false, so they write no editor registration script; adding an
	 * existing key replaces the earlier input.
	 */
	public Form addHidden(String key,String value) {
		this.hiddenMap.put(key, new Input(key, value, Input.Type_Hidden, null));
		this.hiddenMap.get(key).isReg = false;
		return this;
	}
	/**
	 * Takes the value from basePage.rp(key) under the same key.
	 */
	public Form addHidden(String key) {
		this.hiddenMap.put(key, new Input(key, basePage.rp(key), Input.Type_Hidden, null));
		this.hiddenMap.get(key).isReg = false;
		return this;
	}
	
	protected String submitScript;
	public String getSubmitScript() {
		return submitScript;
	}
	public Form setSubmitScript(String submitScript) {
		this.submitScript = submitScript;
		return this;
	}
	
}
