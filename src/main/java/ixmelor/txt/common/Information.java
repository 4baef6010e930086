/*
 * Renders a throwable and its cause chain as text in one of three forms: plain, with line breaks
 * and spaces turned into HTML, or as an HTML fragment whose link toggles a hidden trace.
 */
package ixmelor.txt.common;

import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.txt.sc.RK;

public class Information {
	public static String exceptionInfo(Throwable e){ return exceptionInfo(e,true); }
	public static String exceptionInfo(Throwable e,boolean needHead){
		if(e==null) return "";
    	StringBuilder tStr = new StringBuilder();
    	if(needHead) tStr.append(e.toString());
        // Each frame becomes an indented line of the form "class.method : line".
        for (StackTraceElement s : e.getStackTrace()){
        	tStr.append("\n    ").append(new StringBuilder(String.valueOf(s.getClassName())).append(".").append(s.getMethodName()).append(" : ").append(s.getLineNumber()).toString());	
        }
        if(e!=null&&e.getCause()!=null) tStr.append("\nCause By : ").append(e.getCause().getMessage());
        // Recursion walks the cause chain, with headers; a null cause ends it by returning empty
        // text, which leaves a trailing newline.
        tStr.append("\n").append(exceptionInfo(e.getCause()));
        return tStr.toString();
	}
	public static String exceptionInfo(Throwable e,String replace){
		return exceptionInfo(e).replaceAll("\n", replace);
	}
	public static String exceptionInfo(Throwable e,String replace,String backReplace){
		// Spaces are replaced after newlines, so indentation and every space inside messages
		// becomes backReplace.
		return exceptionInfo(e).replaceAll("\n", replace).replaceAll(" ", backReplace);
	}
	public static String exceptionInfo(Throwable e,int enc){
		switch(enc){
		case 1:
			return exceptionInfo(e,"<br/>","&nbsp;");
		case 2:
			return loggerHiddenLink(e).replaceAll("\n", "<br/>");
		default:
			return exceptionInfo(e);
		}
	}
	private static String loggerHiddenLink(Throwable e){
		// The generated key is the id of the div that the link's script shows or hides; the ss
		// attribute records N while hidden and Y while shown.
		String k = new StringBuilder("e_").append(RK.rk(17)).toString();
    	return new StringBuilder().append(e).append(X.A("[显示详细]", new StringBuilder("if('N'==jQuery(this).attr('ss')){jQuery('#").append(k).append("').show();jQuery(this).html('[隐藏详细]');jQuery(this).attr('ss','Y');}else{").append("jQuery('#").append(k).append("').hide();jQuery(this).html('[显示详细]');jQuery(this).attr('ss','N');}").toString()).addAttr("ss", "N")).append(X.hide(Div.createByID(k).setInner(exceptionInfo(e,false)))).toString();
	}
}
