/*
 * Servlet that maps each request URI to an Executer class and sends back the Page it produces.
 * init reads init parameters into static settings and builds the page-group table. service parses
 * the URI into a page key, a method and optional variable parts, resolves the executer class
 * through getPageGroup, and runs it via GuardExecuter. It then redirects, forwards or writes
 * according to the page type. The page-group table is static and is rebuilt lazily when it is null
 * or a key misses. Any failure is rendered by the configured error-page class, falling back to
 * this class's own errorPage.
 */
package ixmelor.mvc;

import ixmelor.c.CarryIO;
import ixmelor.c.ImplementsLoader;
import ixmelor.c.exception.ExecuteFail;
import ixmelor.db.p.SQLCatcher;
import ixmelor.db.p.SQLRunner;
import ixmelor.eca.ECADeployer;
import ixmelor.eca.am.page.ActionModelBrowser;
import ixmelor.eca.am.page.ActionModelDeployEdit;
import ixmelor.eca.am.page.ActionModelDeployList;
import ixmelor.eca.am.page.ActionModelEdit;
import ixmelor.eca.am.page.ActionModelFieldBrowser;
import ixmelor.eca.am.page.ActionModelFieldEdit;
import ixmelor.eca.am.page.ActionModelList;
import ixmelor.eca.am2.page.ActionModel2DeployEdit;
import ixmelor.eca.am2.page.ActionModel2DeployList;
import ixmelor.eca.am2.page.ActionModel2Edit;
import ixmelor.eca.am2.page.ActionModel2FieldEdit;
import ixmelor.eca.am2.page.ActionModel2List;
import ixmelor.eca.am2.page.RequestDataLooker;
import ixmelor.eca.am2.page.WorkflowFieldBrowser;
import ixmelor.eca.am2.page.WorkflowModelEdit;
import ixmelor.eca.am2.page.WorkflowModelFieldBrowser;
import ixmelor.eca.am2.page.WorkflowModelFieldSetting;
import ixmelor.eca.am2.page.WorkflowModelList;
import ixmelor.eca.am2.page.WorkflowVersionList;
import ixmelor.eca.service.RequestByXMLServiceManager;
import ixmelor.eca.service.RequestByXMLTopTab;
import ixmelor.eca.service.WDTREditer;
import ixmelor.eca.service.WDTRLister;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.dc.DPEditer;
import ixmelor.ecp.dc.DPLister;
import ixmelor.ecp.dcp.list.DCPLister;
import ixmelor.ecp.dcp.list.DCPListerEdit;
import ixmelor.ecp.dcp.list.DCPListerList;
import ixmelor.ecp.p.implemented.CBB;
import ixmelor.ecp.p.implemented.CLASSINITTESTER;
import ixmelor.ecp.p.implemented.E8BrowserComboBoxDataFrom;
import ixmelor.ecp.p.implemented.LogReader;
import ixmelor.ecp.p.implemented.LogReader4DB;
import ixmelor.ecp.p.implemented.SimpleTopTab;
import ixmelor.ecp.p.implemented.efm.FMKList;
import ixmelor.ecp.p.implemented.efm.FMKShow;
import ixmelor.erdm.page.ERDMCEdit;
import ixmelor.erdm.page.ERDMCList;
import ixmelor.esm.att.p.b.ACIEdit;
import ixmelor.esm.att.p.b.ACIList;
import ixmelor.esm.att.p.b.ALTypeEdit;
import ixmelor.esm.att.p.b.ALTypeList;
import ixmelor.esm.att.p.b.GroupBrowser;
import ixmelor.esm.att.p.b.GroupEdit;
import ixmelor.esm.att.p.b.GroupList;
import ixmelor.esm.att.p.b.RangeBrowser;
import ixmelor.esm.att.p.b.RangeEdit;
import ixmelor.esm.att.p.b.RangeList;
import ixmelor.esm.att.p.b.WorkDayCalendar;
import ixmelor.esm.att.p.b.WorkDaySetting;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.carry.PageGroup;
import ixmelor.mvc.carry.PageKeyMethod;
import ixmelor.mvc.carry.URLFlagType;
import ixmelor.mvc.common.GuardExecuter;
import ixmelor.mvc.i.ErrorPage;
import ixmelor.mvc.i.Executer;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.Logger;
import ixmelor.txt.common.MoneyFormat;
import ixmelor.txt.sc.RK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

