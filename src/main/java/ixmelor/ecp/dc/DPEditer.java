/*
 * Registers the inherited DCPListerEdit list-configuration editor under its own page key, which
 * pageKey() returns.
 */
package ixmelor.ecp.dc;

import ixmelor.ecp.dcp.list.DCPListerEdit;

/**
 * 配置列表编辑页 (DP = 可配置页面)<br/>
 * 即 ixmelor.ecp.dcp.list.DCPListerEdit：编辑列表配置(列、查询条件)，以本页标识注册；
 */
public class DPEditer extends DCPListerEdit {
	public static final String PageKey = "DP-Editer";
	@Override
	public String pageKey() {
		return PageKey;
	}
}
