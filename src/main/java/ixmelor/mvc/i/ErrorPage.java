/*
 * Contract for building the Page to return when handling a request fails with a Throwable.
 */
package ixmelor.mvc.i;

import ixmelor.mvc.carry.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ErrorPage {

	public Page errorPage(HttpServletRequest request, HttpServletResponse response, Throwable exception);

}
