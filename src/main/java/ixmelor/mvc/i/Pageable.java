/*
 * Callback contract through which an implementation receives the Servlet object serving the page.
 */
package ixmelor.mvc.i;

import javax.servlet.Servlet;

public interface Pageable {

	public void page(Servlet page);

}
