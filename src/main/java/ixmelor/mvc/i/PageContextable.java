/*
 * Callback contract through which an implementation receives a JSP PageContext.
 */
package ixmelor.mvc.i;

import javax.servlet.jsp.PageContext;

public interface PageContextable {

	public void pageContext(PageContext context);

}
