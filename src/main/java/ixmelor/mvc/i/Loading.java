/*
 * Request-loading step: it takes an executer with the request and response, returns an executer,
 * and declares whether it is required.
 */
package ixmelor.mvc.i;

import ixmelor.mvc.carry.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Loading {

	public Executer loading(Executer executer, HttpServletRequest request, HttpServletResponse response);

	public boolean isRequird();

	/**
	 * 未处理中断页面。
	 */
	public Page breakingPage();

}