/**
 * 网络层实现
 * MVC WEB Layer Implements;
 */
public class RequestSender extends HttpServlet implements ErrorPage {

	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Set before anything reads parameters, so they decode with the configured charset (GBK
		// unless the requestencoding init parameter says otherwise).
		request.setCharacterEncoding(requestEncoding);

		PageKeyMethod pkm = null;
		Page page = null;
		try {
			pkm = url2PKM(request, response);
			PageContext pageContext = null;
			// The factory is fetched once and kept in a static field for later requests.
			if (jspFactory == null) {
				jspFactory = JspFactory.getDefaultFactory();
			}
			// A failure here is swallowed, so executers may receive a null PageContext.
			try {
				pageContext = jspFactory.getPageContext(this, request, response, null, true, 8192, true);
			} catch (Exception e) {
			}
			// Passing this as the last argument lets GuardExecuter use this servlet as its
			// ErrorPage.
			page = GuardExecuter.execute(pageGroupToExecuterType(pkm.getPageKey()), pkm.getFloatStrings(), pkm.getMethod(), request, response, application, pageContext,
					this);
		} catch (Throwable e) {
			// Every Throwable lands here, including an ExecuteFail from a page key with no group.
			// Logging errors are ignored so that an error page is still produced.
			try {

				Logger.logException("Ixmelor MVC Error", e);

			} catch (Throwable ee) {
			}

			try {
				// errorPage holds a class name, by default this class, so a new instance is
				// created reflectively. If loading, instantiating or rendering throws, this
				// instance's own errorPage is used instead.
				ErrorPage p = (ErrorPage) Class.forName(errorPage).newInstance();
				page = p.errorPage(request, response, e);
			} catch (Throwable ee) {
				page = errorPage(request, response, e);
			}

		}

		// The type is matched literally against these four strings; any other type sends nothing.
		if ("Redirect".equals(page.getType())) {
			response.sendRedirect(page.getURL());
		} else if ("Forword".equals(page.getType())) {
			request.getRequestDispatcher(page.getURL()).forward(request, response);
		} else if ("Write".equals(page.getType())) {
			// For Write and JSON pages, getURL carries the body text rather than a URL. The
			// content-type charset comes from responseEncoding, while the writer's encoding comes
			// from the page.
			response.setContentType("text/html; charset=" + getResponseEncoding());
			response.setCharacterEncoding(page.getEncoding());
			response.getWriter().write(page.getURL());
		} else if ("JSON".equals(page.getType())) {
			response.setContentType("application/json");
			// JSON bytes are encoded with the page's encoding and written straight to the output
			// stream.
			response.getOutputStream().write(page.getURL().getBytes(page.getEncoding()));
		}

	}

