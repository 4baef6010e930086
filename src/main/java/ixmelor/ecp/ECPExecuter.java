/*
 * Holds the request values and servlet objects for one executer, plus a static property map shared
 * by all executers. rp and rps read single-valued and multi-valued parameters from two
 * per-instance maps, which callers fill through rpSet and rpsSet. pageContext stores the request
 * and response for subclasses to use.
 */
package ixmelor.ecp;

import ixmelor.ecp.common.ECR;
import ixmelor.mvc.i.Applicationable;
import ixmelor.mvc.i.PageContextable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * ECP执行者基类：请求参数仓库(rp*)、ECP属性(ep)与Servlet对象。
 * Base of the ECP executers: the request-value store (filled by ixmelor.ecp.loading.ECPData_B2),
 * the static ECP properties and the servlet objects of the current request.
 */
public abstract class ECPExecuter extends ixmelor.mvc.a.Executer implements PageContextable, Applicationable {

	/**
	 * Static, so one map per class loader is shared by every executer and every request.
	 */
	private static final Map<String, String> EP = new HashMap<String, String>();

	/**
	 * ECP属性，如"EcologyVersion"；未设定时返回null。
	 */
	public static String ep(String key) {
		return EP.get(key);
	}

	public static void addEP(String key, String value) {
		EP.put(key, value);
	}

	protected Map<String, String> rpMap = new HashMap<String, String>();
	protected Map<String, String[]> rpsMap = new HashMap<String, String[]>();

	public String rp(String key) {
		return rpMap.get(key);
	}
	public String rp(Enum<?> key) {
		return rp(key + "");
	}
	/**
	 * 多值参数；只提交了一个值时返回只含该值的数组。
	 */
	public String[] rps(String key) {
		String[] v = rpsMap.get(key);
		// Falls back to the single value: with no multi-valued entry for x but rp x=5, returns
		// [5]; with neither, returns null.
		return v == null && rpMap.containsKey(key) ? new String[] { rpMap.get(key) } : v;
	}
	public void rpSet(String key, String value) {
		rpMap.put(key, value);
	}
	public void rpSet(Enum<?> key, String value) {
		rpSet(key + "", value);
	}
	public void rpsSet(String key, String[] values) {
		rpsMap.put(key, values);
	}
	/**
	 * 参数存在且非空。
	 */
	public boolean rpExist(String key) {
		return ECR.hasCondition(rp(key));
	}
	public boolean rpExist(Enum<?> key) {
		return rpExist(key + "");
	}
	/**
	 * 参数不存在(或为空)时设定默认值。
	 */
	public void rpInit(String key, String value) {
		// Also replaces a value that is present but fails hasCondition, not only a missing key.
		if (!rpExist(key)) rpSet(key, value);
	}
	public void rpInit(Enum<?> key, String value) {
		rpInit(key + "", value);
	}
	public boolean rpContains(String key) {
		return rpMap.containsKey(key);
	}
	public boolean rpsContains(String key) {
		return rpsMap.containsKey(key);
	}
	public Set<String> rpKeys() {
		return rpMap.keySet();
	}
	public Set<String> rpsKeys() {
		return rpsMap.keySet();
	}

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected PageContext pageContext;
	protected ServletContext application;

	/**
	 * request / response come from the page context, which RequestSender makes for each request.
	 */
	@Override
	public void pageContext(PageContext context) {
		this.pageContext = context;
		// A null context leaves request and response as they were.
		if (context != null) {
			this.request = (HttpServletRequest) context.getRequest();
			this.response = (HttpServletResponse) context.getResponse();
		}
	}

	@Override
	public void application(ServletContext app) {
		this.application = app;
	}

	/**
	 * 默认键值取自类名(不含'.')；Default key from the class name, without '.', '/' or '?'.
	 */
	@Override
	public String pageKey() {
		// Only dots are replaced: ixmelor.ecp.ECP gives ixmelor-ecp-ECP.
		return getClass().getName().replace('.', '-');
	}

}
