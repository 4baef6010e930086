/*
 * Renders a tab bar above one iframe and loads the selected tab's page into it. Each URL carries
 * inTopTab=1 plus the frame's request parameters whose names don't start with '_'. tabPages is
 * asked once per instance and the list is cached, and selected() picks the tab whose url equals
 * the _tab value, else the first. A script array of URLs lets a click restyle the heads and switch
 * the iframe source.
 */
package ixmelor.ecp.p;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 顶部标签页：标题与若干标签，选中标签的页面显示在下方的iframe中；
 * A tab frame. Each tab page is loaded with inTopTab=1 and the frame's own request parameters
 * (names starting with '_' belong to the frame). The tab whose url equals rp("_tab") is selected.
 * </pre>
 */
public abstract class TopTab extends ECP {

	protected abstract void tabPages(List<TabPage> tabPages);

	/**
	 * 标签页本身不再放入标签页中。
	 */
	@Override
	public boolean hasTopTab() {
		return true;
	}

	/**
	 * Filled lazily by tabs(), so subclasses' tabPages runs at most once per instance.
	 */
	private List<TabPage> tabs;

	private List<TabPage> tabs() {
		if (tabs == null) {
			tabs = new ArrayList<TabPage>();
			tabPages(tabs);
		}
		return tabs;
	}

	private int selected() {
		for (int i = 0; i < tabs().size(); i++)
			if (tabs().get(i).getUrl() != null && tabs().get(i).getUrl().equals(rp("_tab"))) return i;
		return 0;
	}

	/**
	 * 标题由标签框架自己显示。
	 */
	@Override
	protected TopTitle topTitle() {
		// An empty tab list gives an empty title instead of an index error.
		return new TopTitle(tabs().isEmpty() ? "" : tabs().get(selected()).getName()).setEnable(false);
	}

	@Override
	protected String HTMLBody() {
		// inTopTab=1 always comes first. For example, a=1&_tab=x&b=c d becomes
		// inTopTab=1&a=1&b=c+d, dropping '_' names and any incoming inTopTab.
		StringBuilder q = new StringBuilder("inTopTab=1");
		// When request is null, names come from rpKeys() instead.
		try {
			// 只传递请求参数(不含请求属性)
			for (String k : request == null ? rpKeys() : java.util.Collections.list(request.getParameterNames()))
				if (k != null && !k.startsWith("_") && !"inTopTab".equals(k))
					q.append("&").append(URLEncoder.encode(k, "UTF-8")).append("=").append(URLEncoder.encode(ECR.ns(rp(k)), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this path is not reached in
			// practice.
			throw new RuntimeException(e);
		}
		int s = selected();
		StringBuilder heads = new StringBuilder(), urls = new StringBuilder();
		for (int i = 0; i < tabs().size(); i++) {
			TabPage t = tabs().get(i);
			// Each tab URL gets the context path prefix and the shared query, joined with ? or &
			// depending on whether the URL already has a query.
			String u = ECR.ns(request == null ? "" : request.getContextPath()) + ECR.ns(t.getUrl());
			u += (u.indexOf('?') < 0 ? "?" : "&") + q;
			// Backslashes and single quotes are escaped because each URL sits in a single-quoted
			// script string.
			urls.append(i == 0 ? "" : ",").append("'").append(u.replace("\\", "\\\\").replace("'", "\\'")).append("'");
			heads.append("<span class=\"e8_tab").append(i == s ? " selectedTitle" : "").append("\" style=\"cursor:pointer;padding:0 8px\" onclick=\"_tt(")
					.append(i).append(",this)\">").append(ECR.ns(t.getLinkText())).append("</span>");
		}
		// With no tabs, an empty TabPage supplies the head image and name.
		TabPage st = tabs().isEmpty() ? new TabPage("", "") : tabs().get(s);
		// The final script calls _tt(s) without an element, so only the iframe source is set and
		// the server-rendered selectedTitle class stays; it is skipped when there are no tabs.
		return "<div _e8tabcontainer=\"true\" class=\"e8_tabcontainer\">"
				+ "<div class=\"e8_tabhead\">" + X.Img(ECR.ns(st.getImage())).addAttr("align", "absmiddle")
				+ "&nbsp;<span id=\"objName\">" + ECR.ns(st.getName()) + "</span>&nbsp;&nbsp;" + heads + "</div>"
				+ "<iframe id=\"tabcontentframe\" name=\"tabcontentframe\" frameborder=\"0\" style=\"width:100%;height:600px\"></iframe></div>"
				+ X.JavaSctipt("\nvar _ttu = [" + urls + "];"
						+ "\nfunction _tt(i, o){"
						+ "\n\tvar ss = document.getElementsByTagName('span');"
						+ "\n\tif (o) for (var k = 0; k < ss.length; k++) if (ss[k].className.indexOf('e8_tab') == 0) ss[k].className = 'e8_tab';"
						+ "\n\tif (o) o.className = 'e8_tab selectedTitle';"
						+ "\n\tdocument.getElementById('tabcontentframe').src = _ttu[i];"
						+ "\n}"
						+ "\nif (_ttu.length > 0) _tt(" + s + ");");
	}

}
