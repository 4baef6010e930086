/*
 * Renders a pager bar as HTML and emits the client script that reloads a data box through jQuery
 * AJAX. The server-side state (total count, page size, current page and the derived page maximum)
 * is written into both outputs. toString produces the page numbers, jump box and page-size select;
 * javascript declares the per-instance variables _p_i_ and _p_s_, a sort helper and the _psic_
 * reload function that those controls call. Every element id and script name carries scriptKey, so
 * markup and script only work together when one instance with one key produces both. reloadData
 * and orderBy return call snippets for other page elements to use.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.ECPHtml;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.div.Span;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.common.ECR;
import ixmelor.txt.sc.RK;

/**
 * 数据集分页插件
 */
@SuppressWarnings("unused")
public class PageSpliter {

	// ---------------------------------------------------------->> Construct
	// Method

	public PageSpliter (String psic , int pageSize , int count){
		// Page size is stored before setCount so that setCount can derive piMax; a non-null psic
		// becomes the body of the generated reload function, replacing the AJAX script that
		// getPageSpliterInformationChange would otherwise build.
		this.pageSpliterInformationChange = psic;
		this.ps = pageSize;
		this.setCount(count);
	}
	public PageSpliter (String psic , int pageIndex , int pageSize , int count){
		this.pageSpliterInformationChange = psic;
		this.ps = pageSize;
		this.setCount(count);
		// setPi must follow setCount because it clamps against piMax: with count 25 and size 10,
		// piMax is 3, so pageIndex 7 becomes 3 and 0 becomes 1.
		this.setPi(pageIndex);
	}

	/**
	 * 以Ajax方式进行页面内数据更新
	 * 
	 * @param key — 参数前缀标识
	 * @param updateUrl — 页面内数据更新请求URL地址(建议以servlet进行访问)
	 * @param boxSelecter — 显示内容的父级Div选择器
	 * @param pageSize — 每页显示的数据行数
	 * @param count — 数据总行数
	 */
	public PageSpliter (String key , String updateUrl , String boxSelecter , int pageSize , int count){
		// Once key, updateUrl and boxSelecter are all set, the reload body is built lazily as an
		// AJAX request; pageSize is assigned before setCount so piMax can be derived.
		this.key = key;
		this.updateUrl = updateUrl;
		this.boxSelecter = boxSelecter;
		this.ps = pageSize;
		this.setCount(count);
	}
	public PageSpliter (String key , String updateUrl , String boxSelecter , int pageIndex , int pageSize , int count){
		this.key = key;
		this.updateUrl = updateUrl;
		this.boxSelecter = boxSelecter;
		this.ps = pageSize;
		this.setCount(count);
		// Clamped only after count is known, since the upper bound is piMax.
		this.setPi(pageIndex);
	}

	// ---------------------------------------------------------->> Page Info
	// Method

	private int	count;

	public int getCount() {
		return count;
	}
	/**
	 * Derives piMax as count divided by ps, rounded up: 25 rows at 10 per page give 3 pages, 20
	 * rows give 2, and 0 rows give 0. When ps is 0, piMax keeps its previous value, and pi is not
	 * re-clamped here.
	 */
	public PageSpliter setCount(int count) {
		this.count = count;
		if (ps != 0) {
			piMax = count % ps == 0 ? count / ps : count / ps + 1;
		}
		return this;
	}

	private int	pi		= 1;
	/**
	 * piMax is the page count derived from count and ps; pi is 1-based.
	 */
	private int	piMax;
	private int	ps;

