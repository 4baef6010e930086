/*
 * Registers the inherited DCPLister configured list page under its own page key, which pageKey()
 * returns.
 */
package ixmelor.ecp.dc;

import ixmelor.ecp.dcp.list.DCPLister;

/**
 * 配置列表页 (DP = 可配置页面)<br/>
 * 即 ixmelor.ecp.dcp.list.DCPLister：按配置(_k)显示列表，以本页标识注册；
 */
public class DPLister extends DCPLister {
	public static final String PageKey = "DP-Lister";
	@Override
	public String pageKey() {
		return PageKey;
	}
}
