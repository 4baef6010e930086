/*
 * Renders a page title bar into a servlet response by writing fixed HTML and JavaScript fragments,
 * held as char arrays, with per-request values printed between them: the title, an optional image,
 * localized button labels and favourite-link data. The single static method tt builds a favourite
 * query string from the request parameters and stores the page name, URI and query string in the
 * session. It also reads and clears a one-shot "added to favourites" flag, and picks padding
 * widths based on whether the request URL names a workflow form page. Write order matters because
 * most fragments end inside a tag, attribute or string literal that the next print completes. A
 * system property decides whether a top-menu div and its script are also emitted.
 */
package ixmelor.ecp.ebp;

import ixmelor.ecp.common.ECR;
import ixmelor.mvc.i.Executer;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weaver.conn.RecordSet;
import weaver.general.BaseBean;
import weaver.general.Util;
import weaver.hrm.User;
import weaver.systeminfo.SystemEnv;

@SuppressWarnings("rawtypes")
public class E7BP_title {
	/**
	 * Writes the whole title bar in one pass; needHelp and user are dereferenced without checks,
	 * so both must be non-null.
	 */
	@SuppressWarnings("unchecked")
	public static void tt(String titlename, String imageFileName, String needHelp, User user, HttpServletRequest request, 
			HttpServletResponse response, ServletContext application, Class<? extends Executer> ecpClass)throws Exception{
		// Passing true creates a session when none exists, so the fav_ attributes set below always
		// have a session to land in.
		HttpSession session = request.getSession(true);
		PrintWriter out = response.getWriter();
		
		response.setContentType("text/html");
		// Every fragment is written in full, from offset 0 for its whole length.
		out.write(HEAD_PREFIX, 0, HEAD_PREFIX.length);

		@SuppressWarnings("unused")
		RecordSet RecordSetFavourite= (RecordSet)application.getAttribute("RecordSetFavourite");
		// The first request to reach this point stores a new RecordSet in application scope, and
		// later requests reuse that instance.
		if(RecordSetFavourite==null) {
			RecordSetFavourite= new RecordSet();
			application.setAttribute("RecordSetFavourite", RecordSetFavourite);
		}

		out.write(AFTER_APP_SETUP, 0, AFTER_APP_SETUP.length);
		int isIncludeToptitle=1;
        String gopage="";
        String servername=request.getServerName();
        String uri=request.getRequestURI();
        String querystring="";

        titlename=ECR.ns(titlename);
         
        //加入到收藏夹中的名字
        String pagename=titlename;

        // 取得收藏夹传过来的参数
        String ajaxs="";
        // A parameter named exactly "ajax" is left out of the query string and only marks the
        // request, which later hides the favourite button. Every other parameter is appended as
        // "^name=value", with its value passed through Util.toScreen. For example, a=1&b=2 becomes
        // "^a=1^b=2".
        for(Enumeration enu= request.getParameterNames();enu.hasMoreElements();){  
            String tmpname=(String)enu.nextElement();
            if(tmpname.equals("ajax")) {
                ajaxs=tmpname; //为了加空的ajax页面，添加收藏夹和打印等按钮判断
            }
            else{
                String tmpvalue=Util.toScreen(request.getParameter(tmpname),user.getLanguage(),"0");
                querystring+="^"+tmpname+"="+tmpvalue;
            }
        }

        // Drops the leading caret, so "^a=1^b=2" becomes "a=1^b=2". An empty string stays empty.
        if(!querystring.equals("")){
            querystring = querystring.substring(1);
        }
        
        //右键收藏夹传递标题 	
        pagename = titlename;
        session.setAttribute("fav_pagename", pagename);
        session.setAttribute("fav_uri", uri);
        session.setAttribute("fav_querystring", querystring);
        
        // The flag is read and then blanked, so the success alert fires only on the first render
        // after it is set. A missing attribute concatenates to the text "null", and any value that
        // does not parse to 1 leaves the alert off.
        int addFavSuccess = Util.getIntValue(""+session.getAttribute("fav_addfavsuccess"));
        session.setAttribute("fav_addfavsuccess", "");        

        pagename = URLEncoder.encode(pagename);
  		
		//判断是否为流程的单据页面
		boolean isWfFomPage = false; //否
		String strUrl = request.getRequestURL().toString();
		// getRequestURL excludes the query string, so only the scheme, host and path are searched
		// for these page names.
		if( strUrl.indexOf("AddRequest.jsp") != -1 
				||  strUrl.indexOf("ManageRequestNoForm.jsp") != -1
				||  strUrl.indexOf("ManageRequestNoFormMode.jsp") != -1
				||  strUrl.indexOf("ManageRequestNoFormBill.jsp") != -1
				||  strUrl.indexOf("ViewRequest.jsp") != -1 ) {
			isWfFomPage = true;
		}
		
		out.write(TITLE_TABLE_START, 0, TITLE_TABLE_START.length);
		// Completes the width attribute left open by TITLE_TABLE_START; workflow form pages get a
		// 4px left cell instead of 10px.
		out.print( isWfFomPage?"4px":"10px" ); 
		out.write(AFTER_IMAGE_WIDTH, 0, AFTER_IMAGE_WIDTH.length);
		// The image cell is emitted only for a non-empty file name, which is printed directly into
		// the src attribute.
		if(imageFileName!=null && !imageFileName.equals("")) {
			out.write(IMAGE_TAG_START, 0, IMAGE_TAG_START.length);
			out.print(imageFileName);
			out.write(IMAGE_TAG_END, 0, IMAGE_TAG_END.length);
		}
		out.write(TITLE_SPAN_START, 0, TITLE_SPAN_START.length);
		// The title goes inside the BacoTitle span, and openFavouriteBrowser reads it back from
		// there with jQuery text().
		out.print(titlename);
		// The print button sits inside an HTML comment; label 257 fills its title attribute.
		out.write(TITLE_SPAN_END_PRINT, 0, TITLE_SPAN_END_PRINT.length);
		out.print(SystemEnv.getHtmlLabelName(257,user.getLanguage()));
		out.write(PRINT_BUTTON_END, 0, PRINT_BUTTON_END.length);
		// Any non-empty needHelp adds an extra cell holding a commented-out help button.
		if(!needHelp.equals("")) {
			out.write(HELP_CELL, 0, HELP_CELL.length);
		}
		out.write(BACK_BUTTON_START, 0, BACK_BUTTON_START.length);
		out.print(SystemEnv.getHtmlLabelName(15408,user.getLanguage()));
		out.write(BACK_BUTTON_END, 0, BACK_BUTTON_END.length);
		// Requests that carried an ajax parameter get no favourite button.
		if(!ajaxs.equals("ajax")) {
			out.write(FAVOURITE_BUTTON_START, 0, FAVOURITE_BUTTON_START.length);
			out.print(SystemEnv.getHtmlLabelName(18753,user.getLanguage()));
			out.write(FAVOURITE_BUTTON_END, 0, FAVOURITE_BUTTON_END.length);
		}
		out.write(HELP_BUTTON_START, 0, HELP_BUTTON_START.length);
		out.print(SystemEnv.getHtmlLabelName(275,user.getLanguage()));
		out.write(HELP_BUTTON_END_WIDTH, 0, HELP_BUTTON_END_WIDTH.length);
		// Fills the right-hand cell width, which is 0px on workflow form pages and 10px elsewhere.
		out.print( isWfFomPage?"0px":"10px" ); 
		out.write(RIGHT_CELL_END, 0, RIGHT_CELL_END.length);

		/**
		 * 顶部菜单区域
		 */		
		BaseBean baseBean_TopTitle = new BaseBean();
        // The default of 1 survives if reading the property throws or yields a non-number, because
        // getIntValue falls back to 1.
        int userightmenu_TopTitle = 1 ;
        try{
            userightmenu_TopTitle = Util.getIntValue(baseBean_TopTitle.getPropValue("systemmenu","userightmenu"),1);
        }catch(Exception e){
        }
        // Only a value of 0 emits the top-menu div. The same test guards the doSetTopMenu script
        // below, so the div is present whenever that script runs.
        if( userightmenu_TopTitle == 0 ) {
			out.write(TOP_MENU_DIV, 0, TOP_MENU_DIV.length);
        }
		
        
        //输出处理脚本
        out.write(SCRIPT_OPEN, 0, SCRIPT_OPEN.length);
        
        if( userightmenu_TopTitle == 0 ) { //顶部菜单
        	out.write(TOP_MENU_SCRIPT, 0, TOP_MENU_SCRIPT.length);
        }

		// gopage stays empty here. The addtofavorites function being printed lies inside a
		// JavaScript block comment, so it never runs.
		out.write(GOPAGE_SCRIPT_START, 0, GOPAGE_SCRIPT_START.length);
		out.print(gopage);
		out.write(FAV_ARG_SEPARATOR, 0, FAV_ARG_SEPARATOR.length);
		out.print(titlename);
		out.write(FAV_ALERT_START, 0, FAV_ALERT_START.length);
		out.print(SystemEnv.getHtmlLabelName(18754,user.getLanguage()));
		out.write(FAV_ALERT_END, 0, FAV_ALERT_END.length);
		// The call is placed at script top level, so the alert shows as soon as the browser parses
		// the script.
		if (addFavSuccess==1) {
			out.write(FAV_MSG_CALL, 0, FAV_MSG_CALL.length);
		}
		out.write(HELP_AND_FAV_SCRIPT, 0, HELP_AND_FAV_SCRIPT.length);
		// The URI and query string are URL-encoded into the FavouriteBrowser dialog URL; the caret
		// separators become %5E.
		out.print(URLEncoder.encode(uri));
		out.write(FAV_QUERYSTRING_PARAM, 0, FAV_QUERYSTRING_PARAM.length);
		out.print(URLEncoder.encode(querystring));
		// Closes the dialog URL string, the openFavouriteBrowser function and the script element
		// opened by SCRIPT_OPEN.
		out.write(SCRIPT_CLOSE, 0, SCRIPT_CLOSE.length);
	}
	/**
	 * Closes the width attribute of the right-hand cell, then the outer table and the divTopTitle
	 * DIV.
	 */
	private static final char[] RIGHT_CELL_END = "\"></td>\r\n\t\t</tr>\r\n\t\t</TABLE>\r\n</DIV>\r\n".toCharArray();
	private static final char[] AFTER_IMAGE_WIDTH = "\">&nbsp;</td>\r\n\t\t<td  width=\"*\">\r\n\t\t\t<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0  class=TopTitle>\r\n\t\t\t  <TBODY>\r\n\t\t\t  <TR>\r\n\t\t\t  ".toCharArray();
	private static final char[] TITLE_SPAN_END_PRINT = "</SPAN></TD>\r\n\t\t\t    <TD align=right>&nbsp;</TD>\r\n\t\t\t    <TD width=5></TD>    \r\n\t\t\t    <TD align=middle width=24><!-- <BUTTON style=\"display:none\" class=btnLittlePrint id=onPrint title=\"".toCharArray();
	private static final char[] IMAGE_TAG_END = "\" height=\"18px\"></TD>\r\n\t\t\t   ".toCharArray();
	private static final char[] HELP_BUTTON_START = "&nbsp;\r\n\t\t\t\t <BUTTON class=btnHelp id=btnHelp\r\n\t\t\t    title=\"".toCharArray();
	/**
	 * When a hidden input with id needShow holds "1" and the right-menu iframe's menuTable has
	 * content, moves that iframe into divTopMenu and hides the rightMenu div. Otherwise it only
	 * removes the border from divTopMenu. Lookup errors are swallowed by try blocks.
	 */
	private static final char[] TOP_MENU_SCRIPT = "\t\r\ndoSetTopMenu();\r\nfunction doSetTopMenu(){\r\n\tvar needShow = null;\r\n\ttry{\r\n\t\tvar obj = document.getElementById(\"needShow\");\r\n\t\tneedShow = obj.value;\r\n\t}catch(e){}\r\n\tif(needShow!=null && needShow==\"1\"){\r\n\t\ttry{\r\n\t\t\tvar objRightMenuDiv = document.getElementById(\"rightMenu\");\r\n\t\t\tvar rightMenuIframe = document.getElementById(\"rightMenuIframe\");\r\n\t\t\tvar objMenuDiv = document.getElementById(\"divTopMenu\");\r\n\t\t\tif(objRightMenuDiv!=null && window.frames[\"rightMenuIframe\"].document.getElementById(\"menuTable\").innerHTML!=\"\"){\r\n\t\t\t\tif(rightMenuIframe!=null){\r\n\t\t\t\t\tobjMenuDiv.appendChild(rightMenuIframe);\r\n\t\t\t\t}\r\n\t\t\t\tobjRightMenuDiv.outerHTML = \"\";\r\n\t\t\t\tobjRightMenuDiv.style.height = \"0px\";\r\n\t\t\t\twindow.document.body.style.marginTop = \"0px\";\r\n\t\t\t\tobjRightMenuDiv.style.border = \"0px\";\r\n\t\t\t\tobjRightMenuDiv.style.position = \"relative\";\r\n\t\t\t\tobjRightMenuDiv.style.display = \"none\";\r\n\t\t\t}\r\n\t\t}catch(e){}\r\n\t}else{\r\n\t\ttry{\r\n\t\t\tdocument.getElementById(\"divTopMenu\").style.border = \"0px\";\r\n\t\t}catch(e){}\r\n\t}\r\n}\r\n".toCharArray();
	private static final char[] PRINT_BUTTON_END = "\" onclick=\"javascript:window.print();\" style=\"display:none\"></BUTTON> -->\r\n\t\t\t\t</TD>\r\n\t\t\t    ".toCharArray();
	private static final char[] SCRIPT_CLOSE = "');\r\n}\r\n</script>\r\n\r\n\r\n".toCharArray();
	private static final char[] HELP_CELL = "\r\n\t\t\t    <TD align=middle width=24><!--<BUTTON style=\"display:none\" class=btnHelp ></BUTTON> --></TD>\r\n\t\t\t    ".toCharArray();
	private static final char[] FAV_MSG_CALL = "\r\n    showAddFavMsg();\r\n".toCharArray();
	private static final char[] SCRIPT_OPEN = "\r\n\r\n<script language=javascript>\r\n".toCharArray();
	/**
	 * showHelp opens a remote help window keyed by the page path without its leading slash,
	 * centred for an 800-pixel width. openFavouriteBrowser opens a modal dialog using the
	 * BacoTitle text as the page name. The fragment ends inside a string right after "fav_uri=",
	 * waiting for the encoded URI.
	 */
	private static final char[] HELP_AND_FAV_SCRIPT = "\r\nfunction showHelp(){\r\n    var pathKey = this.location.pathname;\r\n    //alert(pathKey);\r\n    if(pathKey!=\"\"){\r\n        pathKey = pathKey.substr(1);\r\n    }\r\n    var operationPage = \"http://help.e-cology.com.cn/help/RemoteHelp.jsp\";\r\n    //var operationPage = \"http://localhost/help/RemoteHelp.jsp\";\r\n    var screenWidth = window.screen.width*1;\r\n    var screenHeight = window.screen.height*1;\r\n\r\n    window.open(operationPage+\"?pathKey=\"+pathKey,\"_blank\",\"top=0,left=\"+(screenWidth-800)/2+\",height=\"+(screenHeight-90)+\",width=800,status=no,scrollbars=yes,toolbar=yes,menubar=no,location=no\");\r\n\r\n\r\n\r\n}\r\nfunction openFavouriteBrowser()\r\n{  \r\n\t\r\n\tvar BacoTitle = jQuery(\"#BacoTitle\");\r\n\tvar pagename = \"\";\r\n\r\n\tif(BacoTitle)\r\n\t{\r\n\t\tpagename = BacoTitle.text();\r\n\t}\r\n\twindow.showModalDialog('/favourite/FavouriteBrowser.jsp?fav_pagename='+pagename+'&fav_uri=".toCharArray();
	private static final char[] TITLE_TABLE_START = "\r\n<DIV id=\"divTopTitle\">\t\r\n\t<TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0>\r\n\t\t<tr>\r\n\t\t<td width=\"".toCharArray();
	private static final char[] IMAGE_TAG_START = "\r\n\t\t\t    <TD align=left width=45><IMG src=\"".toCharArray();
	private static final char[] AFTER_APP_SETUP = "\r\n\r\n\r\n".toCharArray();
	private static final char[] TITLE_SPAN_START = "\r\n\t\t\t    <TD align=left style=\"padding-top:3px\"><SPAN id='BacoTitle' >".toCharArray();
	private static final char[] TOP_MENU_DIV = "\r\n<div id=\"divTopMenuSpace\" name=\"divTopMenuSpace\" height=\"1\" style=\"BACKGROUND-COLOR:#FFFFFF;border:1px solid #FFFFFF\"></div>\r\n<div id=\"divTopMenu\" name=\"divTopMenu\" class=\"topmenuTable\" style=\"margin:0 3px 0 3px;BACKGROUND-COLOR:#ECECEC;border:1px solid #979797\">\r\n</div>\r\n".toCharArray();
	private static final char[] FAV_ALERT_END = "\");\r\n}\r\n\r\n".toCharArray();
	private static final char[] BACK_BUTTON_END = "\" onclick=\"javascript:history.back();\" style=\"display:none\"></BUTTON> -->\r\n\t\t\t\t </TD>\r\n\t\t\t     <td align=\"right\">\r\n\t\t\t\t ".toCharArray();
	private static final char[] FAV_QUERYSTRING_PARAM = "&fav_querystring=".toCharArray();
	/**
	 * Opens a JavaScript block comment that FAV_ALERT_START closes, which disables the
	 * addtofavorites function.
	 */
	private static final char[] GOPAGE_SCRIPT_START = "\r\n/*\r\nfunction addtofavorites(){\r\n\twindow.external.AddFavorite('".toCharArray();
	private static final char[] FAVOURITE_BUTTON_START = " <BUTTON class=btnFavorite id=BacoAddFavorite\r\n\t\t\t    title=\"".toCharArray();
	private static final char[] HELP_BUTTON_END_WIDTH = "\" onclick=\"showHelp();\" ></BUTTON> \r\n\t\t\t\t</td>\r\n\t\t\t     <td width=\"10\">&nbsp;</td >\r\n\t\t\t  </TR>\r\n\t\t\t  </TBODY>\r\n\t\t\t</TABLE>\r\n\t\t</td>\r\n\t\t<td width=\"".toCharArray();
	private static final char[] FAVOURITE_BUTTON_END = "\" onclick=\"openFavouriteBrowser();\" ></BUTTON>".toCharArray();
	private static final char[] BACK_BUTTON_START = "\r\n\t\t\t\t <TD align=middle width=24><!--<BUTTON class=btnBack id=onBack title=\"".toCharArray();
	/**
	 * Ends the commented-out function, then starts showAddFavMsg with an open alert string that
	 * receives label 18754.
	 */
	private static final char[] FAV_ALERT_START = "');\r\n}\r\n*/\r\n\r\nfunction showAddFavMsg(){\r\n    alert(\"".toCharArray();
	private static final char[] FAV_ARG_SEPARATOR = "', '".toCharArray();
	
	/**
	 * First output of every render, written before any other fragment.
	 */
	private static final char[] HEAD_PREFIX="\r\n\r\n".toCharArray();

}
