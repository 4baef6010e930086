/*
 * Shows the browse page named by parameter p in an iframe and relays its chosen value to this
 * box's own opener. The iframe URL carries inTopTab=1 and the box's whole query string. A load
 * handler replaces the inner page's rv function with one that forwards to this page's rv.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;

/**
 * 通用浏览框(Common Browser Box)：Browser.cbb(pageKey) 打开的浏览框，
 * 在框架中显示参数 p 指定的浏览页(ListBrowser)，并将其选定的值交回打开浏览框的页面
 */
public class CBB extends ECP {
	public static final String PageKey = "CBB";
	@Override
	public String pageKey() {
		return PageKey;
	}

	/** 浏览框本身即对话框，不放入标签页 */
	@Override
	public boolean hasTopTab() {
		return true;
	}

	@Override
	protected String HTMLBody() {
		// 浏览页带上浏览框收到的参数，并标明不放入标签页
		String q = request.getQueryString();
		// The query string is appended whole, p included; e.g. ?p=X&a=1 loads
		// EU(X)?inTopTab=1&p=X&a=1.
		String url = EU(ECR.ns(rp("p"))) + "?inTopTab=1" + (ECR.hasCondition(q) ? "&" + q : "");
		return new X("iframe", "").addAttr("id", "cbbFrame").addAttr("name", "cbbFrame").addAttr("frameborder", "0")
				.addAttr("src", url).addStyle("width", "100%").addStyle("height", "95%").addStyle("border", "0")
				+ "" + X.JavaSctipt(""
				// 浏览页交回的值(_E.e8o.rv)改由本浏览框交回
				+ "\njQuery('#cbbFrame').load(function(){"
				+ "\n	var w = this.contentWindow;"
				+ "\n	if (w._E && w._E.e8o) w._E.e8o.rv = function(){ return _E.e8o.rv.apply(_E.e8o, arguments); };"
				+ "\n});");
	}

	@Override
	protected TopTitle topTitle() {
		// Returns an empty title with setEnable(false).
		return new TopTitle("").setEnable(false);
	}
}