	/**
	 * Accepts two URL styles after stripping the context path and its following slash. With a
	 * trailing flag (".c"), dots separate key and method. With a leading flag ("c/"), slashes
	 * separate them. The flag seen is stored in the static fields UEF/UBF and UFT.
	 */
	private PageKeyMethod url2PKM(HttpServletRequest request, HttpServletResponse response) {

		PageKeyMethod pageKeyMethod = new PageKeyMethod();
		String s = request.getRequestURI();
		s = s.substring(request.getContextPath().length() + 1);

		// Example: context "/app" and URI "/app/user.list.c" give s "user.list.c", then UEF ".c"
		// and s "user.list". That yields key "user" and method "list". Without an inner dot,
		// "user.c" gives key "user" and the executer's default method.
		if (s.lastIndexOf(".") > -1) {
			UEF = s.substring(s.lastIndexOf("."));
			UFT = URLFlagType.End;
			s = s.substring(0, s.lastIndexOf("."));
			if (s.indexOf(".") > -1) {
				pageKeyMethod.setPageKey(s.substring(0, s.lastIndexOf(".")));
				pageKeyMethod.setMethod(s.substring(s.indexOf(".") + 1));
			} else {
				pageKeyMethod.setPageKey(s);
				pageKeyMethod.setMethod(getExecuterDefaultMethod(s));
			}
		} else if (s.indexOf("/") > -1) {
			// Example: "/app/c/user/list" gives s "c/user/list", then UBF "/c/" and s "user/list",
			// so key "user" and method "list". The last slash splits, so "c/a/b/list" gives key
			// "a/b" and method "list".
			UBF = "/" + s.substring(0, s.indexOf("/") + 1);
			UFT = URLFlagType.Begin;
			s = s.substring(s.indexOf("/") + 1);
			if (s.lastIndexOf("/") > -1) {
				pageKeyMethod.setPageKey(s.substring(0, s.lastIndexOf("/")));
				pageKeyMethod.setMethod(s.substring(s.lastIndexOf("/") + 1));
			} else {

				// A lone segment such as "c/item42view" is resolved with wildcard matching. The
				// matched group's own key becomes the page key, so later lookups are exact.
				PageGroup pageGroup = getPageGroup(s, true);
				String pageKey = pageGroup.getKey();
				pageKeyMethod.setPageKey(pageKey);
				pageKeyMethod.setMethod(getExecuterDefaultMethod(pageKey));

				// Each "?" in the page key stands for a variable part of the URL
				if (pageKey.indexOf("?") > -1) {
					String[] kss = pageKey.split("[?]");
					// split drops trailing empty strings, so a trailing "?" adds no element and is
					// counted separately.
					int floatLength = kss.length - 1;
					if (pageKey.startsWith("?")) {
						floatLength++;
					}
					if (pageKey.endsWith("?")) {
						floatLength++;
					}
					String[] floatStrings = new String[floatLength];
					int k = 0;
					if (pageKey.startsWith("?")) {
						floatStrings[k] = s.substring(0, s.indexOf(kss[0]));
						k++;
					}
					for (int i = 0; i < kss.length - 1; i++) {
						// Each middle variable is the text between the end of one literal segment
						// and the start of the next, found by first occurrence. Example: key
						// "item?view" with s "item42view" gives kss ["item","view"], and the
						// substring from 4 to 6 is "42".
						floatStrings[k] = s.substring(s.indexOf(kss[i]) + kss[i].length(), s.indexOf(kss[i + 1]));
						k++;
					}
					if (pageKey.endsWith("?")) {
						// A trailing variable takes everything after the last literal segment. Key
						// "item?" with s "item42" gives "42".
						floatStrings[k] = s.substring(s.indexOf(kss[kss.length - 1]) + kss[kss.length - 1].length());
						k++;
					}
					pageKeyMethod.setFloatStrings(floatStrings);
				}

			}
		}

		// A URI with neither a dot nor a slash leaves key and method unset. The later lookup of a
		// null key then throws ExecuteFail into the error path.
		return pageKeyMethod;

	}

	/**
	 * <pre>
	 * 获取执行者默认方法；
	 * Get Executer Default Method;
	 * </pre>
	 */
	private synchronized String getExecuterDefaultMethod(String pageKey) {
		// One Executer instance per page key is created with CarryIO.getInstance and cached only
		// to ask for its default method. The cache is not cleared by cleanLoadPageGroups.
		if (!ExecuterMap.containsKey(pageKey)) {
			Executer executer = CarryIO.getInstance(getPageGroup(pageKey, false).getExecuter());
			ExecuterMap.put(pageKey, executer);
		}
		return ExecuterMap.get(pageKey).defaultMethod();
	}

