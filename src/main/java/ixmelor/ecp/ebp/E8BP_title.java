/*
 * Writes an HTML fragment to the response: blank lines, a style block, and a script that opens a
 * help window and a favourites dialog. Server values are spliced between fixed char-array pieces,
 * and the order of writes must be kept. It also stores the page name, URI and a caret-joined
 * parameter string in the session under the fav_ keys. The emitted dialog URL carries only
 * fav_uri, so the dialog can get the other two values only through the session.
 */
package ixmelor.ecp.ebp;

import ixmelor.mvc.i.Executer;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import weaver.conn.RecordSet;
import weaver.general.KtreeHelp;
import weaver.general.Util;
import weaver.hrm.User;
import weaver.systeminfo.SystemEnv;

public class E8BP_title
{

	/**
	 * Needs a non-null pageContext and user, because the user's language is read for the label at
	 * the end. Errors from the writer or the library calls are passed to the caller.
	 */
	public static void tt(String titlename, User user, HttpServletRequest request, HttpServletResponse response, ServletContext application,Class<? extends Executer> ecpClass,PageContext pageContext)
			throws Exception
	{
		// Passing true creates a session when none exists, so the later setAttribute calls always
		// have a session to write to.
		HttpSession session = request.getSession(true);

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		// The writer is taken after the charset is set, so that the charset applies to it.
		PrintWriter out = response.getWriter();

		// This runs before getParameterNames, which matters because the request encoding only
		// affects parameters that have not been read yet.
		request.setCharacterEncoding("UTF-8");

		out.write(leadingBlank);

		// variable declaration
		RecordSet RecordSetFavourite = (RecordSet) pageContext.getAttribute("RecordSetFavourite");

		// Keeps one RecordSet per page scope, so later code on the same page that looks up this
		// name shares the instance.
		if (RecordSetFavourite == null){
			RecordSetFavourite = new RecordSet();
			pageContext.setAttribute("RecordSetFavourite", RecordSetFavourite);
		}
		
		out.write(afterFavouriteBlock);

		String gopage = "";

		String servername = request.getServerName();

		String uri = request.getRequestURI();

		// get request parameters
		String querystring = "";

		titlename = Util.null2String(titlename);

		String ajaxs = "";

		// obtain all parameters
		Enumeration names = request.getParameterNames();

		// Parameter order follows the container's enumeration. The parameter named ajax is left
		// out of the query string.
		while (names.hasMoreElements())
		{
			String tmpname = (String) names.nextElement();

			if (tmpname.equals("ajax"))
			{
				ajaxs = tmpname;

				continue;
			}

			String[] paramValues = request.getParameterValues(tmpname);

			if (paramValues.length > 0)
			{
				for (int k = 0; k < paramValues.length; k++)
				{
					// Each value of a multi-valued parameter gets its own pair, so a=1 plus b=x,y
					// gives "^a=1^b=x^b=y".
					querystring += "^" + tmpname + "=" + Util.toScreen(paramValues[k], user.getLanguage(), "0");
				}
			}
		}

		if (!querystring.equals(""))
		{
			// Drops the leading caret, turning "^a=1^b=x" into "a=1^b=x". An empty string is left
			// as it is.
			querystring = querystring.substring(1);
		}

		// set session
		String pagename = titlename;

		session.setAttribute("fav_pagename", pagename);
		session.setAttribute("fav_uri", uri);
		session.setAttribute("fav_querystring", querystring);

		// Reads the flag and then blanks it, so a value left by an earlier request is seen only
		// once.
		int fav_addfavsuccess = Util.getIntValue(session.getAttribute("fav_addfavsuccess") + "");
		session.setAttribute("fav_addfavsuccess", "");


		pagename = URLEncoder.encode(pagename);
		

		//1、取出请求的页面地址
		boolean isWfFomPage = false;
		String strUrl=request.getRequestURL().toString();

		//当前页面是流程表单页面
		if(strUrl.indexOf("AddRequest.jsp")!=-1 || strUrl.indexOf("ManageRequestNoForm.jsp")!=-1 || strUrl.indexOf("ManageRequestNoFormMode.jsp")!=-1 || strUrl.indexOf("ManageRequestNoFormBill.jsp")!=-1 || strUrl.indexOf("ViewRequest.jsp")!=-1){
			isWfFomPage = true;
		}


		String isEnableExtranetHelp =   KtreeHelp.isEnableExtranetHelp;
		
		 // Each fragment stops in the middle of a JavaScript statement and the next printed value
		 // completes it. helpScriptHead ends at an assignment, so isEnableExtranetHelp is emitted
		 // as a bare expression that is compared to 1.
		 out.write(helpScriptHead);
		 out.print(isEnableExtranetHelp);
		 out.write(helpScriptMiddle);
		 // The URL lands inside a single-quoted literal opened by helpScriptMiddle.
		 out.print(KtreeHelp.extranetUrl);
		 out.write(helpScriptTail);
		 // The URI fills the double-quoted fav_uri literal, so "/a b.jsp" is emitted as
		 // "%2Fa+b.jsp".
		 out.print(URLEncoder.encode(uri));
		 out.write(querystringScriptStart);
		 // The caret-joined string is encoded too, so "a=1^b=x" becomes "a%3D1%5Eb%3Dx".
		 out.print(URLEncoder.encode(querystring));
		 out.write(favouriteScript);
		 // The localized label becomes the dialog title inside the string that favouriteScript
		 // leaves open.
		 out.print(SystemEnv.getHtmlLabelName(2081,user.getLanguage()));
		 out.write(dialogScriptEnd);

	}
	
