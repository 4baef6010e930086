/*
 * Renders an ECP page as one HTML string. __ runs guard (user lookup, right check, breakPage). On
 * E8 it then redirects into a tab frame unless the request already came from one. Otherwise it
 * calls HTMLBody, HTMLAbove and both moreMenus hooks before writing the head, scripts, title bar,
 * buttons and menus. Host helpers that write to the response writer get a wrapper, so their output
 * lands in the same buffer. Subclasses register p2j scripts keyed by the Msg parameter and fetch
 * the matching one with p2jx.
 */
package ixmelor.ecp;

import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.eca.script.ScriptLoader;
import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TabPageRegister;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.TopButton;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.ebp.E7BP_title;
import ixmelor.ecp.ebp.E8BP_moreMenu;
import ixmelor.ecp.ebp.E8BP_title;
import ixmelor.ecp.p.implemented.SimpleTopTab;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import weaver.hrm.HrmUserVarify;
import weaver.hrm.User;

/**
 * <pre>
 * ECP页面模板；
 * The page template: user, permission, breakPage, the E7/E8 title, top buttons and the right-click
 * menu, then HTMLAbove() + HTMLBody(). The whole page is returned as one Write page.
 * </pre>
 */
public abstract class ECP extends ECPHtml {

	/** 当前用户，渲染时取得。 */
	protected User user;
	/** 页面主表单的名称，也是提交函数 formKey+"Submit" 的前缀。 */
	protected String formKey = "ecpForm";
	/**
	 * Database handle that isRoles queries through; subclasses can use it for their own queries.
	 */
	protected CMD defaultCMD = EcologyDB.db();
	/** EcologyVersion (7/8)。 */
	protected String EV = ep("EcologyVersion");
	/** base64.js 以UTF-8编码提交的文字按此解码。 */
	protected static final String EncodingRequest = "UTF-8";

	// ----------------------------------------------------------------- 模板方法

	protected abstract String HTMLBody();

	protected String HTMLAbove() {
		return "";
	}

	protected String pageTitle() {
		return "";
	}

	protected TopTitle topTitle() {
		return new TopTitle(pageTitle());
	}

	/**
	 * @return null 继续渲染页面，否则返回的页面。
	 */
	protected Page breakPage() {
		return null;
	}

	protected MoreMenu[] moreMenus() {
		return null;
	}

	protected void moreMenus(List<MoreMenu> menus) {
	}

	protected TabPageRegister topTabRegister() {
		return null;
	}

	protected String simpleTopTabURL() {
		return EU(this);
	}

	// ----------------------------------------------------------------- 渲染

	public Page list() throws Exception {
		return __();
	}

	/**
	 * 用户、权限与 breakPage 的检查；不通过时返回要显示的页面，否则 null
	 */
	protected Page guard() throws Exception {
		user = HrmUserVarify.getUser(request, response);
		// Access is refused when no user is logged in, or when powerString is non-empty and the
		// user lacks that right. An empty powerString skips the right check.
		if (user == null || ECR.hasCondition(powerString()) && !HrmUserVarify.checkUserRight(powerString(), user)) {
			return Page.redirect("/notice/noright.jsp");
		}
		return breakPage();
	}

