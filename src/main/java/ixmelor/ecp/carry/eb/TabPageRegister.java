/*
 * Pairs a TabPage with the TopTab class it belongs to, and carries a map of string parameters
 * alongside it.
 */
package ixmelor.ecp.carry.eb;

import ixmelor.ecp.ECP;
import ixmelor.ecp.p.TopTab;

import java.util.HashMap;
import java.util.Map;

public class TabPageRegister {

	private Class<? extends TopTab> topTab;
	private TabPage tabPage;

	public TabPageRegister(Class<? extends TopTab> topTab, TabPage tabPage) {
		this.topTab = topTab;
		this.tabPage = tabPage;
	}
	
	/**
	 * Builds the tab from the page object's class with an empty name, so the link text is empty
	 * too.
	 */
	public TabPageRegister(Class<? extends TopTab> topTab, ECP ecp) {
		this.topTab = topTab;
		this.tabPage = new TabPage("", ecp.getClass());
	}

	public Class<? extends TopTab> getTopTab() {
		return topTab;
	}

	public void setTopTab(Class<? extends TopTab> topTab) {
		this.topTab = topTab;
	}

	public TabPage getTabPage() {
		return tabPage;
	}

	public void setTabPage(TabPage tabPage) {
		this.tabPage = tabPage;
	}

	// Parameter
	private Map<String, String> parameters = new HashMap<>();

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	/**
	 * Replaces the whole map, so later addParameters calls write into the map passed here.
	 * getParameters hands out the held map itself, so changes made through it show up here.
	 */
	public TabPageRegister setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
		return this;
	}
	public TabPageRegister addParameters(String key, String value) {
		this.parameters.put(key, value);
		return this;
	}
}