	public int getPi() {
		return pi;
	}
	public PageSpliter setPi(int pi) {
		// Clamps into 1..piMax, checking the lower bound first; when piMax is 0 (no rows), any
		// index of 1 or more ends up as 0.
		this.pi = pi < 1 ? 1 : pi > piMax ? piMax : pi;
		return this;
	}
	public int getPiMax() {
		return piMax;
	}
	/**
	 * Overrides the derived maximum; the next setCount, or setPs with a non-zero size, recomputes
	 * it.
	 */
	public PageSpliter setPiMax(int piMax) {
		this.piMax = piMax;
		return this;
	}
	public int getPs() {
		return ps;
	}
	public PageSpliter setPs(int ps) {
		// Uses the same rounding as setCount, e.g. 95 rows at 20 per page give 5 pages. pi is left
		// as it is, so call setPi afterwards if it may now exceed piMax.
		this.ps = ps;
		if (ps != 0) {
			piMax = count % ps == 0 ? count / ps : count / ps + 1;
		}
		return this;
	}

	/**
	 * Choices offered, in this order, by the page-size select that toString renders.
	 */
	private int[]	psOption	= { 10, 20, 50, 100 };

	public int[] getPsOption() {
		return psOption;
	}
	public PageSpliter setPsOption(int... psOption) {
		this.psOption = psOption;
		return this;
	}

	// ---------------------------------------------------------->> Update
	// Method

	private String	key;
	private String	boxSelecter;
	private String	updateUrl;
	/**
	 * JavaScript placed inside the body of _psic_<scriptKey>, where it can use that function's pi,
	 * ps and ump parameters; null means it is built on first use.
	 */
	private String	pageSpliterInformationChange;

	public String getKey() {
		return key;
	}

	public PageSpliter setKey(String key) {
		this.key = key;
		return this;
	}

	public String getBoxSelecter() {
		return boxSelecter;
	}

	public PageSpliter setBoxSelecter(String boxSelecter) {
		this.boxSelecter = boxSelecter;
		return this;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}

