/*
 * Callback contract through which an implementation receives the web application's ServletContext.
 */
package ixmelor.mvc.i;

import javax.servlet.ServletContext;

public interface Applicationable {

	public void application(ServletContext app);

}
