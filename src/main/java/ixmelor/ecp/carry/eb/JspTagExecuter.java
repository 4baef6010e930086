/*
 * Drives a JSP tag from Java code. The constructor creates the tag through its no-argument
 * constructor and binds it to the page. begin() injects parameters into fields and starts the tag,
 * and end() finishes it, so begin has to come first.
 */
package ixmelor.ecp.carry.eb;

import java.lang.reflect.Field;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class JspTagExecuter {
	
	public JspTagExecuter( PageContext pageContext, Class<? extends TagSupport> tagClass, Map<String, Object> parameters ) throws Exception {
		this.parameters = parameters;
		this.tag = tagClass.newInstance();
		this.tag.setPageContext(pageContext);
	}
	
	private Map<String, Object> parameters;
	private TagSupport tag;

	/**
	 * Keys are matched only against fields declared on the tag class itself, not inherited ones. A
	 * key with no such field, or with an incompatible value, is skipped silently.
	 */
	public void begin() throws JspException {
		for(String key : parameters.keySet()){
			try {
				Field field = tag.getClass().getDeclaredField(key);
				field.setAccessible(true);
				field.set(tag, parameters.get(key));
				field.setAccessible(false);
			} catch (Exception e) {}
		}
		tag.doStartTag();
	}
	public void end() throws JspException {
		tag.doEndTag();
	}

}
