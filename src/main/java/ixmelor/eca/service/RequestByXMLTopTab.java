/*
 * Defines the top tab group holding the interface manager page and WDTRLister under page key
 * RequestByXML; _pageGroup registers that key with no child pages.
 */
package ixmelor.eca.service;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.p.TopTab;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.carry.PageGroup;

import java.util.List;

/**
 * XML流程启动顶部标签页
 */
public class RequestByXMLTopTab extends TopTab{
	public final static String PageKey="RequestByXML";
	@Override
	protected void tabPages(List<TabPage> tabPages) {
		tabPages.add(new TabPage("流程启动接口管理", RequestByXMLServiceManager.class, TabPage.Image.Arrow));
		tabPages.add(new TabPage("流程数据转换规则", WDTRLister.class, TabPage.Image.Config));
	}

	@Override
	public String pageKey() {
		return PageKey;
	}
	public static PageGroup _pageGroup(){
		return new PageGroup(PageKey,RequestByXMLTopTab.class,new Page[0]);
	}
}
