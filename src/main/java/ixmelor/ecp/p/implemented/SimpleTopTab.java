/*
 * Builds a tab page with one tab, whose title, URL and icon come from request parameters _name,
 * _url and _icon. The default tab image is used when _icon has no value.
 */
package ixmelor.ecp.p.implemented;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.TopTab;

import java.util.List;

/**
 * 单个标签页：E8下未注册标签页的页面由ECP转入此处显示；
 * 参数 _url 页面地址、_name 标题、_icon 图标(以"_"开头的参数不再传给标签页面)
 */
public class SimpleTopTab extends TopTab {
	public static final String PageKey = "SimpleTopTab";
	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected void tabPages(List<TabPage> tabPages) {
		tabPages.add(new TabPage(ECR.ns(rp("_name")), ECR.ns(rp("_url")), ECR.hasCondition(rp("_icon")) ? rp("_icon") : TabPage.ImageFile_Default));
	}
}