	public PageSpliter setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
		return this;
	}

	public String getPageSpliterInformationChange() {

		// Built once and then cached: a change to key, boxSelecter or updateUrl after the first
		// call (including the call made inside javascript) has no effect unless this field is
		// reset through its setter.
		if (pageSpliterInformationChange == null) {

			if (key != null && boxSelecter != null && updateUrl != null) {

				// Centres the loading message over the box, then POSTs to updateUrl with
				// <key>-scriptKey, <key>-pi and <key>-ps plus ump. On success it replaces the box
				// content, applies selectForK13 again to the new page-size select with
				// savePageSize as callback, and calls _beautyDate. The separator is & when
				// updateUrl has a ? after its first character (so /list?a=1 gives
				// /list?a=1&<key>-scriptKey=...) and ? otherwise.
				pageSpliterInformationChange = new StringBuilder()
						// ---------------------
						.append("\n\t\tvar mainBox = jQuery('").append(boxSelecter).append("');")
						// ---------------------
						.append("\n\t\tjQuery('#loading_msg_").append(scriptKey)
						.append("').css('top',")
						.append("\n\t\t\t\t(0 - window.parseInt(mainBox.css('height')) / 2 - 35) + 'px' ")
						.append("\n\t\t\t).css('left',")
						.append("\n\t\t\t\t(window.parseInt(mainBox.css('width')) - ")
						.append("\n\t\t\t\t(window.parseInt('").append(loadingMsgWidth).append("'))) / 2 + 'px' ")
						.append("\n\t\t\t).show();")
						// ---------------------
						.append("\n\t\tjQuery.ajax({")
						// ---------------------
						.append("\n\t\t\turl : '").append(updateUrl).append("' ")
						.append("\n\t\t\t\t+ '").append(updateUrl.indexOf("?") > 0 ? "&" : "?").append(key)
						.append("-scriptKey=").append(scriptKey).append("' ")
						.append("\n\t\t\t\t+ '&").append(key).append("-pi=' + pi ")
						.append("\n\t\t\t\t+ '&").append(key).append("-ps=' + ps ")
						.append("\n\t\t\t\t+ ump ")
						.append("\n\t\t\t,type : 'post' ")
						.append("\n\t\t\t,success : function(d){ ")
						// ---------------------
						.append("\n\t\t\t\tmainBox.html(d);")
						// ---------------------
						.append("\n\t\t\t\tjQuery('#pageSizeSel_").append(scriptKey).append("').selectForK13({")
						.append("\n\t\t\t\t\t'width':'40px' ")
						.append("\n\t\t\t\t\t,pageSize:_p_s_").append(scriptKey)
						.append("\n\t\t\t\t\t,pageId: '").append(scriptKey).append("' ")
						.append("\n\t\t\t\t\t,callback: savePageSize")
						.append("\n\t\t\t\t}); ")
						// ---------------------
						.append("\n\t\t\t\t_beautyDate(null,'','');") // 处理列表中日期列的显示效果
						// ---------------------
						.append("\n\t\t\t} ")
						// ---------------------
						.append("\n\t\t});").toString();
			} else {
				// Without all three AJAX settings, the reload function only shows a dialog naming
				// the requested page size and page.
				pageSpliterInformationChange = "top.Dialog.alert('每页'+ps+'行,前往第'+pi+'页;');";
			}
		}

		return pageSpliterInformationChange;
	}

	public PageSpliter setPageSpliterInformationChange(String pageSpliterInformationChange) {
		this.pageSpliterInformationChange = pageSpliterInformationChange;
		return this;
	}

	/**
	 * Value from RK.rk(7) that suffixes every element id and JS name this class emits; change it
	 * only before calling toString and javascript, since both must carry the same key.
	 */
	private String	scriptKey	= RK.rk(7);

	public String getScriptKey() {
		return scriptKey;
	}

	public PageSpliter setScriptKey(String scriptKey) {
		this.scriptKey = scriptKey;
		return this;
	}

	/**
	 * Text of the hidden loading div that toString renders and the AJAX script shows during a
	 * request.
	 */
	public String	loadingMsg			= "正在获取数据...";

	public String getLoadingMsg() {
		return loadingMsg;
	}

	public PageSpliter setLoadingMsg(String loadingMsg) {
		this.loadingMsg = loadingMsg;
		return this;
	}

	/**
	 * CSS width of the loading div; the AJAX script also reads it with parseInt to centre the
	 * message, so 150px counts as 150.
	 */
	public String	loadingMsgWidth		= "150px";

	public String getLoadingMsgWidth() {
		return loadingMsgWidth;
	}

	public PageSpliter setLoadingMsgWidth(String loadingMsgWidth) {
		this.loadingMsgWidth = loadingMsgWidth;
		return this;
	}

	// ---------------------------------------------------------->> Order By
	// Method

	private String	ob	= "";

	public String getOb() {
		return ob;
	}

	/**
	 * Seeds _ob_<scriptKey>.k in the script that javascript emits; obw likewise seeds the initial
	 * direction w.
	 */
	public void setOb(String ob) {
		this.ob = ob;
	}

	private String	obw	= "";

	public String getObw() {
		return obw;
	}

	public void setObw(String obw) {
		this.obw = obw;
	}

	// ---------------------------------------------------------->> Tool Html
	// Method

	@Override
	public String toString() {

		// The id ends in _XTABLE_GOPAGE_buttom so that focus_goPage and blur_goPage in the emitted
		// script can strip that suffix to recover scriptKey; the initial value is the current
		// page.
		final Input goPage = new Input(scriptKey + "_XTABLE_GOPAGE_buttom", pi + "", null);
		goPage.isReg = false;

		// Preset to the current page size, with one option per psOption entry; its id matches the
		// select that the AJAX script sets up again after each load.
		final Select psSelect = new Select("pageSizeSel_" + scriptKey, ps + "", null);
		for (int k = 0; k < psOption.length; k++) {
			psSelect.addOption(psOption[k] + "");
		}
		psSelect.isReg = false;

		// Assembly order: page links from pageMap, the label 第, the jump box, the label 页, and the
		// page-size select with the total row count, followed by the hidden loading div outside
		// the pageinfo span. The jump button parses the input into _p_i_, falls back to the pi
		// rendered here when the text is not a number, then calls _psic_ with the current page
		// size.
		return new StringBuilder()
				.append(Span
				.createByClass("e8_pageinfo")
				.setInner(
						pageMap()
								// 先加载页码信息,如1...10
								.append(new Span()
										.setInner("第")
										.addStyle("float", "left")
										.addStyle("text-decoration", "none")
										.addStyle("height", "30px")
										.addStyle("line-height", "30px")
										.addStyle("color", "#666666")
								)
								// 跳转至XXX页
								.append(Span
										.createByID(scriptKey + "_XTABLE_GOPAGE_buttom_go_page_wrap")
										.setInner("" + Span
												// 跳转按钮
												.createByID(scriptKey + "_XTABLE_GOPAGE_buttom-goPage")
												.setInner("跳转")
												.addAttr("onclick", new StringBuilder()
														// ---------------------
														.append("_p_i_").append(scriptKey).append(" = window.parseInt(")
														.append("jQuery('#").append(scriptKey).append("_XTABLE_GOPAGE_buttom').val()").append(");")
														.append("_p_i_").append(scriptKey).append(" = isNaN(_p_i_").append(scriptKey).append(") ? ").append(pi).append(" : _p_i_").append(scriptKey).append(";")
														.append("_psic_").append(scriptKey).append("(_p_i_").append(scriptKey).append(",_p_s_").append(scriptKey).append(");")
														// ---------------------
														.toString())
												.addStyle("float", "left")
												.addStyle("cursor", "pointer")
												.addStyle("padding", "0px")
												.addStyle("width", "44px")
												.addStyle("height", "22px")
												.addStyle("border", "0px")
												.addStyle("text-align", "center")
												.addStyle("line-height", "20px")
												.addStyle("background-color", "rgb(0, 99, 220)")
												.addStyle("color", "rgb(255, 255, 255)")
												.addStyle("position", "absolute")
												.addStyle("display", "none")
												.addStyle("z-index", "10000")
												.addStyle("left", "0px")
												.addStyle("top", "-1px") +
										// 手动跳转
										goPage
												.addAttr("size", "3")
												.addAttr("onfocus", "+XTableHandler4Ixmelor.focus_goPage(this)")
												.addAttr("onkeypress", "return weaverTable_checkInput(event);")
												.addAttr("onblur", "+XTableHandler4Ixmelor.blur_goPage(this)")
												.addAttr("onmouseout", "jQuery(this).css('border','1px solid transparent')")
												.addAttr("onmouseover", new StringBuilder()
														// ---------------------
														.append("if(jQuery('#").append(scriptKey).append("_XTABLE_GOPAGE_buttom-goPage')")
														.append(".css('display')=='none'){jQuery(this).css('border','1px solid #DDDDDD');}")
														// ---------------------
														.toString()
												)
												.addStyle("float", "left")
												.addStyle("text-align", "center")
												.addStyle("color", "rgb(102, 102, 102)")
												.addStyle("line-height", "18px")
												.addStyle("width", "30px")
												.addStyle("height", "18px")
												.addStyle("position", "absolute")
												.addStyle("left", "0px")
												.addStyle("top", "0px")
												.addStyle("outline", "none")
												.addStyle("border", "1px solid transparent"))
										.addStyle("float", "left")
										.addStyle("display", "inline-block")
										.addStyle("width", "30px")
										.addStyle("height", "20px")
										.addStyle("border", "1px solid #FFF")
										.addStyle("margin", "0px 1px")
										.addStyle("padding", "0px")
										.addStyle("position", "relative")
										.addStyle("left", "0px")
										.addStyle("top", "5px")
								)
								// 页
								.append(new Span()
										.setInner("页")
										.addStyle("float", "left")
										.addStyle("text-decoration", "none")
										.addStyle("height", "30px")
										.addStyle("line-height", "30px")
										.addStyle("color", "#666666")
										.addStyle("padding-right", "10px")
								)
								// 每页多少条 | 总数据条数
								.append(Span.createByClass("e8_splitpageinfo").setInner(new Span().setInner(psSelect
										.setCssClass("_pageSize")
										.addStyle("background", "transparent")
										.addStyle("text-align", "center")
										.addStyle("border", "none")
										.addStyle("text-decoration", "none")
										.addStyle("width", "50px")
										.addStyle("height", "20px")
										.addStyle("line-height", "20px")
										.addStyle("padding-right", "20px")
										.addStyle("margin-left", "5px")
										.addStyle("margin-right", "5px")) +
										"条/页&nbsp;|&nbsp;共"
										+ count + "条"
								))
								.toString()
						)) // span pageinfo
						// 消息提示
						.append(X.hide(Div
								.create("loading_msg_" + scriptKey, "xTable_message")
								.setInner(loadingMsg)
								.addStyle("width", loadingMsgWidth)
								.addStyle("margin-bottom", "-39px;")
								.addStyle("position", "relative")))
						.toString();
	}

	// ---------------------------------------------------------->> ToolHtml
	// Method
	// pageMap

	private StringBuilder pageMap() {

		// The previous arrow gets a click handler (decrement _p_i_, then reload) only when a
		// previous page exists, so on page 1 it stays inert.
		final Span lastPage = Span.createByClass("e8_numberspan weaverTablePrevPageOfDisabled weaverTablePage").setInner("&lt;");
		if (pi > 1) {
			lastPage.addAttr("onclick", new StringBuilder()
					.append("_p_i_").append(scriptKey).append("--;")
					.append("_psic_").append(scriptKey).append("(_p_i_").append(scriptKey).append(",_p_s_").append(scriptKey).append(");")
					.toString());
		}
		final StringBuilder s = new StringBuilder().append(lastPage);

		// ppp records whether the last item emitted was a page number, so each run of skipped
		// pages yields exactly one ellipsis.
		boolean ppp = false;
		for (int p = 1; p <= piMax; p++) {
			// Shows the first page, the last page and pages within two of pi; with pi 5 and piMax
			// 10 this gives 1 … 3 4 5 6 7 … 10. The current page gets the weaverTableCurrentPageBg
			// class and no click handler.
			if (p == 1 || p == piMax || (pi - p <= 2 && p - pi <= 2)) {
				ppp = true;
				if (pi == p) {
					s.append(Span.createByClass("e8_numberspan weaverTableCurrentPageBg").setInner(p));
				} else {
					s.append(Span.createByClass("e8_numberspan").setInner(p)
							.addAttr("onclick", new StringBuilder()
									.append("_p_i_").append(scriptKey).append(" = ").append(p).append(";")
									.append("_psic_").append(scriptKey).append("(_p_i_").append(scriptKey).append(",_p_s_").append(scriptKey).append(");")
									.toString()));
				}
			} else {
				if (ppp) {
					ppp = false;
					s.append(Span.createByClass("e8_numberspan").setInner("&nbsp;...&nbsp;"));
				}
			}
		} // for

		// The next arrow is clickable only while pi is below piMax; a click increments _p_i_ and
		// reloads.
		final Span nextPage = Span.createByClass("e8_numberspan weaverTablePage weaverTableNextPage").setInner("&gt;");
		if (pi < piMax) {
			nextPage.addAttr("onclick", new StringBuilder()
					.append("_p_i_").append(scriptKey).append("++;")
					.append("_psic_").append(scriptKey).append("(_p_i_").append(scriptKey).append(",_p_s_").append(scriptKey).append(");")
					.toString());
		}
		s.append(nextPage);

		return s;
	}

	// ---------------------------------------------------------->> Tool JS
	// Method
	// pageInfo

	public String javascript(ECPHtml page) {

		// Links the CSS and scripts the controls use, then emits the instance script. _p_i_ and
		// _p_s_ start at pi and ps. _ob_.ob(k, ct) reloads with '&'+ct when ct is given; otherwise
		// it toggles key k (ob('a'), ob('a'), ob('b') give asc, desc, asc) and sends
		// <scriptKey>-ob and -obw. savePageSize and the XTableHandler4Ixmelor helpers are defined
		// only if window.savePageSize or window.XTableHandler already exist. _psic_ turns a falsy
		// pi, ps or ump into the current value or '', runs the body from
		// getPageSpliterInformationChange, and is called once immediately.
		return page.relationFile_Css("/wui/theme/ecology8/skins/default/wui_wev8.css")
				+ page.relationFile_Javascript("/js/weaverTable_wev8.js")
				+ page.relationFile_Javascript("/js/ecology8/jNice/jNice/jquery.jNice_wev8.js")
				+ X.JavaSctipt(new StringBuilder()
						// ---------------------
						.append("\n\tvar _p_i_").append(scriptKey).append(" = ").append(pi).append(";")
						.append("\n\tvar _p_s_").append(scriptKey).append(" = ").append(ps).append(";")
						// ---------------------
						.append("\n\tvar _ob_").append(scriptKey).append(" = {")
						.append("\n\t\tk : '").append(ECR.ns(ob)).append("' ")
						.append("\n\t\t,w : '").append(ECR.ns(obw)).append("' ")
						.append("\n\t\t,ws : {} ")
						// ---------------------
						.append("\n\t\t,ob : function(k , ct){")
						// ---------------------
						.append("\n\t\t\tif (ct) {")
						.append("\n\t\t\t\t_psic_").append(scriptKey).append("(0,0,'&' + ct);")
						.append("\n\t\t\t\treturn;")
						.append("\n\t\t\t}")
						// ---------------------
						.append("\n\t\t\tif (k){")
						.append("\n\t\t\t\tthis.k = k; ")
						.append("\n\t\t\t}")
						.append("\n\t\t\tif (this.k in this.ws){")
						.append("\n\t\t\t\tthis.ws[this.k] = this.ws[this.k] == 'asc' ? 'desc' : 'asc' ;")
						.append("\n\t\t\t} else {")
						.append("\n\t\t\t\tthis.ws[this.k] = 'asc' ; ")
						.append("\n\t\t\t}")
						.append("\n\t\t\tthis.w = this.ws[this.k]; ")
						// ---------------------
						.append("\n\t\t\t_psic_").append(scriptKey).append("(0,0")
						.append("\n\t\t\t\t,'&").append(scriptKey).append("-ob=' + this.k")
						.append("\n\t\t\t\t\t + '&").append(scriptKey).append("-obw=' + this.w);")
						// ---------------------
						.append("\n\t\t}")
						// ---------------------
						.append("\n\t};")
						// ---------------------
						.append("\n")
						.append("\n\tif (window.savePageSize){")
						.append("\n\t\twindow.savePageSize = function(e,o,k){")
						.append("\n\t\t\tif ('keyup' == e.type && 13 != e.keyCode){ return; }")
						.append("\n\t\t\tif (! o){ return; }")
						.append("\n\t\t\tvar ps = window.parseInt(jQuery(o).val());")
						.append("\n\t\t\tif (isNaN(ps)){ return; }")
						.append("\n\t\t\teval('_p_s_'+k+' = '+ps+';');")
						.append("\n\t\t\teval('_psic_'+k+'(_p_i_'+k+',_p_s_'+k+');');")
						.append("\n\t\t};")
						.append("\n\t}")
						// ---------------------
						.append("\n").append("\n\tif (window.XTableHandler) {")
						.append("\n\t\twindow.XTableHandler4Ixmelor = window.XTableHandler;")
						// ---------------------
						.append("\n").append("\n\t\tXTableHandler4Ixmelor.weaverTableIxmelorCreater = function(nid) {")
						.append("\n\t\t\tif (!this.all[nid]) {")
						.append("\n\t\t\t\tweaverTable.prototype.load = function() {")
						.append("\n\t\t\t\t};")
						.append("\n\t\t\t\tthis.all[nid] = new weaverTable();")
						.append("\n\t\t\t}")
						.append("\n\t\t\treturn this.all[nid];")
						.append("\n\t\t}")
						// ---------------------
						.append("\n").append("\n\t\tXTableHandler4Ixmelor.focus_goPage = function(oItem) {")
						.append("\n\t\t\tjQuery(oItem).css('border', '1px solid transparent');")
						.append("\n\t\t\tvar nid = oItem.id")
						.append("\n\t\t\t\t.replace('_XTABLE_GOPAGE_top', '') ")
						.append("\n\t\t\t\t.replace(\t'_XTABLE_GOPAGE_buttom', ''); ")
						.append("\n\t\t\tthis.weaverTableIxmelorCreater(nid).focus_goPage(oItem.id);")
						.append("\n\t\t}")
						// ---------------------
						.append("\n").append("\n\t\tXTableHandler4Ixmelor.blur_goPage = function(oItem) {")
						.append("\n\t\t\tvar nid = oItem.id")
						.append("\n\t\t\t\t.replace('_XTABLE_GOPAGE_top', '') ")
						.append("\n\t\t\t\t.replace(\t'_XTABLE_GOPAGE_buttom', ''); ")
						.append("\n\t\t\tthis.weaverTableIxmelorCreater(nid).blur_goPage(oItem.id);")
						.append("\n\t\t}")
						// ---------------------
						.append("\n").append("\n\t\tXTableHandler4Ixmelor.jumpTo = function(nid) {")
						.append("\n\t\t\tvar pi = window.parseInt(jQuery('#' + nid + '_XTABLE_GOPAGE_buttom').val());")
						.append("\n\t\t\tif (isNaN(pi)){ return; }")
						.append("\n\t\t\teval('_p_i_'+nid+' = '+pi+';');")
						.append("\n\t\t\teval('_psic_'+nid+'(_p_i_'+nid+',_p_s_'+nid+');');")
						.append("\n\t\t}")
						// ---------------------
						.append("\n").append("\n\t}")
						// ---------------------
						.append("\n").append("\n\tfunction _psic_").append(scriptKey).append("(pi,ps,ump){")
						.append("\n\t\tif (! pi){")
						.append("\n\t\t\tpi = _p_i_").append(scriptKey).append(";")
						.append("\n\t\t}")
						.append("\n\t\tif (! ps){")
						.append("\n\t\t\tps = _p_s_").append(scriptKey).append(";")
						.append("\n\t\t}")
						.append("\n\t\tif (! ump){")
						.append("\n\t\t\tump = '';")
						.append("\n\t\t}")
						.append(getPageSpliterInformationChange())
						// ---------------------
						.append("\n\t}")
						// ---------------------
						.append("\n\t_psic_").append(scriptKey).append("();")
						.toString()
						);
	}

	// ---------------------------------------------------------->> Tool JS
	// Method
	// reloadData

	public String reloadData(int pi , int ps , String ump) {
		// ump is written as literal text after &, so reloadData(2, 0, "x=1") gives
		// _psic_<key>(2,0, '&x=1'); a 0 for pi or ps keeps the current value.
		return new StringBuilder("_psic_").append(scriptKey).append("(").append(pi).append(",").append(ps).append(", '&").append(ump).append("');").toString();
	}
	public String reloadData(String ump) {
		// Here ump is inserted as a JavaScript expression after '&' +, so pass a quoted string or
		// a variable name; "q" yields _psic_<key>(0 , 0, '&' +q).
		return new StringBuilder("_psic_").append(scriptKey).append("(0 , 0, '&' +").append(ump).append(");").toString();
	}
	public String reloadData() {
		// Reloads with the current page and size and no extra parameters.
		return new StringBuilder("_psic_").append(scriptKey).append("();").toString();
	}

	// ---------------------------------------------------------->> Tool JS
	// Method
	// orderBy

	public String orderBy(String key) {
		// The returned call toggles the sort direction of key (asc on first use) and reloads; key
		// is placed inside single quotes as given.
		return new StringBuilder("_ob_").append(scriptKey).append(".ob('").append(key).append("')").toString();
	}
	public String orderBy() {
		// Toggles the direction of the current sort key, which starts as ob, and reloads.
		return new StringBuilder("_ob_").append(scriptKey).append(".ob()").toString();
	}

}
