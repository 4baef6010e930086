/*
 * Holds one menu entry: a label, a link and a link target, with chained setters and a flag for
 * placing the entry at the top.
 */
package ixmelor.ecp.carry.eb;

import ixmelor.ecp.common.ECR;

public class MoreMenu {
	
	private String name;
	public String getName() {
		return name;
	}
	public MoreMenu setName(String name) {
		this.name = name;
		return this;
	}
	private String href;
	public String getHref() {
		return href;
	}
	/**
	 * Returns the text after the first colon, up to any next colon. For example,
	 * javascript:doSave() gives doSave(). A link with no colon gives an empty string, and so does
	 * javascript: because split drops the empty trailing part.
	 */
	public String getScriptMethod(){
		String[] ps = href.split(":");
		if(ps.length==1){
			return "";
		}else{
			return ps[1];
		}
	}
	public MoreMenu setHref(String href) {
		this.href = href;
		return this;
	}
	private String target;
	public String getTarget() {
		return target;
	}
	public MoreMenu setTarget(String target) {
		this.target = target;
		return this;
	}
	
	private boolean inTop = false;

	public MoreMenu setInTop(boolean inTop) {
		this.inTop = inTop;
		return this;
	}
	public boolean isInTop(){
		return inTop;
	}

	public MoreMenu(){}
	/**
	 * The target defaults to _self here; the no-argument constructor leaves it null.
	 */
	public MoreMenu(String name, String href){
		this.name = name;
		this.href = href;
		this.target = "_self";
	}
	public MoreMenu(String name, String href, String target){
		this.name = name;
		this.href = href;
		this.target = target;
	}
	
	@Override
	public String toString(){
		StringBuilder tStr = new StringBuilder();
		tStr.append("{ ");
		
		tStr.append(name);
		tStr.append(" ,");
		// Double quotes in the link are escaped with a backslash so the text can sit inside a
		// quoted string.
		tStr.append( ECR.ns(href).replaceAll("\"", "\\\\\"") );
		tStr.append(" ,");
		tStr.append(target);
		
		tStr.append(" }");
		return tStr.toString();
	}
}
