/*
 * Tracks whether the page is shown inside a top tab, and emits each stylesheet or script link at
 * most once per executer instance.
 */
package ixmelor.ecp;

import java.util.HashSet;
import java.util.Set;

/**
 * HTML页面基类：标签页状态与页面引用的样式、脚本文件(每个文件只引用一次)。
 */
public abstract class ECPHtml extends ECPExecuter {

	/**
	 * 页面已在顶部标签页(TopTab)中显示，表单提交时带上inTopTab=1。
	 */
	public boolean hasTopTab() {
		return "1".equals(rp("inTopTab"));
	}

	/**
	 * Per instance; a second call with the same URL returns an empty string.
	 */
	private Set<String> relationFiles = new HashSet<String>();

	public String relationFile_Css(String url) {
		return relationFiles.add(url) ? "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + url + "\"/>" : "";
	}

	public String relationFile_Javascript(String url) {
		return relationFiles.add(url) ? "<script type=\"text/javascript\" src=\"" + url + "\"></script>" : "";
	}

}
