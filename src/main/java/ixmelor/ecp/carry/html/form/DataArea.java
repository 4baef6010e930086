/*
 * Base for named form fields that hold a key, a script key and a string value, written as the
 * name, id and value attributes when rendered. Subclasses add their own attributes through
 * beforeToString, which runs after those three are set and before the base rendering.
 */
package ixmelor.ecp.carry.html.form;

import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;
import ixmelor.ecp.i.DI;

public abstract class DataArea extends DO implements DI {
	public DataArea() {}
	public DataArea(String key,String value) {
		// A key that fails ECR.hasCondition throws WrongDocumentObject, because the key becomes
		// the field's name attribute.
		if (!ECR.hasCondition(key)) {
			throw new WrongDocumentObject("No Key.");
		}
		this.key = key;
		this.value = ECR.ns(value);
	}
	
	protected String key;
	@Override
	public String getKey() {
		return key;
	}
	@Override
	public DataArea setKey(String key) {
		this.key = key;
		return this;
	}
	
	
	protected String scriptKey;
	@Override
	public String getScriptKey() {
		// The key is used as a fallback and is stored here, so a later setKey no longer changes
		// the script key unless setScriptKey is called.
		if (!ECR.hasCondition(scriptKey)) {
			scriptKey = key;
		}
		return scriptKey;
	}
	@Override
	public DataArea setScriptKey(String scriptKey) {
		this.scriptKey = scriptKey;
		return this;
	}
	
	
	protected String value = "";

	@Override
	public String getValue() {
		return value;
	}
	@Override
	public DataArea setValue(String value) {
		this.value = ECR.ns(value);
		return this;
	}
	
	protected void beforeToString() {}
	
	@Override
	public String toString() {
		addAttr("id", getScriptKey());
		addAttr("name", getKey());
		addAttr("value", getValue());
		beforeToString();
		return super.toString();
	}
	
}