	/**
	 * Exact lookup with no wildcard matching. Returns the class that GuardExecuter will
	 * instantiate and run.
	 */
	private Class<? extends Executer> pageGroupToExecuterType(String pageKey) {
		return getPageGroup(pageKey, false).getExecuter();
	}

	/**
	 * <pre>
	 * 根据Page Key获取执行者信息
	 * GET Page Group by Page Key
	 * </pre>
	 * Lookups and rebuilds hold the same lock, so no lookup sees the table while it is rebuilt.
	 */
	private synchronized PageGroup getPageGroup(String pageKey, boolean likeable) {
		// Builds the table on first use, or after cleanLoadPageGroups set it to null.
		if (pageGroups == null) {
			initPageGroup();
		}
		String groupID = pageKey;
		// KEY Index
		boolean containsGroup = pageGroups.containsKey(groupID);
		// Wildcard match: each "?" in a stored key becomes "[\\d\\D]+", meaning one or more of any
		// character, and the rest of the key is read as regex syntax. Replacing all matches in the
		// request key with a random RK.rk() token leaves exactly that token only if the pattern
		// covers the whole key. Example: "item?view" matches "item42view". With no break, the last
		// matching key in map iteration order is kept.
		if (!containsGroup && likeable && pageGroups != null) {
			String rk = RK.rk();
			for (String s : pageGroups.keySet()) {
				if (s.indexOf("?") >= 0 && rk.equals(pageKey.replaceAll(s.replaceAll("[?]", "[\\\\d\\\\D]+"), rk))) {
					containsGroup = true;
					groupID = s;
				}
			}
		}
		// On a miss the table is rebuilt once, picking up executers that are new since the last
		// build, before the final attempt.
		if (pageGroups == null || !containsGroup) {
			if (pageGroups == null) {
				pageGroups = new HashMap<String, PageGroup>();
			}
			initPageGroup();
		}
		if (pageGroups == null) {
			throw new ExecuteFail("Unable To Load Page Groups;\n加载执行者信息失败;");
		}
		// After a rebuild the group is found by exact id, which may be a wildcard key matched
		// above. Otherwise the wildcard scan runs again and returns the first match.
		if (pageGroups.containsKey(groupID)) {
			return pageGroups.get(groupID);
		} else if (likeable) {
			String rk = RK.rk();
			for (String s : pageGroups.keySet()) {
				if (s.indexOf("?") >= 0 && rk.equals(pageKey.replaceAll(s.replaceAll("[?]", "[\\\\d\\\\D]+"), rk))) {
					return pageGroups.get(s);
				}
			}
		}
		// Reached when nothing matches even after the rebuild; service catches this and shows the
		// error page.
		throw new ExecuteFail("Unable To Load Page Group [" + groupID + "];" + "\n加载执行者[" + groupID + "]信息失败;");
	}

	/**
	 * Always starts from a new map. Executers come from the comma-separated packages in
	 * packageOfExecuters, or from a scan of all packages when none are set and autoAllPackageScan
	 * is true. Built-in executers are added last with plain put, so they replace any scanned group
	 * with the same key.
	 */
	private synchronized void initPageGroup() {
		pageGroups = new HashMap<String, PageGroup>();
		List<Executer> executers = new ArrayList<Executer>();
		if (null != packageOfExecuters) {
			for (String p : packageOfExecuters.split(",")) {
				executers.addAll(ImplementsLoader.getImplements(Executer.class, p));
			}
		} else if (autoAllPackageScan) {
			System.out.println("No Package Of Executer.");
			System.out.println("Try Scan All Package.");
			executers.addAll(ImplementsLoader.getImplements(Executer.class));
		}
		for (Executer e : executers) {
			// Executers without a page group, or whose group has no executer class, are skipped.
			if (e.pageGroup() != null && e.pageGroup().getExecuter() != null) {
				PageGroup p = e.pageGroup();
				String pageKey = p.getKey();
				// Runs of "?" collapse to a single "?". Looping is needed because one pass turns
				// "???" into "??", and the next pass makes it "?".
				while (pageKey.indexOf("??") > -1) {
					pageKey = pageKey.replaceAll("[?][?]", "?");
				}
				// Registering the same group twice is accepted. Two different groups under one
				// collapsed key null the table and abort the build, so the next lookup rebuilds
				// and fails again until the clash is removed.
				if (pageGroups.containsKey(pageKey) && !pageGroups.get(pageKey).equals(e.pageGroup())) {
					String existedPageGroupInfo = String.valueOf(pageGroups.get(pageKey));
					cleanLoadPageGroups();
					throw new ExecuteFail("Repeated Key." + "\nThere Is Executers Named [" + pageKey + "] :" + "\n" + existedPageGroupInfo + "\n" + e.pageGroup());
				}
				pageGroups.put(pageKey, e.pageGroup());
			}
		}
		innerExecuters();
		innerDeprecationExecuters();
	}

