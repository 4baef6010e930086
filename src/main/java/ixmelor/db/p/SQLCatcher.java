package ixmelor.db.p;

import ixmelor.db.common.SQL;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.Menu;
import ixmelor.mvc.i.Pageable;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * SQL捕获：以当前用户执行一个页面请求(参数 u，如 /RequestDataLooker.c?x=1)，
 * 显示该请求期间经SQL执行的语句(SQL.SQLRecorderBegin/SQLRecorderEnd)及页面输出
 */
public class SQLCatcher extends ECP implements Pageable {
	public static final String PageKey = "SQLCatcher";
	@Override
	public String pageKey() {
		return PageKey;
	}

	/** 执行页面请求的MVC Servlet */
	private Servlet servlet;
	@Override
	public void page(Servlet page) {
		this.servlet = page;
	}

	@Override
	protected String HTMLBody() {
		EditTable t = new EditTable();
		t.addRow(new Editer("页面请求", new Input("u", ECR.ns(rp("u")), null).addStyle("width", "80%")));
		StringBuilder r = new StringBuilder();
		if (rpExist("u")) {
			String u = rp("u").trim();
			final StringWriter out = new StringWriter();
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final StringBuilder to = new StringBuilder();
			List<String> sqls = null;
			try {
				SQL.SQLRecorderBegin();
				servlet.service(new Request(request, u.startsWith("/") ? u : "/" + u), new HttpServletResponseWrapper(response) {
					private final PrintWriter writer = new PrintWriter(out);
					@Override public PrintWriter getWriter() { return writer; }
					@Override public ServletOutputStream getOutputStream() {
						return new ServletOutputStream() {
							@Override public void write(int b) { bytes.write(b); }
							@Override public boolean isReady() { return true; }
							@Override public void setWriteListener(WriteListener l) {}
						};
					}
					@Override public void sendRedirect(String location) { to.append(location); }
					@Override public void setContentType(String type) {}
					@Override public void setCharacterEncoding(String charset) {}
					@Override public void resetBuffer() {}
					@Override public void reset() {}
					@Override public void flushBuffer() {}
				});
			} catch (Throwable e) {
				r.append(X.FontRed("请求失败 :")).append("<br/>").append(Information.exceptionInfo(e, 1));
			} finally {
				sqls = SQL.SQLRecorderEnd();
			}
			StringBuilder list = new StringBuilder();
			for (String s : sqls) {
				list.append(new X("li", ECR.htmlString(ECR.ns(s))));
			}
			r.append(X.cs("SQL : " + sqls.size(), "#000", true)).append(new X("ol", list.toString()));
			if (to.length() > 0) {
				r.append("Redirect : ").append(ECR.htmlString(to.toString())).append("<br/>");
			}
			try {
				r.append(Logger.hiddenBox("页面输出", "隐藏页面输出", ECR.htmlString(out + bytes.toString("UTF-8"))));
			} catch (UnsupportedEncodingException e) {
			}
		}
		Form f = new Form(this, formKey, EU(this));
		f.setInner(t);
		return f + "" + r;
	}

	/** 被捕获的请求：本应用下的地址 u，参数只取自 u 的查询串；其中的转发(Forword)同样被捕获 */
	private class Request extends HttpServletRequestWrapper {
		private final HttpServletRequest request;
		private final String path, query;
		private final Map<String, String[]> parameters = new HashMap<String, String[]>();
		Request(HttpServletRequest request, String u) throws UnsupportedEncodingException {
			super(request);
			this.request = request;
			path = u.indexOf('?') > -1 ? u.substring(0, u.indexOf('?')) : u;
			query = u.indexOf('?') > -1 ? u.substring(u.indexOf('?') + 1) : null;
			for (String kv : ECR.ns(query).split("&")) {
				if (kv.length() < 1) continue;
				String k = URLDecoder.decode(kv.indexOf('=') > -1 ? kv.substring(0, kv.indexOf('=')) : kv, "UTF-8");
				String v = kv.indexOf('=') > -1 ? URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8") : "";
				String[] vs = parameters.get(k);
				String[] n = new String[vs == null ? 1 : vs.length + 1];
				if (vs != null) System.arraycopy(vs, 0, n, 0, vs.length);
				n[n.length - 1] = v;
				parameters.put(k, n);
			}
		}
		@Override public String getMethod() { return "GET"; }
		@Override public String getRequestURI() { return getContextPath() + path; }
		@Override public StringBuffer getRequestURL() { return new StringBuffer(getRequestURI()); }
		@Override public String getServletPath() { return path; }
		@Override public String getPathInfo() { return null; }
		@Override public String getQueryString() { return query; }
		@Override public String getParameter(String name) { return parameters.containsKey(name) ? parameters.get(name)[0] : null; }
		@Override public Map<String, String[]> getParameterMap() { return Collections.unmodifiableMap(parameters); }
		@Override public Enumeration<String> getParameterNames() { return Collections.enumeration(parameters.keySet()); }
		@Override public String[] getParameterValues(String name) { return parameters.get(name); }
		@Override public String getContentType() { return null; }
		@Override public RequestDispatcher getRequestDispatcher(final String url) {
			return new RequestDispatcher() {
				@Override public void forward(ServletRequest q, ServletResponse s) throws ServletException, IOException {
					servlet.service(new Request(request, url), s);
				}
				@Override public void include(ServletRequest q, ServletResponse s) throws ServletException, IOException {
					forward(q, s);
				}
			};
		}
	}

	@Override
	protected void moreMenus(List<MoreMenu> menus) {
		menus.add(Menu.Select(formKey).setName("捕获").setInTop(true));
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("SQL捕获", TopTitle.ImageFile_System);
	}
}