	/**
	 * Closes the title literal, sets the dialog to 550 by 600 and draggable, shows it, and closes
	 * the function and script element.
	 */
	private final static char[] dialogScriptEnd = ("\";\r\n\tdialog.Width = 550 ;\r\n\tdialog.Height = 600;\r\n\tdialog.Drag = true;\r\n\tdialog.show();\r\n}\r\n</script>").toCharArray();
	/**
	 * Declares the popup styles and an arrow div. setBorder moves that arrow under
	 * span.selectedTitle. A ready handler calls preDo and afterDo after 10 ms and swallows their
	 * errors. startMouseMove shows #popDiv after one second once the pointer is within 50 px of
	 * the right edge. The fragment ends partway through showHelp.
	 */
	private final static char[] helpScriptHead = ("\r\n\r\n<!-- bpf start 2013-10-23  -->\t\r\n\t\t\r\n\t\t<style type=\"text/css\">\r\n\t\t\t.popDiv{\r\n\t\t\t\tfloat:right;\r\n\t\t\t\tposition:absolute;\r\n\t\t\t\ttop:0px;\r\n\t\t\t\tright:0px;\r\n\t\t\t\tdisplay:none;\r\n\t\t\t\tborder:#D8D8D8 1px solid;\r\n\t\t\t}\r\n\t\t\t.shadowDiv{\r\n\t\t\t\tposition:absolute;\r\n\t\t\t\tfloat:left;\r\n\t\t\t\ttop:0px;\r\n\t\t\t\tright:0px;\r\n\t\t\t\twidth:11px;\r\n\t\t\t\theight:7px;\r\n\t\t\t\tz-index:3;\r\n\t\t\t\tdisplay:none;\r\n\t\t\t\tbackground-image:url(/images/ecology8/angle_wev8.png);\r\n\t\t\t\tbackground-repeat:no-repeat;\r\n\t\t\t}\r\n\t\t</style>\r\n\t\t\r\n\t\t<div class=\"shadowDiv\" id=\"shadowBorderDiv\"></div>\r\n\r\n\r\n\r\n\r\n<script language=javascript>\r\n\r\nfunction setBorder(){\r\n\tvar a = jQuery(\"span.selectedTitle\");\r\n\tvar div = jQuery(\"#shadowBorderDiv\");\r\n\t//div.show();\r\n\tvar _top = a.offset().top+a.height();\r\n\tvar left = a.offset().left;\r\n\t//div.width(a.width());\r\n\tvar width = a.width()+parseInt(a.css(\"padding-left\").replace(\"px\",\"\"))+parseInt(a.css(\"padding-right\").replace(\"px\",\"\"));\r\n\tif(a.offset().top==0){\r\n\t\tdiv.css(\"top\",_top-5);\r\n\t\tdiv.css(\"left\",left+(width/2)-7);\r\n\t}else{\r\n\t\tdiv.each(function(){jQuery.dequeue(this,'fx');}).animate({top:_top-1,left:left-1}, 1500);\r\n\t}\r\n}\r\n\r\njQuery(document).ready(function(){\r\n\twindow.setTimeout(function(){\r\n\t\ttry{\r\n\t\t\ttry{\r\n\t\t\t\tpreDo();\r\n\t\t\t}catch(e){}\r\n\t\t\t//setBorder();\r\n\t\t\ttry{\r\n\t\t\t\tafterDo();\r\n\t\t\t}catch(e){}\r\n\t\t}catch(e){jQuery(\"#shadowBorderDiv\").hide();}\r\n\t},10);\r\n\t\r\n\tjQuery(window).scroll(\r\n\t\tfunction(){\r\n\t\t\ttry{\r\n\t\t\t\t//setBorder();\r\n\t\t\t}catch(e){}\r\n\t\t}\r\n\t);\r\n\t\r\n\tjQuery(\"#hoverBtnSpan\").bind(\"click\",function(e){\r\n\t\ttry{\r\n\t\t\t//jQuery(\"#shadowBorderDiv\").hide();\r\n\t\t\tsetBorder();\r\n\t\t}catch(e){jQuery(\"#shadowBorderDiv\").hide();}\r\n\t});\r\n\t\r\n});\r\n\r\nfunction startMouseMove(){\r\n\tvar handle = null;\r\n\tjQuery(document).bind(\"mousemove\",function(e){\r\n\t\tvar event = e || window.event;\r\n\t\tvar pageX = e.pageX;\r\n\t\tvar width = jQuery(document).width();\r\n\t\t//console.log(jQuery(document).width()+\"::\"+e.pageX+\"::\"+handle);\r\n\t\tif(Math.abs(pageX-width)<=50){\r\n\tif(handle==null){\r\n\t\t   handle=window.setTimeout(function(){\r\n\t\t\tjQuery(\"#popDiv\").show(\"slow\");\r\n\t},1000);\r\n\t}\r\n\t\t}else{\r\n\t\tclearTimeout(handle);\r\n\t\thandle=null;\r\n\t}\r\n\t});\r\n\tjQuery(\"#popDiv\").hover(function(){},function(){\r\n\t\tjQuery(\"#popDiv\").hide(\"slow\");\r\n\t});\r\n}\r\n\r\n\r\nfunction showHelp(){\r\n    /*var pathKey = this.location.pathname;\r\n    //alert(pathKey);\r\n    if(pathKey!=\"\"){\r\n        pathKey = pathKey.substr(1);\r\n    }*/\r\n    var pathKey = \"\";\r\n\tvar __url = this.location.href;\r\n\ttry {\r\n\t\tvar __regexp = new RegExp(\"http://[^/]+\", \"gmi\");\r\n\t\t__url = __url.replace(__regexp, '');\r\n\t} catch (e) {}\r\n\tpathKey = encodeURIComponent(__url);\r\n    var operationPage = \"http://help.e-cology.com.cn/help/RemoteHelp.jsp\";\r\n    var screenWidth = window.screen.width*1;\r\n    var screenHeight = window.screen.height*1;\r\n\r\n    var isEnableExtranetHelp = ").toCharArray();
	/**
	 * Seven CRLF pairs written before any markup.
	 */
	private final static char[] leadingBlank = ("\r\n\r\n\r\n\r\n\r\n\r\n\r\n").toCharArray();
	private final static char[] querystringScriptStart = ("\";\r\n\tvar fav_querystring = \"").toCharArray();
	/**
	 * When the flag equals 1, operationPage is replaced by the URL printed next.
	 */
	private final static char[] helpScriptMiddle = (";\r\n    if(isEnableExtranetHelp==1){\r\n    \t//operationPage = \"http://e-cology.com.cn/formmode/apps/ktree/ktreeHelp.jsp\";\r\n    \toperationPage = '").toCharArray();
	/**
	 * When the parent document holds a tab container, the URI and query come from the parent
	 * window's location and the nav name from its #objName. The page name is the text of
	 * #BacoTitle, falling back to the nav name when empty, and is then escaped.
	 */
	private final static char[] favouriteScript = ("\";\r\n\t\r\n\ttry\r\n\t{\r\n\t\t\tvar e8tabcontainer = jQuery(\"div[_e8tabcontainer='true']\",parent.document);\r\n\t\t\tif(e8tabcontainer.length > 0) \r\n\t\t\t{\r\n\t\t\t\tfav_uri = escape(parent.window.location.pathname);\r\n\t\t\t\tfav_querystring = escape(parent.window.location.search);\r\n\t\t\t\tnavName = e8tabcontainer.find(\"#objName\").text();\r\n\t\t\t}else{\r\n\t\t\t\tnavName = jQuery(\"#objName\").text();\r\n\t\t\t}\r\n\t\t\t//alert(fav_uri+\"  \"+fav_querystring)\r\n\t}\r\n\tcatch(e)\r\n\t{\r\n\t\t\r\n\t}\r\n\tif(BacoTitle)\r\n\t{\r\n\t\tpagename = BacoTitle.text();\r\n\t}\r\n\tif(!pagename){\r\n\t\tpagename = navName;\r\n\t}\r\n\tpagename = escape(pagename); \r\n\t//window.showModalDialog('/systeminfo/BrowserMain.jsp?url=/favourite/FavouriteBrowser.jsp&fav_pagename='+pagename+'&fav_uri='+fav_uri+'&fav_querystring='+fav_querystring+'&mouldID=doc');\r\n\t//var dialogurl = '/systeminfo/BrowserMain.jsp?url=/favourite/FavouriteBrowser.jsp&fav_pagename='+pagename+'&fav_uri='+fav_uri+'&fav_querystring='+fav_querystring+'&mouldID=doc';\r\n\tvar dialogurl = '/systeminfo/BrowserMain.jsp?url=/favourite/FavouriteBrowser.jsp&fav_uri='+fav_uri+'&mouldID=doc';  //fav_pagename和fav_querystring不通过url传值，而通过session获取，避免url过长时，导致问题\r\n\tvar dialog = new window.top.Dialog();\r\n\tdialog.currentWindow = window;\r\n\tdialog.URL = dialogurl;\r\n\tdialog.Title = \"").toCharArray();
	/**
	 * Opens the help page in a 1000 px wide window, placed at (screenWidth-800)/2, passing
	 * pathKey. It then starts openFavouriteBrowser and stops inside the fav_uri literal.
	 */
	private final static char[] helpScriptTail = ("';\r\n    }\r\n    window.open(operationPage+\"?pathKey=\"+pathKey,\"_blank\",\"top=0,left=\"+(screenWidth-800)/2+\",height=\"+(screenHeight-90)+\",width=1000,status=no,scrollbars=yes,toolbar=yes,menubar=no,location=no\");\r\n}\r\nfunction openFavouriteBrowser()\r\n{  \r\n\t\r\n\tvar BacoTitle = jQuery(\"#BacoTitle\");\r\n\tvar pagename = \"\";\r\n\tvar navName = \"\";\r\n\tvar fav_uri = \"").toCharArray();
	/**
	 * Two CRLF pairs.
	 */
	private final static char[] afterFavouriteBlock = ("\r\n\r\n").toCharArray();
}