	protected Page __() throws Exception {
		Page bp = guard();
		if (bp != null) return bp;
		boolean e8 = "8".equals(ep("EcologyVersion"));
		TopTitle tt = topTitle();
		// A null topTitle still gives a name for the head, but it is disabled so no title bar is
		// drawn.
		if (tt == null) tt = new TopTitle(pageTitle()).setEnable(false);
		// E8: the page is shown inside a tab frame, unless it is already in one.
		if (e8 && !hasTopTab()) {
			TabPageRegister reg = topTabRegister();
			StringBuilder u = new StringBuilder(request.getContextPath());
			if (reg != null) {
				// With a registered tab, the tab class URL carries the tab page URL in _tab plus
				// each registered parameter, all URL-encoded.
				u.append(EU(reg.getTopTab())).append("?_tab=").append(enc(reg.getTabPage().getUrl()));
				for (Map.Entry<String, String> p : reg.getParameters().entrySet())
					u.append("&").append(enc(p.getKey())).append("=").append(enc(p.getValue()));
			} else {
				String q = request.getQueryString();
				// Otherwise SimpleTopTab frames this page: _url is simpleTopTabURL plus the
				// current query string, along with the title name and icon.
				u.append(EU(SimpleTopTab.class)).append("?_url=").append(enc(simpleTopTabURL() + (ECR.hasCondition(q) ? "?" + q : "")))
						.append("&_name=").append(enc(tt.getName())).append("&_icon=").append(enc(TabPage.logo728(tt.getImageFile())));
			}
			return Page.redirect(u.toString());
		}
		// The body first: it may register p2j scripts or change what the menus show.
		String body = HTMLBody(), above = HTMLAbove();
		MoreMenu[] mm = moreMenus();
		List<MoreMenu> menus = new ArrayList<MoreMenu>();
		moreMenus(menus);

		// The host helpers write to response.getWriter(): they write into this page instead.
		StringWriter sw = new StringWriter();
		final PrintWriter out = new PrintWriter(sw);
		// Only getWriter is overridden; every other call reaches the real response.
		HttpServletResponse r = new HttpServletResponseWrapper(response) {
			@Override
			public PrintWriter getWriter() {
				return out;
			}
		};
		out.write("<!DOCTYPE html>\n<html><head><title>" + ECR.ns(tt.getName()) + "</title>\n");
		// relationFile_* emit each URL once per instance, so a link the body already added is not
		// written again.
		out.write(e8 ? relationFile_Css("/wui/theme/ecology8/skins/default/wui_wev8.css") + relationFile_Javascript("/js/jquery/jquery_wev8.js")
				: relationFile_Javascript("/js/jquery/jquery.js"));
		// Fills the cw.js placeholders (the UEF marker, the Ecology version, and UserInterface as
		// 0), then removes text from // to the end of each line.
		out.write(X.JavaSctipt(ScriptLoader.load("cw.js").replaceAll("'.c'/[*]UEF[*]/", "'" + RequestSender.UEF + "'/*UEF*/")
				.replaceAll("EcologyVersion", ECR.ns(ep("EcologyVersion"))).replaceAll("UserInterface", "0").replaceAll("//.*", "")) + "");
		out.write("\n</head>\n<body>\n");
		List<TopButton> buttons = new ArrayList<TopButton>();
		if (e8) {
			E8BP_title.tt(tt.getName(), user, request, r, application, getClass(), pageContext);
			for (MoreMenu m : all(mm, menus))
				if (m.isInTop()) tt.addTopButton(m);
			buttons.addAll(tt.getTopButtons());
			// The first button gets the style for the leftmost top button.
			if (!buttons.isEmpty()) buttons.get(0).setCssClass("e8_btn_top_first");
			// The top bar is written only if the title is enabled or there is at least one button.
			if (tt.isEnable() || !buttons.isEmpty()) {
				out.write("\n<div class=\"e8_top\"><table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
				if (tt.isEnable()) out.write(X.Img(TabPage.logo728(tt.getImageFile())).addAttr("align", "absmiddle") + "&nbsp;<span id=\"objName\">" + ECR.ns(tt.getName()) + "</span>");
				out.write("</td><td align=\"right\">");
				for (TopButton b : buttons) out.write(b + "&nbsp;");
				out.write("</td></tr></table></div>\n");
			}
			E8BP_moreMenu.moreMenu(user, mm, menus, request, r);
		} else {
			// E7 has no right-click menu helper: every menu becomes a button under the title.
			if (tt.isEnable())
				E7BP_title.tt(tt.getName(), tt.getImageFile(), tt.help(), user, request, r, application, getClass());
			buttons.addAll(tt.getTopButtons());
			// Every menu, array entries then list entries, is appended after the title's own
			// buttons.
			for (MoreMenu m : all(mm, menus))
				buttons.add(new TopButton(m.getName(), m.getScriptMethod()));
			if (!buttons.isEmpty()) {
				out.write("\n<div class=\"topmenuTable\">");
				for (TopButton b : buttons) out.write(b + "&nbsp;");
				out.write("</div>\n");
			}
		}
		// HTMLAbove output goes before the body output, even though the body was computed first.
		out.write("\n" + ECR.ns(above) + "\n" + ECR.ns(body) + "\n</body>\n</html>");
		// Flushes so that nothing stays buffered in the PrintWriter before the StringWriter is
		// read.
		out.flush();
		return Page.write(sw.toString());
	}

	/**
	 * Array entries come first, then list entries; null entries in either are skipped.
	 */
	private static List<MoreMenu> all(MoreMenu[] mm, List<MoreMenu> menus) {
		List<MoreMenu> a = new ArrayList<MoreMenu>();
		if (mm != null) for (MoreMenu m : mm) if (m != null) a.add(m);
		for (MoreMenu m : menus) if (m != null) a.add(m);
		return a;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(ECR.ns(s), "UTF-8");
	}

	// ----------------------------------------------------------------- 保存结果提示 (p2j)

	public static enum p2jKey {
		Msg
	}

	public static enum p2jValue {
		Success, Fail, Unique;
		/**
		 * 当前请求带有此结果值。
		 */
		public boolean x(ECPExecuter page) {
			// Compares the constant name with the Msg request parameter, so Msg=Success matches
			// Success.
			return toString().equals(page.rp(p2jKey.Msg));
		}
	}

	private Map<String, String> p2js = new HashMap<String, String>();

	/**
	 * 登记请求参数 k 为 value 时执行的脚本，替换此前的登记。
	 */
	protected void p2j(p2jKey k, Object value, String script) {
		// The key has the form name=value, such as Msg=Success; p2jx looks scripts up in the same
		// form.
		p2js.put(k + "=" + value, script);
	}

	protected void p2alert(p2jKey k, Object value, String html) {
		// The html text is placed inside a single-quoted JavaScript string passed to _E.e8o.alert.
		p2j(k, value, "_E.e8o.alert('" + html + "');");
	}

	protected void p2success() {
		p2alert(p2jKey.Msg, p2jValue.Success, p2successText());
	}

	protected void p2fail() {
		p2alert(p2jKey.Msg, p2jValue.Fail, p2failText());
	}

	protected String p2successText() {
		return "操作成功";
	}

	protected String p2failText() {
		return "操作失败";
	}

	/**
	 * @return 带结果值的URL参数，如 "Msg=Success"。
	 */
	protected String p2jUPMsg(Object value) {
		return p2jKey.Msg + "=" + value;
	}

	/**
	 * @return 当前请求结果值所登记的脚本，没有时为""。
	 */
	protected String p2jx() {
		StringBuilder s = new StringBuilder();
		for (p2jKey k : p2jKey.values()) {
			// Uses the current request's value for each key, so only the script registered for
			// that exact value is emitted.
			String script = p2js.get(k + "=" + rp(k));
			if (script != null) s.append(script);
		}
		// Wrapped in a script element only when some script matched.
		return s.length() == 0 ? "" : X.JavaSctipt(s.toString()) + "";
	}

	// ----------------------------------------------------------------- 角色与权限

	/**
	 * 当前用户拥有任一角色(角色名称或角色标识)。
	 */
	protected boolean isRoles(String... rolesNames) {
		if (user == null || rolesNames == null || rolesNames.length == 0) return false;
		StringBuilder in = new StringBuilder();
		// Parameter layout is the user ID, then the names for RolesName, then the same names again
		// for RolesMark. Two names a and b give [uid, a, b, a, b], and in becomes ?,?.
		Object[] vs = new Object[rolesNames.length * 2 + 1];
		vs[0] = user.getUID() + "";
		for (int i = 0; i < rolesNames.length; i++) {
			in.append(i == 0 ? "?" : ",?");
			vs[i + 1] = vs[i + 1 + rolesNames.length] = rolesNames[i];
		}
		// True when the user belongs to at least one role whose name or mark matches.
		return SQL.select(SQL.sql.array("select count(1) t from HrmRoleMembers where resourceid = ? and roleid in"
				+ " (select id from HrmRoles where RolesName in (" + in + ") or RolesMark in (" + in + "))", vs), defaultCMD).getInt("t", 0) > 0;
	}

	/**
	 * 页面权限标识(SystemRightDetail.rightdetail)；""则不检查权限。
	 */
	public String powerString() {
		return "";
	}

	public int powerAutoCreateGroupID() {
		return 0;
	}

	public String powerAutoCreateGroupKey() {
		return "";
	}

	public String powerAutoCreateGroupName() {
		return "";
	}

	public int powerAutoCreateID() {
		return 0;
	}

	/**
	 * @return 在宿主权限表中创建本页面权限的SQL。
	 */
	public String createPowerSQL(int powerID) {
		// Takes topTitle's name if there is one, else pageTitle; single quotes are doubled for the
		// SQL literals.
		String n = ECR.ns(topTitle() == null ? pageTitle() : topTitle().getName()).replace("'", "''");
		// The three inserts share powerID as their id, and the right detail is powerString.
		return "------- ECP Power [" + powerString() + " | " + n + "] -------\n"
				+ "insert into SystemRights(id,rightdesc,righttype) values ('" + powerID + "','" + n + "','0');\n"
				+ "insert into SystemRightsLanguage(id,languageid,rightname,rightdesc) values ('" + powerID + "','7','" + n + "','" + n + "');\n"
				+ "insert into SystemRightDetail(id,rightdetailname,rightdetail,rightid) values ('" + powerID + "','" + n + "','" + powerString() + "','" + powerID + "');";
	}

	public String createPowerSQL() {
		// Uses powerAutoCreateID, which is 0 unless a subclass overrides it.
		return createPowerSQL(powerAutoCreateID());
	}

}