	/**
	 * The order matters only when two classes share a PageKey: the later put wins.
	 */
	private void innerExecuters() {
		innerExecuters(ECADeployer.class);
		innerExecuters(CBB.class);
		innerExecuters(LogReader.class);
		innerExecuters(LogReader4DB.class);
		innerExecuters(E8BrowserComboBoxDataFrom.class);
		innerExecuters(SimpleTopTab.class);
		innerExecuters(SQLCatcher.class);
		innerExecuters(SQLRunner.class);
		innerExecuters(CLASSINITTESTER.class);
		innerExecuters(DPLister.class);
		innerExecuters(DPEditer.class);
		innerExecuters(RequestByXMLTopTab.class);
		innerExecuters(RequestByXMLServiceManager.class);
		innerExecuters(WDTRLister.class);
		innerExecuters(WDTREditer.class);
		innerExecuters(FMKList.class);
		innerExecuters(FMKShow.class);
		innerExecuters(DCPLister.class);
		innerExecuters(DCPListerList.class);
		innerExecuters(DCPListerEdit.class);
		innerExecuters(MoneyFormat.class);
		innerExecuters(ERDMCList.class);
		innerExecuters(ERDMCEdit.class);
		innerExecuters(WorkflowModelList.class);
		innerExecuters(WorkflowModelEdit.class);
		innerExecuters(WorkflowModelFieldSetting.class);
		innerExecuters(WorkflowFieldBrowser.class);
		innerExecuters(WorkflowVersionList.class);
		innerExecuters(WorkflowModelFieldBrowser.class);
		innerExecuters(RequestDataLooker.class);
		innerExecuters(ActionModel2DeployEdit.class);
		innerExecuters(ActionModel2DeployList.class);
		innerExecuters(ActionModel2Edit.class);
		innerExecuters(ActionModel2FieldEdit.class);
		innerExecuters(ActionModel2List.class);
		innerExecuters(ACIEdit.class);
		innerExecuters(ACIList.class);
		innerExecuters(ALTypeEdit.class);
		innerExecuters(ALTypeList.class);
		innerExecuters(GroupBrowser.class);
		innerExecuters(GroupEdit.class);
		innerExecuters(GroupList.class);
		innerExecuters(RangeBrowser.class);
		innerExecuters(RangeEdit.class);
		innerExecuters(RangeList.class);
		innerExecuters(WorkDayCalendar.class);
		innerExecuters(WorkDaySetting.class);
	}

	/**
	 * Registered after the other built-ins, so on a shared key these classes take precedence.
	 */
	private void innerDeprecationExecuters() {
		innerExecuters(ActionModelBrowser.class);
		innerExecuters(ActionModelDeployEdit.class);
		innerExecuters(ActionModelDeployList.class);
		innerExecuters(ActionModelEdit.class);
		innerExecuters(ActionModelFieldBrowser.class);
		innerExecuters(ActionModelFieldEdit.class);
		innerExecuters(ActionModelList.class);
	}

