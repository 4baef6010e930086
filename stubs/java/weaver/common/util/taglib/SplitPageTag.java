// Stands in for the host's table renderer (its list tag): reads the TableString XML, runs its SQL (or its data source) against the host DB, pages it, and writes a plain HTML table.
package weaver.common.util.taglib;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import weaver.conn.RecordSet;
import weaver.hrm.HrmUserVarify;
import weaver.hrm.User;

/**
 * The list tag. Its XML: {@code <table instanceid tabletype pagesize [datasource sourceparams]>
 * <sql backfields sqlform sqlwhere sqlorderby sqlsortway sqlprimarykey/> <head><col text width [column]
 * [href target linkkey linkvaluecolumn] [transmethod otherpara]/>...</head> [<operates width><operate text href
 * target linkkey linkvaluecolumn/>...</operates>]</table>}. The page number comes in the request parameter
 * {@value #PageParameter}; the paging links post the page's search form (window._form()) when there is one.
 */
public class SplitPageTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	public static final String PageParameter = "_page";
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)((?:\\s+[\\w-]+\\s*=\\s*\"[^\"]*\")*)\\s*/?>");
	private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

	private String tableString;
	private boolean top = true, bottom = true, debug;

	public void setTableString(String tableString) {
		this.tableString = tableString;
	}

	public void setIsShowTopInfo(String s) {
		top = "true".equals(s);
	}

	public void setIsShowBottomInfo(String s) {
		bottom = "true".equals(s);
	}

	public void setMode(String mode) {
		debug = "debug".equals(mode);
	}

	/** The host's own Excel export button is not offered here (pages export through their menus). */
	public void setShowExpExcel(String s) {
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().write(render());
		} catch (JspException e) {
			throw e;
		} catch (Exception e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	private String render() throws Exception {
		Map<String, String> table = null, sql = null, operates = null;
		List<Map<String, String>> cols = new ArrayList<Map<String, String>>(), ops = new ArrayList<Map<String, String>>();
		Matcher m = ELEMENT.matcher(tableString);
		while (m.find()) {
			Map<String, String> a = new HashMap<String, String>();
			for (Matcher am = ATTR.matcher(m.group(2)); am.find();)
				a.put(am.group(1).toLowerCase(), unHtml(am.group(2)));
			String n = m.group(1).toLowerCase();
			if ("table".equals(n) && table == null) table = a;
			else if ("sql".equals(n)) sql = a;
			else if ("col".equals(n)) cols.add(a);
			else if ("operates".equals(n)) operates = a;
			else if ("operate".equals(n)) ops.add(a);
		}
		if (table == null) throw new JspException("no <table> in the table string");
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String info;
		List<Map<String, String>> rows;
		if (sql == null) {
			info = v(table, "datasource") + "(" + v(table, "sourceparams") + ")";
			rows = dataSource(v(table, "datasource"), v(table, "sourceparams"), request, (HttpServletResponse) pageContext.getResponse());
		} else {
			StringBuilder s = new StringBuilder("select ").append(v(sql, "backfields")).append(" ").append(v(sql, "sqlform")).append(" ").append(v(sql, "sqlwhere"));
			String way = v(sql, "sqlsortway"), by = "";
			for (String o : v(sql, "sqlorderby").split(","))
				if (!"".equals(o.trim()) && !"null".equals(o.trim())) by += (by.length() > 0 ? ", " : "") + o.trim() + " " + way;
			if (!"".equals(v(sql, "sqlprimarykey"))) by += (by.length() > 0 ? ", " : "") + v(sql, "sqlprimarykey") + " " + way;
			if (by.length() > 0) s.append(" order by ").append(by);
			info = s.toString();
			rows = select(info);
		}
		String pk = v(sql == null ? table : sql, "sqlprimarykey"), type = v(table, "tabletype"), id = v(table, "instanceid");
		int size = Math.max(1, toInt(v(table, "pagesize"), 10)), pages = Math.max(1, (rows.size() + size - 1) / size);
		int page = Math.min(pages, Math.max(1, toInt(request.getParameter(PageParameter), 1)));
		boolean check = "checkbox".equals(type), radio = "radio".equals(type);

		StringBuilder o = new StringBuilder("<div class=\"xTable\" id=\"").append(attr(id)).append("\">");
		if (debug) o.append("<!-- ").append(info.replace("--", "- -")).append(" -->");
		if (top) o.append("<div class=\"e8_pageinfo\">共 ").append(rows.size()).append(" 条</div>");
		o.append("<table class=\"ListStyle\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr class=\"HeaderForXtalbe\">");
		if (check) o.append("<th width=\"3%\"><input type=\"checkbox\" onclick=\"var l=document.getElementsByName('chkInTableTag');for(var i=0;i<l.length;i++)l[i].checked=this.checked;\"/></th>");
		else if (radio) o.append("<th width=\"3%\"></th>");
		for (Map<String, String> c : cols)
			o.append("<th width=\"").append(attr(v(c, "width"))).append("\">").append(v(c, "text")).append("</th>");
		if (!ops.isEmpty()) o.append("<th width=\"").append(attr(v(operates, "width"))).append("\">操作</th>");
		o.append("</tr>");
		Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();
		for (int r = (page - 1) * size; r < Math.min(rows.size(), page * size); r++) {
			Map<String, String> row = rows.get(r);
			o.append("<tr class=\"").append(r % 2 == 0 ? "DataLight" : "DataDark").append("\">");
			if (check || radio)
				o.append("<td><input type=\"").append(type).append("\" name=\"chkInTableTag\" value=\"").append(attr(get(row, pk))).append("\"/></td>");
			for (Map<String, String> c : cols) {
				String t = get(row, v(c, "column"));
				if (!"".equals(v(c, "transmethod"))) t = trans(v(c, "transmethod"), t, para(v(c, "otherpara"), row), instances);
				if (!"".equals(v(c, "href"))) t = link(c, row, t);
				o.append("<td>").append(t).append("</td>");
			}
			if (!ops.isEmpty()) {
				o.append("<td>");
				for (Map<String, String> op : ops)
					o.append(link(op, row, v(op, "text"))).append("&nbsp;");
				o.append("</td>");
			}
			o.append("</tr>");
		}
		o.append("</table>");
		if (bottom) {
			o.append("<div class=\"e8_pageinfo\">第 ").append(page).append("/").append(pages).append(" 页");
			String[][] go = { { "首页", "1" }, { "上一页", (page - 1) + "" }, { "下一页", (page + 1) + "" }, { "尾页", pages + "" } };
			for (String[] g : go) {
				int p = Integer.parseInt(g[1]);
				o.append("&nbsp;").append(p < 1 || p > pages || p == page ? g[0] : "<a href=\"javascript:weaverTable_go(" + p + ")\">" + g[0] + "</a>");
			}
			o.append("</div><script type=\"text/javascript\">function weaverTable_go(p){var f=window._form?_form():null;"
					+ "if(f){var i=f.elements['" + PageParameter + "'];if(!i){i=document.createElement('input');i.type='hidden';i.name='" + PageParameter + "';f.appendChild(i);}i.value=p;f.submit();return;}"
					+ "var u=location.href.replace(/([?&])" + PageParameter + "=\\d*&?/,'$1').replace(/[?&]$/,'');"
					+ "location.href=u+(u.indexOf('?')<0?'?':'&')+'" + PageParameter + "='+p;}</script>");
		}
		return o.append("</div>").toString();
	}

	/** Rows of the SQL, keyed by lower-case column label. */
	private static List<Map<String, String>> select(String sql) throws JspException {
		RecordSet rs = new RecordSet();
		if (!rs.executeSql(sql)) throw new JspException(rs.getMsg() + "\n" + sql);
		String[] labels = rs.getColumnName();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		while (rs.next()) {
			Map<String, String> row = new HashMap<String, String>();
			for (String l : labels)
				row.put(l.toLowerCase(), rs.getString(l));
			rows.add(row);
		}
		return rows;
	}

	/** Data source form: the static method "pkg.Class.method"(User, Map params, request, response) gives the rows. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> dataSource(String source, String params, HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String kv : params.split("[+]"))
			if (kv.indexOf(':') > 0) p.put(kv.substring(0, kv.indexOf(':')), kv.substring(kv.indexOf(':') + 1));
		int d = source.lastIndexOf('.');
		Method m = Class.forName(source.substring(0, d)).getMethod(source.substring(d + 1), User.class, Map.class, HttpServletRequest.class, HttpServletResponse.class);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> data = (List<Map<String, String>>) m.invoke(null, HrmUserVarify.getUser(request, response), p, request, response);
		if (data != null)
			for (Map<String, String> r : data) {
				Map<String, String> row = new HashMap<String, String>();
				for (Map.Entry<String, String> e : r.entrySet())
					row.put(String.valueOf(e.getKey()).toLowerCase(), e.getValue());
				rows.add(row);
			}
		return rows;
	}

	/** transmethod "pkg.Class.method"(column value, otherpara): a static method, or one of a new instance of the class. */
	private static String trans(String method, String value, String para, Map<Class<?>, Object> instances) throws Exception {
		int d = method.lastIndexOf('.');
		Class<?> c = Class.forName(method.substring(0, d));
		Method m = c.getMethod(method.substring(d + 1), String.class, String.class);
		Object o = null;
		if (!Modifier.isStatic(m.getModifiers())) {
			o = instances.get(c);
			if (o == null) instances.put(c, o = c.getDeclaredConstructor().newInstance());
		}
		Object r = m.invoke(o, value, para);
		return r == null ? "" : r.toString();
	}

	/** otherpara with each "column:x" part replaced by the row's x, parts joined by '+'. */
	private static String para(String otherpara, Map<String, String> row) {
		StringBuilder s = new StringBuilder();
		String[] ks = otherpara.split("[+]", -1);
		for (int i = 0; i < ks.length; i++)
			s.append(i > 0 ? "+" : "").append(ks[i].startsWith("column:") ? get(row, ks[i].substring(7)) : ks[i]);
		return s.toString();
	}

	/** A link around text: "javascript:f()" becomes f('value'); an URL gets linkkey=value. */
	private static String link(Map<String, String> a, Map<String, String> row, String text) throws Exception {
		String href = v(a, "href"), key = v(a, "linkkey"), value = get(row, v(a, "linkvaluecolumn")), target = v(a, "target");
		if (href.startsWith("javascript:")) {
			int i = href.lastIndexOf("()");
			if (i > 0) href = href.substring(0, i) + "('" + value.replace("\\", "\\\\").replace("'", "\\'") + "')" + href.substring(i + 2);
		} else if (!"".equals(key)) {
			href += (href.indexOf('?') < 0 ? "?" : "&") + key + "=" + URLEncoder.encode(value, "UTF-8");
		}
		return "<a href=\"" + attr(href) + "\"" + ("".equals(target) ? "" : " target=\"" + attr(target) + "\"") + ">" + text + "</a>";
	}

	/** A row value by column name ("t.name" reads "name"); "" when absent. */
	private static String get(Map<String, String> row, String column) {
		if (column == null || "".equals(column)) return "";
		String v = row.get(column.substring(column.lastIndexOf('.') + 1).trim().toLowerCase());
		return v == null ? "" : v;
	}

	/** An attribute; "" when absent or written as "null" (TableString writes null values so). */
	private static String v(Map<String, String> a, String k) {
		String s = a == null ? null : a.get(k);
		return s == null || "null".equals(s) ? "" : s;
	}

	private static int toInt(String s, int dv) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dv;
		}
	}

	private static String unHtml(String s) {
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;");
	}
}
