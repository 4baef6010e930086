/*
 * Renders the page menu for the given user and writes it to the response as HTML and JavaScript.
 * The menu is built in two phases. First, the caller's MoreMenu items and the system entries
 * (column settings, favourites, help, optional copy and paste, and a view-source entry for
 * managers) are joined into one string of "{label,url,target} " entries. Second, that string is
 * split back into entries, and each entry is turned into button markup. That markup is printed
 * between fixed char-array fragments that together form one script. The write order therefore
 * cannot change, because each constant closes the expression or string literal that the value
 * printed before it sits in.
 */
package ixmelor.ecp.ebp;

import ixmelor.ecp.carry.eb.MoreMenu;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import weaver.conn.RecordSet;
import weaver.general.BaseBean;
import weaver.general.KtreeHelp;
import weaver.general.Util;
import weaver.hrm.User;
import weaver.systeminfo.RightClickMenu;
import weaver.systeminfo.SystemEnv;

/**
 * Stateless helper: all working state lives in local variables of the single static method, and
 * the fields are constant text fragments.
 */
public class E8BP_moreMenu {

  /**
   * Either moreMenus or menus may be null, and null elements inside them are skipped. Array items
   * come before list items in the menu, and the method writes directly to the response writer.
   */
  public static void moreMenu(User user, MoreMenu[] moreMenus, List<MoreMenu> menus, HttpServletRequest request, HttpServletResponse response) throws Exception{
    HttpSession session = request.getSession(true);
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    // Holds the number of hrmresourcemanager rows whose id equals the user's UID. Any value above
    // zero adds the view-source entry.
    int isSysadmin=0;
    RecordSet rssysadminmenu = new RecordSet();

    rssysadminmenu.executeSql("select count(*) from hrmresourcemanager where id="+user.getUID());

    if(rssysadminmenu.next()){
      isSysadmin = rssysadminmenu.getInt(1);
     }
    // Each item is 160 px wide in the layout and 24 px tall. RCMenuHeight grows by one step per
    // item and by 1 px per separator.
    int RCMenuWidth= 160;
    int RCMenuHeightStep = 24;
    int RCMenuHeight=0;
    String RCMenu="";

    String systemAdminMenu = "";
    // Because hiddenmenu stays 1, loadRcMenu starts false whenever userightmenu is 1.
    int hiddenmenu = 1;
    String RCFromPage = "";
    int loadTopMenu=1;
  
    // Counts the column, copy, paste and view-source entries. If the parsed entry count does not
    // exceed this, loadRcMenu is cleared, so a menu with nothing beyond these is not loaded.
    int defaultMenuCount = 0;
    
    // Later set to the position of the first system entry among all entries, and printed into the
    // hiddenRCMenuItem call.
    int showColMenuIndex=0 ;
    
        // default entry: column settings dialog
        systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(32535,user.getLanguage())+",javascript:showColDialog(),_self} ";
        // Every entry uses the "{label,url,target} " form, because the parser below splits on "}"
        // and on the first and last comma.
        RCMenuHeight += RCMenuHeightStep ;
      	defaultMenuCount++;
    BaseBean baseBeanRigthMenu=new BaseBean();
    int userightmenu=1;
    int showCopyAndPaste = 0;
    boolean closeRightMenu=false;
    try{
		// Every path out of this try block leaves userightmenu at 1. A property other than 1 only
		// turns on closeRightMenu, which suppresses the page's own context-menu hook.
		userightmenu = Util.getIntValue(baseBeanRigthMenu.getPropValue("systemmenu","userightmenu"), 1);
		if (userightmenu != 1) {
			userightmenu = 1;
			closeRightMenu =true;
			// Under /formmode/ or /mobilemode/, the closeRightMenu setting from the property is
			// lifted again, unless the URL contains one of the listed pages. That check uses the
			// URL as given, not the lowercased form.
			String reqstrUrl=request.getRequestURL().toString();
			if(reqstrUrl.toLowerCase().indexOf("/formmode/")!=-1||reqstrUrl.toLowerCase().indexOf("/mobilemode/")!=-1){
				closeRightMenu =false;
				List<String> formmodeViewPageList = new ArrayList<String>();
				formmodeViewPageList.add("/formmode/view/AddFormMode.jsp");
				formmodeViewPageList.add("/formmode/view/AddFormModeIframe.jsp");
				formmodeViewPageList.add("/formmode/interfaces/ModeDataBatchImport.jsp");
				formmodeViewPageList.add("/formmode/search/CustomSearchBySimple.jsp");
				formmodeViewPageList.add("/formmode/search/CustomSearchBySimpleIframe.jsp");
				formmodeViewPageList.add("/formmode/report/ReportConditionIframe.jsp");
				formmodeViewPageList.add("/formmode/report/ReportResult.jsp");
				formmodeViewPageList.add("/formmode/view/ModeShareAddMore.jsp");
				formmodeViewPageList.add("/formmode/view/ModeShareIframe.jsp");
				formmodeViewPageList.add("/formmode/browser/CommonMultiBrowser.jsp");
				formmodeViewPageList.add("/formmode/browser/CommonSingleBrowser.jsp");
				formmodeViewPageList.add("/formmode/tree/treebrowser/CustomTreeBrowser.jsp");
				formmodeViewPageList.add("/formmode/tree/treebrowser/CustomTreeBrowserIframe.jsp");
				formmodeViewPageList.add("/formmode/view/ModeLogView.jsp");
				formmodeViewPageList.add("/formmode/view/ModeLogViewIframe.jsp");
				for(int formmodeListIndexn=0;formmodeListIndexn<formmodeViewPageList.size();formmodeListIndexn++){
					if(reqstrUrl.indexOf(formmodeViewPageList.get(formmodeListIndexn))!=-1){
						closeRightMenu =true;
						break;
					}
				}
			}
		}
		// Any exception while reading properties is swallowed, leaving userightmenu at 1 and
		// showCopyAndPaste at 0.
		showCopyAndPaste = Util.getIntValue(baseBeanRigthMenu.getPropValue("systemmenucopy","showCopyAndPaste"), 0);
	}catch (Exception e){
		
	}
    // The session attribute is compared with "true" for copy and paste, and is also printed as-is
    // into the script further down.
    String isIEBrowser = (String)session.getAttribute("browser_isie");
    boolean hasSystemAdminMenu = false;
    if(userightmenu==1){
    	String reqstrUrl=request.getRequestURL().toString();
    	// Workflow iframe pages get the favourite call with -9 and help through parent.showHelp().
    	// Other /workflow/ pages use the double-underscore functions, and every other page uses
    	// the plain functions.
    	if(reqstrUrl.indexOf("/workflow/request/AddRequestIframe.jsp")!=-1||reqstrUrl.indexOf("/workflow/request/ManageRequestNoFormIframe.jsp")!=-1
    			||reqstrUrl.indexOf("/workflow/request/ManageRequestNoFormModeIframe.jsp")!=-1
    			||reqstrUrl.indexOf("/workflow/request/ManageRequestNoFormBillIframe.jsp")!=-1
    			||reqstrUrl.indexOf("/workflow/request/ViewRequestIframe.jsp")!=-1){
      		systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(28111,user.getLanguage())+",javascript:__openFavouriteBrowser(-9),_self} ";
    		RCMenuHeight += RCMenuHeightStep ;
    		systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(275,user.getLanguage())+",javascript:parent.showHelp(),_self} ";
    		RCMenuHeight += RCMenuHeightStep ;
    	}else{
            if(reqstrUrl.indexOf("/workflow/")!=-1){
      	    	systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(28111,user.getLanguage())+",javascript:__openFavouriteBrowser(),_self} ";
    	        RCMenuHeight += RCMenuHeightStep ;
    	        systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(275,user.getLanguage())+",javascript:__showHelp(),_self} ";
    	        RCMenuHeight += RCMenuHeightStep ;
            }else{
            	systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(28111,user.getLanguage())+",javascript:openFavouriteBrowser(),_self} ";
	            RCMenuHeight += RCMenuHeightStep ;
	            systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(275,user.getLanguage())+",javascript:showHelp(),_self} ";
	            RCMenuHeight += RCMenuHeightStep ;
            }
    	}
    	// Copy and paste are offered only when the property equals 1 and the session marks the
    	// browser as IE. The separator adds 1 px, not a full step.
    	if(showCopyAndPaste == 1 && "true".equals(isIEBrowser)){
       		hasSystemAdminMenu = true;
			systemAdminMenu+="{__splitHR__,__hr__,_self} ";
			RCMenuHeight += 1 ;
			systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(77,user.getLanguage())+"(Ctrl+C),javascript:onRCMenu_copy(),_self} ";
			RCMenuHeight += RCMenuHeightStep;
			systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(16180,user.getLanguage())+"(Ctrl+V),javascript:onRCMenu_plaster(),_self} ";
			RCMenuHeight += RCMenuHeightStep;
			defaultMenuCount+=2;
    	}
    }
    // A separator goes before view-source only if the copy block has not already added one, so no
    // two separators stand side by side.
    if(isSysadmin>0){
      if(!hasSystemAdminMenu){
    	  systemAdminMenu += "{__splitHR__,__hr__,_self} ";
    	  RCMenuHeight += 1 ;
      }
      systemAdminMenu+="{"+SystemEnv.getHtmlLabelName(21682,user.getLanguage())+",javascript:viewSourceUrl(),_self} ";
      RCMenuHeight += RCMenuHeightStep ;
      defaultMenuCount++;
    }
    // The toString result of each item is parsed by the same brace-and-comma rules as the system
    // entries, so it must follow the "{label,url,target}" form.
    if (moreMenus != null) {
		for (MoreMenu moreMenu : moreMenus) {
				if (moreMenu == null) { continue; }
				RCMenu += moreMenu.toString();
				RCMenuHeight += RCMenuHeightStep ;
			}
    }
    if (menus != null) {
		Iterator it = menus.iterator();
		 while (it.hasNext()) {
			 MoreMenu moreMenu = (MoreMenu)it.next();
			if (moreMenu == null) { continue; }
			RCMenu += moreMenu.toString();
			RCMenuHeight += RCMenuHeightStep ;
		 }
    }
	// The response starts with this fragment, and every later write continues the same stream of
	// markup and script.
	out.write(PAGE_START);

	// The theme and skin are fixed, so every icon path resolves under
	// /wui/theme/ecology8/skins/default/contextmenu/.
	String tmpCurTheme = "ecology8";
	String tmpCurskin = "default";
	String iframeShtml="";  
	if(userightmenu==1){
		iframeShtml += "<div id='menuTable' name='menuTable' unselectable='on' class='b-m-mpanel' style='background-color:rgb(249,249,249);'>";
	}else{
	   iframeShtml += "<div id='menuTable' name='menuTable'  style='padding-left:5px;padding-right:5px;background-color:rgb(249,249,249);'>";
	}
	// Lets an entry written as "javaScript:" still match the "javascript:" checks during parsing.
	RCMenu=Util.StringReplace(RCMenu,"javaScript","javascript");

	boolean loadRcMenu = true ;
	if (hiddenmenu == 1 && userightmenu==1) loadRcMenu = false ;
	ArrayList RCMENUArray = new ArrayList();

		// index of the first system menu item, counted over the custom items
		String[] rcm = RCMenu.split("}") ;
		for(int i=0;i<rcm.length;i++){
			showColMenuIndex++ ;
			if(i == rcm.length-1 && !Util.null2String(rcm[i]).trim().equals("")){
				showColMenuIndex++ ;
			}
		}
		if(--showColMenuIndex == -1) showColMenuIndex = 0 ;

	// System entries are appended after the custom ones, so they always appear at the end of the
	// menu.
	RCMenu+=systemAdminMenu;
	RCMenu=RCMenu.trim();
	int imgIndex = 0;
	if(!RCMenu.equals("")){
		RCMENUArray = Util.TokenizerString(RCMenu,"}");

		// A null tokenizer result, a list no longer than the default entries, or a loadTopMenu of
		// 0 keeps the menu from being loaded. The markup is still built.
		if(RCMENUArray==null || RCMENUArray.size()<=defaultMenuCount || loadTopMenu==0) loadRcMenu=false;
		int itemNumTemp = 0;
		String btnNameTemp = "";
		String urlTemp = "";
		String targetTemp = "";
		String btnPageName = "";
        // Each token is trimmed, and empty ones are skipped. The closing brace removed by the
        // tokenizer is put back, and tokens containing "{-}" produce no markup.
        for (int itemNum=0; itemNum<RCMENUArray.size(); itemNum++)  {
            String RCMENUTemp = Util.null2String((String)RCMENUArray.get(itemNum));
            RCMENUTemp=RCMENUTemp.trim();
            if(RCMENUTemp.equals("")) continue;
            RCMENUTemp+="}";
			if(RCMENUTemp.indexOf("{-}")!=-1){
			}else{
				itemNumTemp++;
				// Once the braces are removed, the label is the text before the first comma, the
				// url is between the first and last commas, and the target is after the last
				// comma. For example, "Save,javascript:doSave(),_self" gives Save,
				// javascript:doSave() and _self.
				RCMENUTemp=RCMENUTemp.substring(1,RCMENUTemp.length()-1);
				RCMENUTemp=RCMENUTemp.trim();
				btnNameTemp=RCMENUTemp.substring(0,RCMENUTemp.indexOf(","));
				btnNameTemp=btnNameTemp.trim();
				urlTemp=RCMENUTemp.substring(RCMENUTemp.indexOf(",")+1,RCMENUTemp.lastIndexOf(","));
				urlTemp=urlTemp.trim();
				targetTemp=RCMENUTemp.substring(RCMENUTemp.lastIndexOf(",")+1,RCMENUTemp.length());
				targetTemp=targetTemp.trim();
				// Takes the text between the last colon and the last comma, minus two characters.
				// For example, "javascript:_table.nextPage(),_self" gives "_table.nextPage", which
				// drives the paging-button rules below.
				btnPageName = RCMENUTemp.substring(RCMENUTemp.lastIndexOf(":")+1,RCMENUTemp.lastIndexOf(",")-2);
				boolean isSplitLine = false;
				if(urlTemp.equals("") || urlTemp.equals("__hr__")) isSplitLine=true;
				else if(urlTemp.indexOf("javascript:") == -1){
					if(targetTemp.equals("_blank"))
					urlTemp="javascript:window.open('"+urlTemp+"','')";
					else if(targetTemp.equals("_parent"))
					urlTemp="javascript:parent.parent.location.href=\\\""+urlTemp+"\\\"";
					else if(targetTemp.equals("_self") || targetTemp.equals("_top"))
					urlTemp="javascript:parent.location.href=\\\""+urlTemp+"\\\"";
					else
					urlTemp="javascript:parent."+targetTemp+".location.href=\\\""+urlTemp+"\\\"";
				}else{
					// The offsets 21 and 26 skip "javascript:location=" or
					// "javascript:location.href=" plus one more character, and the length minus
					// one drops the last character. So javascript:location='/a.jsp' becomes a
					// parent navigation to /a.jsp. Other script URLs get "parent." inserted after
					// "javascript:", so doSave() becomes parent.doSave().
					if(urlTemp.indexOf("javascript:location=")!=-1)
					urlTemp="javascript:parent.location.href=\\\""+urlTemp.substring(21, urlTemp.length()-1)+"\\\"";
					else if(urlTemp.indexOf("javascript:location.href=")!=-1)
					urlTemp="javascript:parent.location.href=\\\""+urlTemp.substring(26, urlTemp.length()-1)+"\\\"";
					else
					urlTemp="javascript:parent."+urlTemp.substring(11);
				}

				// If getIconPath gives an empty path for this item's ordinal and label, a fallback
				// icon number is used. It runs 1 through 9, then wraps to 0.
				String imgPath = RightClickMenu.getIconPath(itemNumTemp,btnNameTemp);
                if("".equals(imgPath)){
                	imgIndex++;
                	if(imgIndex>9){
                		imgIndex = 0;
                	}
                }
	// Separators become a 1 px grey rule instead of a button.
	if(isSplitLine){
		iframeShtml+="<div style='height:1px;background-color:#d8d8d8;margin-right:8px;margin-left:8px;'></div>";
	}else{
		if(userightmenu==1){
		   // In right-click mode, all four table paging entries are left out of the menu.
		   if(!btnPageName.equals("_table.firstPage") && !btnPageName.equals("_table.prePage") && !btnPageName.equals("_table.nextPage") && !btnPageName.equals("_table.lastPage") ){
					iframeShtml+="<div id='menuItemDivId"+itemNum+"' unselectable='on' class='b-m-item'  onmouseover=\\\"this.className=\\'b-m-ifocus\\'\\\" onmouseout=\\\"this.className=\\'b-m-item\\'\\\"   >"; 
					iframeShtml+="<div class='b-m-ibody' unselectable='on'><nobr unselectable='on'>";
					// An item with an empty label gets the image of the first branch. A labelled
					// item shows the getIconPath icon, or the rotating default icon when that path
					// is empty.
					if(btnNameTemp.equals("")){ 
						iframeShtml += "<img width=16   src='/wui/theme/"+tmpCurTheme+"/skins/"+tmpCurskin+"/contextmenu/"+("".equals(imgPath)?"":("default/"+imgIndex+""))+"' align='absmiddle'>";
					}else{
						if(btnNameTemp.equals("")){ 
							iframeShtml += "<img width=16   src='/wui/theme/"+tmpCurTheme+"/skins/"+tmpCurskin+"/contextmenu/"+("".equals(imgPath)?"":("default/"+imgIndex+""))+"' align='absmiddle'>";
						}else{
							iframeShtml += "<img width=16   src='/wui/theme/"+tmpCurTheme+"/skins/"+tmpCurskin+"/contextmenu/"+("".equals(imgPath)?("default/"+imgIndex+""):("" + imgPath + ""))+"' align='absmiddle'>";
						}
					}		
					// The click runs the item's script and then hides the menu. The button is the
					// item width minus 40, which is 120 px.
					iframeShtml+="<button  onclick=\\\""+urlTemp+";parent.hideRightClickMenu();\\\"   style='width:"+ (RCMenuWidth-40)+"px;' title='"+btnNameTemp+"'>";
					iframeShtml+= btnNameTemp; 
					iframeShtml+="</button>";
					iframeShtml+="</nobr></div></div>";
				}
			}else{
					// In top-bar mode, the first-page and previous-page entries are still drawn,
					// but as disabled buttons. All other entries, including next and last, stay
					// clickable.
					if(!btnPageName.equals("_table.firstPage") && !btnPageName.equals("_table.prePage") ){
					iframeShtml+="<button id='menuItemDivId"+itemNum+"' UNSELECTABLE='on' class='topClickMenuOut' onmouseover='this.className=\\\"topClickMenuOver\\\"' onmouseout='this.className=\\\"topClickMenuOut\\\"' onclick='";
					iframeShtml+=urlTemp;
					iframeShtml+="' style='height:"+RCMenuHeightStep+"' style='padding-top:2px;'>&nbsp;<img  style='margin-top:-2px;'  width='16'  src='/wui/theme/"+tmpCurTheme+"/skins/"+tmpCurskin+"/contextmenu/"+("".equals(imgPath)?("default/"+imgIndex+""):("" + imgPath + ""))+"' border=0  style='' align='absmiddle'><span style='padding-top:4px;'>&nbsp;";
					iframeShtml+=btnNameTemp;
					iframeShtml+="&nbsp;</span></button>";
				}else{
					iframeShtml+="<button id='menuItemDivId"+itemNum+"' disabled='disabled' UNSELECTABLE='on' class='topClickMenuOut' onmouseover='this.className=\\\"topClickMenuOver\\\"' onmouseout='this.className=\\\"topClickMenuOut\\\"' onclick='";
					iframeShtml+=urlTemp;
					iframeShtml+="' style='width:"+ RCMenuWidth +";height:"+RCMenuHeightStep+"' >&nbsp;<img width='16' src='/wui/theme/"+tmpCurTheme+"/skins/"+tmpCurskin+"/contextmenu/"+("".equals(imgPath)?("default/"+imgIndex+""):("" + imgPath + ""))+"' border=0 align='absmiddle'>&nbsp;";
					iframeShtml+=btnNameTemp;
					iframeShtml+="&nbsp;</button>";
				}
			  }
   			}
			}
        }
    }else{
		// With no entries at all, no item markup is produced and the menu is not loaded. Only the
		// closing div is appended below.
		loadRcMenu=false;
		iframeShtml = "";
    }
	
    // Integer division absorbs separators, since each adds only 1 px. For example, three items and
    // one separator give 73 / 24 = 3.
    int menuCount = RCMenuHeight/RCMenuHeightStep;
    int RCMenuWidthAll = menuCount*RCMenuWidth;
	if(userightmenu==1){
	    iframeShtml+="</div>";
	}else{
		 iframeShtml+="</div>";
	}
	// Printed into the hidden needShow input so the page script can tell whether the menu should
	// appear.
	int needShow = 0;
	if (loadRcMenu) {
	 needShow = 1;
	}
	String isEnExtranetHelp =KtreeHelp.isEnableExtranetHelp;
	
	// The next prints complete a script that works out layout: items per line = bodyWidth/160,
	// minus one when the ratio exceeds 1, and h = 24 × lines. For example, at a body width of 800,
	// 4 items fit per line; ten items need 3 lines, so h is 72 px.
	out.write(NEED_SHOW_INPUT);
	out.print(needShow);
	out.write(AFTER_NEED_SHOW);
	out.print(menuCount);
	out.write(AFTER_MENU_COUNT);
	out.print(RCMenuWidth);
	out.write(WIDTH_RATIO_PREFIX);
	out.print(RCMenuWidth);
	out.write(WIDTH_RATIO_SUFFIX);
	out.print(RCMenuWidth);
	out.write(AFTER_WIDTH_VAR);
	out.print(RCMenuHeightStep);
	// Sizes the rightMenuIframe and its menuTable to the computed height h.
	out.write(HEIGHT_ADJUST_SCRIPT);
	
	// Sizes the top menu container to h when loading, or clears the container borders otherwise.
	if(loadRcMenu){
		out.write(SHOW_MENU_SCRIPT);
	}else{
		out.write(HIDE_MENU_SCRIPT);
	}	
	
	// The item markup is printed inside the string literal that writeIframe assigns to shtmlTemp,
	// which is why every quote in it was escaped.
	out.write(WRITE_IFRAME_SCRIPT);
	out.print(iframeShtml);
	
	out.write(WRITE_IFRAME_BODY);
	// The iframe body blocks its own context menu unless closeRightMenu is set.
	if(!closeRightMenu){
		out.write(NO_CONTEXT_MENU_ATTR);
	}
	out.write(WRITE_IFRAME_FOOTER);
	// The column-entry index becomes the argument of hiddenRCMenuItem. The script makes that call
	// when #pageId has no value or its _showCol attribute is "false".
	out.print(showColMenuIndex);
	out.write(BEFORE_MENU_CONTAINER);
	
	// Only top-bar mode with a loaded menu asks the page to recompute the menu box height.
	if(userightmenu==0&&loadRcMenu) {
	out.write(SET_MENU_BOX_SCRIPT);
  
    }
    out.write(AFTER_SET_MENU_BOX);
    // In right-click mode, the iframe is 148 px wide (160 minus 12) and as tall as the summed item
    // height. In top-bar mode, the rightMenu div is shown or hidden, and the iframe is one row (24
    // px) tall.
    if(userightmenu==1){
    	out.write(RIGHT_MENU_PREFIX_EMPTY);
    	out.print(RCMenuWidth-12);
    	out.write(IFRAME_HEIGHT_ATTR);
    	out.print(RCMenuHeight);
    	out.write(EMPTY_19);
    }else{
    	out.write(RIGHT_MENU_DIV_START);
    	if(!loadRcMenu){
    		out.write(HIDDEN_VALUE);
    	}else{
    		out.write(VISIBLE_VALUE);
    	}
    	out.write(RIGHT_MENU_IFRAME_START);
    	out.print(RCMenuWidth-12);
    	out.write(IFRAME_HEIGHT_ATTR);
    	out.print(RCMenuHeightStep);
    	out.write(EMPTY_24);
    }
    out.write(EMPTY_25);

    // The top-bar adjustment script is emitted with the row height plus 2, which is 26.
    if(userightmenu==0&&loadRcMenu) {
	out.write(ON_SET_RIGHT_MENU_SCRIPT);
	out.print(RCMenuHeightStep+2);
	out.write(EMPTY_27);

    }
    // Opens the showRightClickMenu handler. With a summed height of 0, it returns false right
    // away, so an empty menu never shows.
    out.write(SHOW_RIGHT_CLICK_SCRIPT );
    if (RCMenuHeight==0){
    	out.write(RETURN_FALSE_SNIPPET);
	}
	
	out.write(EMPTY_30);
	// In right-click mode, the handler first hides the menu that is already open.
	if(userightmenu==1){
		out.write(HIDE_RIGHT_MENU_TRY);
	}
	out.write(EMPTY_32);
	// Exposes the IE flag and closeRightMenu to the page script as variables. The latter is
	// printed as true or false.
	out.print(isIEBrowser);
	out.write(CLOSE_RIGHT_MENU_VAR);
	out.print(closeRightMenu);
	
	out.write(AFTER_CLOSE_VAR);
	// In right-click mode, the page's context-menu and click handlers are bound only when
	// closeRightMenu is false. The menu is placed 200 px (IE) or 180 px from the right edge, and
	// then made visible or hidden to match loadRcMenu.
	if(userightmenu==1){
	out.write(CLICK_RIGHT_MENU_CLASS);
		if(!closeRightMenu){
	out.write(CONTEXT_MENU_HANDLER);
	    }
	    out.write(IE_POSITION_SCRIPT);
	    
	    if(loadRcMenu){
	    	out.write(SHOW_VISIBLE_SCRIPT);
	    }else{
	    	out.write(SHOW_HIDDEN_SCRIPT);
	    }
	out.write(NEWLINE);
	}else{
	out.write(BLANK_LINES);
	}
	// The help opener switches its target page to KtreeHelp.extranetUrl when the printed flag
	// equals 1.
	out.write(EMPTY_42);
	out.print(isEnExtranetHelp);
	out.write(EXTRANET_HELP_SCRIPT);
	out.print(KtreeHelp.extranetUrl);
	out.write(WINDOW_OPEN_SCRIPT);
	// In top-bar mode, the top menu and rightMenu are hidden on add, manage and view workflow
	// request pages. The match uses an http URL rebuilt from the server name, port, context path
	// and servlet path.
	if(userightmenu!=1){
		String realPath="http://" + request.getServerName() + ":" + request.getServerPort()
		+ request.getContextPath() + request.getServletPath();
		if(
			realPath.indexOf("/workflow/request/AddRequest")!=-1
			||realPath.indexOf("/workflow/request/ManageRequest")!=-1
			||realPath.indexOf("/workflow/request/ViewRequest")!=-1
			){
	out.write(SPLIT_FORM_SCRIPT);
            }
 					}
	// The user's language and the localized labels are printed in order. Each label after the
	// first becomes the title of the email, work plan or cowork icon whose markup comes just
	// before it; the fourth fills the text span that opens the contact panel.
	out.write(EMPTY_46);
    out.print(user.getLanguage());
    out.write(EMPTY_47);
    out.print(SystemEnv.getHtmlLabelName(16635,user.getLanguage()));
    out.write(EMAIL_ICON);
    out.print(SystemEnv.getHtmlLabelName(2051,user.getLanguage()));
    out.write(WORKPLAN_ICON);
    out.print(SystemEnv.getHtmlLabelName(18481,user.getLanguage()));
    out.write(COWORK_ICON);
    out.print(SystemEnv.getHtmlLabelName(18034,user.getLanguage()));
    out.write(CONTACT_PANEL);
    out.print(SystemEnv.getHtmlLabelName(18939,user.getLanguage()));
    out.write(EMPTY_52);
    out.print(SystemEnv.getHtmlLabelName(141,user.getLanguage()));
    out.write(EMPTY_53);
    out.print(SystemEnv.getHtmlLabelName(6086,user.getLanguage()));
    out.write(EMPTY_54);
    out.print(SystemEnv.getHtmlLabelName(596,user.getLanguage()));
    out.write(EMPTY_55);
    out.print(SystemEnv.getHtmlLabelName(602,user.getLanguage()));
    out.write(EMPTY_56);
    out.print(SystemEnv.getHtmlLabelName(422,user.getLanguage()));
    out.write(EMPTY_57);
    out.print(SystemEnv.getHtmlLabelName(421,user.getLanguage()));
    out.write(EMPTY_58);
    out.print(SystemEnv.getHtmlLabelName(71,user.getLanguage()));
    out.write(EMPTY_59);
  }
  /**
   * Each fragment is a char array so it can go straight to PrintWriter.write. A fragment usually
   * ends inside an attribute, string or expression that the next printed value completes.
   */
  private static final char[] PAGE_START = "".toCharArray();
  private static final char[] NEED_SHOW_INPUT = "\r\n<input type=\"hidden\" id=\"needShow\" name=\"needShow\" value=\"".toCharArray();
  private static final char[] AFTER_NEED_SHOW = "".toCharArray();
  private static final char[] AFTER_MENU_COUNT = "\";\r\n\tvar bodyWidth = _menuWindow._menuDocument.body.offsetWidth;\r\n\tvar menuCountLine = bodyWidth/".toCharArray();
  private static final char[] WIDTH_RATIO_PREFIX = ">1 ? Math.ceil(bodyWidth/".toCharArray();
  private static final char[] WIDTH_RATIO_SUFFIX = ")-1 : Math.ceil(bodyWidth/".toCharArray();
  private static final char[] AFTER_WIDTH_VAR = ");\r\n\tvar lineCount = Math.ceil(menuCount/menuCountLine);\r\n\tvar h = ".toCharArray();
  private static final char[] HEIGHT_ADJUST_SCRIPT = "*lineCount;\r\n\t//_menuWindow.status = \"bodyWidth:\"+bodyWidth+\" | menuCountLine:\"+menuCountLine+\" | lineCount:\"+lineCount;\r\n\t_menuDocument.getElementById(\"rightMenuIframe\").height = h + \"px\";\r\n\r\n\t_menuWindow.frames[\"rightMenuIframe\"]._menuDocument.getElementById(\"menuTable\").style.height = h + \"px\";\r\n\t".toCharArray();
  private static final char[] SHOW_MENU_SCRIPT = "\r\n\t\tvar objMenuDiv = _menuDocument.getElementById(\"divTopMenu\");\r\n\t\tif(objMenuDiv!=null){\r\n\t\t\tobjMenuDiv.style.height = h + \"px\";\r\n\t\t\t//objMenuDiv.style.border = \"1px solid #979797\";\r\n\t\t\t_menuDocument.getElementById(\"rightMenu\").style.border = \"0px\";\r\n\t\t\t//_menuDocument.getElementById(\"divTopMenu\").style.weight = bodyWidth+\"px\";\r\n\t\t\t//_menuWindow._menuDocument.body.style.marginTop = h + \"px\";\r\n\t\t}else{\r\n\t\t\t_menuDocument.getElementById(\"rightMenu\").style.height = h + \"px\";\r\n\t\t\t//_menuDocument.getElementById(\"rightMenu\").style.weight = bodyWidth+\"px\";\r\n\t\t\t_menuWindow._menuDocument.body.style.marginTop = h + \"px\";\r\n\t\t}\r\n\t".toCharArray();
  private static final char[] HIDE_MENU_SCRIPT = "\r\n\ttry{\r\n\t\t_menuDocument.getElementById(\"divTopMenu\").style.border = \"0px\";\r\n\t}catch(e){}\r\n\ttry{\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.border = \"0px\";\r\n\t}catch(e){}\r\n\t".toCharArray();
  /**
   * When writeIframe gets a document and a content window, it retargets _menuDocument and
   * rightMenu to that document, and __parent to that window, before building the iframe page.
   */
  private static final char[] WRITE_IFRAME_SCRIPT = "\r\n}\r\nvar __parent = window;\r\n\r\nfunction writeIframe(evt,__document,_contentWindow)\r\n{\t try{\r\n\t\tif(!!__document){\r\n\t\t\t_menuDocument = __document;\r\n\t\t\t_parentDocument = __document;\r\n\t\t\trightMenu = _menuDocument.getElementById(\"rightMenu\");\r\n\t\t}\r\n\t\tif(!!_contentWindow){\r\n\t\t\t__parent = _contentWindow;\r\n\t\t\tparent.__parent = _contentWindow;\r\n\t\t}\r\n\t\tvar shtmlTemp = \"".toCharArray();
  /**
   * With a content window given, the regex replaces each "parent." in the item markup with
   * "__parent.", so the item scripts act on that window. The iframe page itself sets __parent from
   * its parent.
   */
  private static final char[] WRITE_IFRAME_BODY = "\";\r\n\t\tif(!!_contentWindow){\r\n\t\t\tshtmlTemp = shtmlTemp.replace(/\\bparent\\./g,\"__parent.\");\r\n\t\t}\r\n\t\tvar shtml = \"<!DOCTYPE HTML><html><head><script>__parent=parent.__parent;<\"+\"/script><link href='/wui/theme/\" + GLOBAL_CURRENT_THEME + \"/skins/\" + GLOBAL_SKINS_FOLDER + \"/contextmenu/contextmenu_wev8.css' rel='stylesheet' type='text/css' /><link rel='stylesheet' href='/css/Weaver_wev8.css'></head><body leftmargin=0 topmargin=0 bottommargin=0 ".toCharArray();
  private static final char[] NO_CONTEXT_MENU_ATTR = " oncontextmenu='return false'".toCharArray();
  /**
   * Writes the built page into rightMenuIframe. If the resulting menuTable is empty, it hides
   * rightMenu.
   */
  private static final char[] WRITE_IFRAME_FOOTER = ">\";\r\n\t\tshtml += shtmlTemp;\t\r\n\t\tshtml += \"</body></html>\";\r\n\t\tif(_menuDocument.getElementById(\"rightMenuIframe\")&&_menuDocument.getElementById(\"rightMenuIframe\").contentWindow){\r\n\t\t\tif(!!_contentWindow){\r\n\t\t\t\t//_menuDocument.getElementById(\"rightMenuIframe\").contentWindow.__parent = _contentWindow;\r\n\t\t\t}\r\n\t\t\t_menuDocument.getElementById(\"rightMenuIframe\").contentWindow.document.writeln(shtml);\r\n\t\t\t_menuDocument.getElementById(\"rightMenuIframe\").contentWindow.document.close(); \r\n\t\t\ttry{\r\n\t\t\t \tif(_menuDocument.getElementById(\"rightMenuIframe\").contentWindow.document.getElementById(\"menuTable\").innerHTML == \"\"){\r\n\t\t\t\t\t_menuDocument.getElementById(\"rightMenu\").style.display = \"none\";\r\n\t\t\t\t}\r\n\t\t\t}catch(e){}\r\n\t\t}\r\n\t\t\r\n\t\ttry{\r\n\t\t\tvar pageId = jQuery(\"#pageId\").val();\r\n\t\t\tif(!pageId || (!!jQuery(\"#pageId\").attr(\"_showCol\") && jQuery(\"#pageId\").attr(\"_showCol\").toLowerCase()==\"false\")){\r\n\t\t\t\thiddenRCMenuItem(".toCharArray();
  private static final char[] BEFORE_MENU_CONTAINER = "".toCharArray();
  private static final char[] SET_MENU_BOX_SCRIPT =
	"\r\n\t    try{\r\n\t\tsetMenuBoxHeightSelf();\r\n\t    }catch(e){}\r\n\t\t"
		.toCharArray();
  private static final char[] AFTER_SET_MENU_BOX = "".toCharArray();
  private static final char[] RIGHT_MENU_PREFIX_EMPTY = "".toCharArray();
  private static final char[] EMPTY_19 = ""
		.toCharArray();
  /**
   * Opens the absolutely positioned rightMenu div used in top-bar mode. Its visibility value is
   * written next.
   */
  private static final char[] RIGHT_MENU_DIV_START = "\r\n\t<div id=\"rightMenu\" name=\"rightMenu\" class=\"topmenuTable\" style=\"position:absolute;padding:3px;left:0px;right:6px;top:0px;margin-top:0px;posTop:0px;position:absolute;visibility:".toCharArray();
  private static final char[] HIDDEN_VALUE = "hidden".toCharArray();
  private static final char[] VISIBLE_VALUE = "visible".toCharArray();
  private static final char[] RIGHT_MENU_IFRAME_START = ";display:none;\" align=\"left\"  allowtransparency=\"true\" style=\"background-color:transparent\" >\r\n\t</div>\r\n\t<div id=\"divRightMenuIframe\" name=\"divRightMenuIframe\" style=\"display:none\">\r\n\t\t<iframe id=\"rightMenuIframe\" name=\"rightMenuIframe\" frameborder=0 marginheight=0 marginwidth=0 hspace=0 vspace=0 scrolling=no width=\"".toCharArray();
  private static final char[] IFRAME_HEIGHT_ATTR = "px\" height=\"".toCharArray();
  private static final char[] EMPTY_24 = "".toCharArray();
  private static final char[] EMPTY_25 = ""
		.toCharArray();
  private static final char[] ON_SET_RIGHT_MENU_SCRIPT = "\r\n</script>\r\n<script language=\"JavaScript\" defer>\r\nonSetRightMenu();\r\n\r\n//alert(_menuDocument.body.onload);\r\n//alert(_menuWindow.onload);\r\n\r\nfunction onSetRightMenu(){\r\n\tvar objRightMenuDiv = _menuDocument.getElementById(\"rightMenu\");\r\n\tvar objMenuDiv = _menuDocument.getElementById(\"divTopMenu\");\r\n\tvar objhasTopTitleExtInput = _menuDocument.getElementById(\"hasTopTitleExtInput\");\r\n\tvar toolbarmenudiv = parent._menuDocument.getElementById(\"toolbarmenudiv\");\r\n\tif(needShow==true && objMenuDiv==null && objhasTopTitleExtInput==null&&toolbarmenudiv!=null){\r\n\t\tjQuery(objRightMenuDiv).hide();\r\n\t\tobjRightMenuDiv.style.visibility = \"hidden\";\r\n\t\tobjRightMenuDiv.style.position = \"absolute\";\r\n\t\t//objRightMenuDiv.style.height = \""
		.toCharArray();
  private static final char[] EMPTY_27 = ""
		.toCharArray();
  /**
   * When the menu is shown by hand on a parent page, the top is shifted down by 60 px and up by
   * the current scroll offset.
   */
  private static final char[] SHOW_RIGHT_CLICK_SCRIPT = "\r\n\r\n\r\nfunction showRightClickMenuByHand(_left,_top){\r\n\tif(__isParentPage){\r\n\t\t_top += 60;\r\n\t\t_top -= jQuery(document).scrollTop();\r\n\t}\r\n\tjQuery(\"#rightMenu\",_menuDocument).css(\"left\", _left);\r\n\tjQuery(\"#rightMenu\",_menuDocument).css(\"top\", _top);\r\n\tjQuery(\"#rightMenu\",_menuDocument).css(\"visibility\", \"visible\");\r\n\tjQuery(\"#rightMenu\",_menuDocument).show();\t\r\n}\r\n\r\nvar focus_e;\r\nfunction showRightClickMenu(e){\r\n\t\t".toCharArray();
  private static final char[] RETURN_FALSE_SNIPPET = "\r\n\t\treturn false;\r\n\t\t".toCharArray();
  private static final char[] EMPTY_30 = ""
		.toCharArray();
  private static final char[] HIDE_RIGHT_MENU_TRY = "\r\n\ttry{\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.visibility=\"hidden\";\r\n\t}catch(e){}\r\n\t//rightMenu.style.display=\"\"; //update by devuser for qc62834 in 20130913\r\n\tjQuery(rightMenuStr).hide();\r\n\t".toCharArray();
  private static final char[] EMPTY_32 = "".toCharArray();
  private static final char[] CLOSE_RIGHT_MENU_VAR = "\";\r\nvar __closeRightMenu__ = ".toCharArray();
  private static final char[] AFTER_CLOSE_VAR = ";\r\n\t".toCharArray();
  private static final char[] CLICK_RIGHT_MENU_CLASS = "\r\n\t_menuDocument.getElementById(\"rightMenu\").className = \"clickRightMenu\";\r\n\t".toCharArray();
  private static final char[] CONTEXT_MENU_HANDLER =
	"\r\n\t\t_menuDocument.oncontextmenu=showRightClickMenu\r\n\t\t\r\n\t\t_menuDocument.body.onclick = hideRightClickMenu;\r\n\t"
		.toCharArray();
  /**
   * The IE and non-IE offsets differ by 20 px, and the top is fixed at 50.
   */
  private static final char[] IE_POSITION_SCRIPT =
	"\r\n\tif(isIEBrowser==\"true\"){\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.left = _menuDocument.body.clientWidth-_menuDocument.getElementById(\"rightMenu\").offsetWidth-200;\r\n\t}else{\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.left = _menuDocument.body.clientWidth-_menuDocument.getElementById(\"rightMenu\").offsetWidth-180;\r\n\t}\r\n\t_menuDocument.getElementById(\"rightMenu\").style.top = 50;\r\n\r\n\t"
		.toCharArray();
  private static final char[] SHOW_VISIBLE_SCRIPT = "\r\n\t_menuDocument.getElementById(\"rightMenu\").style.visibility=\"visible\";\r\n\tif (!_menuWindow.ActiveXObject) {\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.display=\"\";\r\n\t}\r\n\t".toCharArray();
  private static final char[] NEWLINE = "\r\n".toCharArray();
  private static final char[] SHOW_HIDDEN_SCRIPT = "\r\n\t_menuDocument.getElementById(\"rightMenu\").style.visibility=\"hidden\";\r\n\tif (!_menuWindow.ActiveXObject) {\r\n\t\t_menuDocument.getElementById(\"rightMenu\").style.display=\"none\";\r\n\t}\r\n\t".toCharArray();
  private static final char[] BLANK_LINES = "\r\n\r\n".toCharArray();
  private static final char[] EMPTY_42 = ""
		.toCharArray();
  private static final char[] EXTRANET_HELP_SCRIPT = ";\r\n    if(isEnableExtranetHelp==1){\r\n    \t//operationPage = \"/formmode/apps/ktree/ktreeHelp.jsp\";\r\n    \toperationPage = '"
		.toCharArray();
  /**
   * Opens the help page with the pathKey parameter in a 1000 px wide window. The left edge sits at
   * (screenWidth − 800)/2, and the height is the screen height minus 90.
   */
  private static final char[] WINDOW_OPEN_SCRIPT = "';\r\n    }\r\n    window.open(operationPage+\"?pathKey=\"+pathKey,\"_blank\",\"top=0,left=\"+(screenWidth-800)/2+\",height=\"+(screenHeight-90)+\",width=1000,status=no,scrollbars=yes,toolbar=yes,menubar=no,location=no\");\r\n}\r\n</script>\r\n"
		.toCharArray();
  private static final char[] SPLIT_FORM_SCRIPT = "\r\n\t\t<script type=\"text/javascript\">\r\n\r\n\t\t\tjQuery(\"#divTopMenu\").hide();\r\n\t\t\tjQuery(\"#rightMenu\",_menuDocument).hide();\r\n\t\t\r\n\t\t</script>\r\n\t\t"
		.toCharArray();
  private static final char[] EMPTY_46 = ""
		.toCharArray();
  /**
   * Contact panel markup: a close icon, a QR-code trigger, online status spans and a 257 × 293 px
   * content table.
   */
  private static final char[] CONTACT_PANEL =
	"\"></td>\r\n\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t</table>\r\n\t\t\t\t</div>\r\n\t\t\t</td>\r\n\t\t\t<td valign=\"top\">\r\n\t\t\t\t<div style=\"position:absolute;top: -17px;left: 438px\">\r\n\t\t\t\t\t<img id=\"closetext\" style=\"cursor: hand;\"src=\"/images/messageimages/temp/closeicno_wev8.png\" onclick=\"javascript:closediv();\"/>\r\n\t\t\t\t</div>\r\n\t\t\t\t<div id=\"showSQRCodeDiv\" style=\"text-align: left;position:absolute;top: -20px;left: 350px; \" onclick=\"createQCode()\"></div>\t\r\n\t\t\t\t<table width=\"257px\" height=\"293px\" border=\"0\" style=\"padding-left: 16px;padding-top: 0px\" bgcolor=\"#FFFFFF\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t\t\t\t\t<tr height=\"40px\">\r\n\t\t\t\t\t\t<td>\r\n\t\t\t\t\t\t\t<div>\r\n\t\t\t\t\t\t\t\t<img id=\"isonline\" src=\"/images/messageimages/temp/online_wev8.png\" width=\"19\" height=\"19\" style=\"vertical-align:top;\">&nbsp;<span class=\"STYLE4\" id=\"result1\"></span>&nbsp;<span class=\"STYLE6\" id=\"result2\"></span> &nbsp;<span class=\"STYLE6\" id=\"result13\"></span>&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t\t\t\t\t\t\t<img src=\"/images/messageimages/temp/qcode_wev8.png\" width=\"19\" height=\"19\" style=\"vertical-align:middle;cursor: hand;\" onclick=\"createQCode()\">\r\n\t\t\t\t\t\t\t</div>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr style=\"height:1px!important;\" class=\"Spacing\">\r\n\t\t\t\t\t\t<td><div class=\"intervalDivClass\"></div></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr style=\"height:4px!important;\">\r\n\t\t\t\t\t\t<td></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td>\r\n\t\t\t\t\t\t\t<table height=\"203px\">\r\n\t\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t\t<td style=\"WORD-WRAP: break-word;TEXT-VALIGN: left;word-break:break-all;\">\r\n\t\t\t\t\t\t\t\t\t\t<span class=\"STYLE6\">"
		.toCharArray();
  private static final char[] COWORK_ICON =
	"\"></td>\r\n\t\t\t\t\t\t\t<td><img src=\"/images/messageimages/temp/cowork_wev8.png\" onmouseover=\"javascript:this.src='/images/messageimages/temp/coworkhot_wev8.png';\" onmouseout=\"javascript:this.src='/images/messageimages/temp/cowork_wev8.png';\" onclick=\"javascript:doAddCoWork();\" title=\""
		.toCharArray();
  private static final char[] WORKPLAN_ICON =
	"\"></td>\r\n\t\t\t\t\t\t\t<td><img src=\"/images/messageimages/temp/workplan_wev8.png\" onmouseover=\"javascript:this.src='/images/messageimages/temp/workplanhot_wev8.png';\" onmouseout=\"javascript:this.src='/images/messageimages/temp/workplan_wev8.png';\" onclick=\"javascript:doAddWorkPlan();\" title=\""
		.toCharArray();
  private static final char[] EMAIL_ICON =
	"\"></td>\r\n\t\t\t\t\t\t\t<td><img src=\"/images/messageimages/temp/email_wev8.png\" onmouseover=\"javascript:this.src='/images/messageimages/temp/emailhot_wev8.png';\" onmouseout=\"javascript:this.src='/images/messageimages/temp/email_wev8.png';\" onclick=\"javascript:openemail();\" title=\""
		.toCharArray();
  private static final char[] EMPTY_47 = ""
		.toCharArray();
  private static final char[] EMPTY_52 = ""
		.toCharArray();
  private static final char[] EMPTY_53 = ""
		.toCharArray();
  private static final char[] EMPTY_54 = ""
		.toCharArray();
  private static final char[] EMPTY_55 = ""
		.toCharArray();
  private static final char[] EMPTY_56 = ""
		.toCharArray();
  private static final char[] EMPTY_57 = ""
		.toCharArray();
  private static final char[] EMPTY_58 = ""
		.toCharArray();
  private static final char[] EMPTY_59 = ""
		.toCharArray();
 
}