	private void innerExecuters(String pageKey, Class<? extends ixmelor.mvc.a.Executer> c) {
		pageGroups.put(pageKey, ixmelor.mvc.a.Executer.pageGroup(pageKey, c));
	}

	/**
	 * getFields returns only public fields, including inherited ones. The current value of a
	 * static field named exactly PageKey is read, so ECADeployer.PageKey as set in init is the key
	 * registered. Any exception, such as a non-String value, silently leaves the class
	 * unregistered.
	 */
	private void innerExecuters(Class<? extends ixmelor.mvc.a.Executer> c) {
		for (Field f : c.getFields()) {
			if ("PageKey".equals(f.getName()) && Modifier.isStatic(f.getModifiers())) {
				try {
					String pageKey = (String) f.get(null);
					innerExecuters(pageKey, c);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		// Kept in static fields, which the two getters below return in place of the superclass's
		// copies.
		servletConfig = config;
		application = config.getServletContext();

		// Names are compared lowercased. Names starting with executer, loading or show are
		// prefixes, so several such parameters join with commas in enumeration order; for example,
		// executer1=a.b and executer2=c.d give "a.b,c.d". pagedatalog and unableallpackagescan act
		// on their presence alone, whatever their value.
		Enumeration<?> params = config.getInitParameterNames();
		while (params.hasMoreElements()) {
			String key = params.nextElement().toString();
			String equalsKey = key.toLowerCase();
			if (equalsKey.indexOf("executer") == 0) {
				String p = packageOfExecuters == null ? config.getInitParameter(key) : packageOfExecuters + "," + config.getInitParameter(key);
				packageOfExecuters = p;
			} else if (equalsKey.indexOf("loading") == 0) {
				String p = packageOfLoadings == null ? config.getInitParameter(key) : packageOfLoadings + "," + config.getInitParameter(key);
				packageOfLoadings = p;
			} else if (equalsKey.indexOf("show") == 0) {
				String p = packageOfShows == null ? config.getInitParameter(key) : packageOfShows + "," + config.getInitParameter(key);
				packageOfShows = p;
			} else if ("pagedatalog".equals(equalsKey)) {
				pageDataLog = true;
			} else if ("requestencoding".equals(equalsKey)) {
				requestEncoding = config.getInitParameter(key);
			} else if ("responseencoding".equals(equalsKey)) {
				responseEncoding = config.getInitParameter(key);
			} else if ("ecadeployer".equals(equalsKey)) {
				// This must run before the build at the end of init, because ECADeployer's PageKey
				// is read reflectively when the table is built.
				ECADeployer.PageKey = config.getInitParameter(key);
			} else if ("ecologyversion".equals(equalsKey)) {
				ECPExecuter.addEP("EcologyVersion", config.getInitParameter(key));
			} else if ("errorpage".equals(equalsKey)) {
				errorPage = config.getInitParameter(key);
			} else if ("unableallpackagescan".equals(equalsKey)) {
				autoAllPackageScan = false;
			}
		}
		// A build failure is only logged, so init still completes. A request then rebuilds the
		// table on its first lookup or on a miss, and any repeated failure reaches the error page.
		try {
			initPageGroup();
		} catch (Throwable e) {
			try {
				Logger.logException("MVC Init Fail.", e);
			} catch (Throwable ee) {
			}
		}
	}

	@Override
	public ServletConfig getServletConfig() {
		return servletConfig;
	}

	@Override
	public ServletContext getServletContext() {
		return application;
	}

	/**
	 * <pre>
	 * 使已加载的执行者信息失效，下次请求时重新加载；
	 * Invalidates the loaded page groups so that they
	 * are loaded again on the next request;
	 * </pre>
	 */
	public static void cleanLoadPageGroups() {
		pageGroups = null;
	}

	public static String getRequestEncoding() {
		return requestEncoding;
	}

	/**
	 * Used as the charset declared in the content type of Write pages.
	 */
	public static String getResponseEncoding() {
		return responseEncoding;
	}

	@Override
	public Page errorPage(HttpServletRequest request, HttpServletResponse response, Throwable e) {
		// The message and the exception details are both HTML-escaped, with newlines turned into
		// <br/>. An inline script shows or hides the details div as the More/Hide link is clicked.
		return Page.write("<html><title>Ixmelor MVC Error</title><body>Ixmelor MVC Error : <br/>"
				+ (e != null && e.getMessage() != null ? escapeHtml(e.getMessage()).replaceAll("\n", "<br/>") : "<br/>")
				+ " [<a id=\"soh\" href=\"javascript:\" onclick=\"more()\">More</a>]<br/>"
				+ "<script type=\"text/javascript\">" + "function more(){"
				+ "if ('none' == document.getElementById('more').style.display){"
				+ "document.getElementById('more').style.display = 'block';"
				+ "document.getElementById('soh').innerHTML = 'Hide';" + "} else {"
				+ "document.getElementById('more').style.display = 'none';"
				+ "document.getElementById('soh').innerHTML = 'More';" + "}" + "}"
				+ "</script>" + "<div id=\"more\" style=\"display : none;\">"
				+ escapeHtml(String.valueOf(Information.exceptionInfo(e, 1))).replaceAll("\n", "<br/>") + "</div>" + "</body>" + "</html>");
	}

	/**
	 * 转义HTML特殊字符;
	 */
	private static String escapeHtml(String s) {
		// "&" is replaced first so the entities added by the later replacements are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * REQUEST编码格式;
	 * <p>
	 * 默认 : <code>GBK</code>;
	 * </p>
	 */
	private static String requestEncoding = "GBK";

	/**
	 * RESPONSE编码格式;
	 * <p>
	 * 默认 : <code>GBK</code>;
	 * </p>
	 */
	private static String responseEncoding = "GBK";

	/**
	 * 执行者包路径;
	 * <p>
	 * MVC框架下所有执行者所述的包路径;<br>
	 * 以逗号分隔;
	 * </p>
	 */
	private static String packageOfExecuters = null;

	/**
	 * 加载者包路径;
	 * <p>
	 * MVC框架下所有加载者所述的包路径;<br>
	 * 以逗号分隔;
	 * </p>
	 */
	public static String packageOfLoadings = null;

	/**
	 * 显示者包路径;
	 * <p>
	 * MVC框架下所有显示者所述的包路径;<br>
	 * 以逗号分隔;
	 * </p>
	 */
	public static String packageOfShows = null;

	/**
	 * 是否允许全包路径扫描;
	 */
	public static boolean autoAllPackageScan = true;

	/**
	 * URL End Flag;
	 */
	public static String UEF = ".c";

	/**
	 * URL Begin Flag;
	 */
	public static String UBF = "/c/";

	/**
	 * URL Flag Type;
	 */
	public static URLFlagType UFT;

	/**
	 * 错误页面执行器类名
	 */
	public static String errorPage = RequestSender.class.getName();

	/**
	 * 是否输出请求接口的数据;<br>
	 * 主要用于开发环境时使用；
	 */
	public static boolean pageDataLog = false;

	/**
	 * 页面执行器信息容器;<br>
	 * Page Executer Infomation Collection;
	 */
	private static Map<String, PageGroup> pageGroups = null;

	/**
	 * Static and set in init, so getServletConfig returns the config of the most recent init.
	 */
	private static ServletConfig servletConfig = null;

	private static ServletContext application = null;

	/**
	 * Filled on the first request that reaches service.
	 */
	private static JspFactory jspFactory = null;

	/**
	 * Keyed by page key and filled only under the synchronized getExecuterDefaultMethod. It is not
	 * reset when the page-group table is rebuilt.
	 */
	private static Map<String, Executer> ExecuterMap = new HashMap<String, Executer>();

}
