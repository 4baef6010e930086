/*
 * Writes a block of configuration into ecology\WEB-INF\web.xml under the working directory. The
 * block goes between two marker comments, replacing what lay between them; if the markers are
 * missing or out of order it is placed just before </web-app>.
 */
package ixmelor.ecp.common;

import ixmelor.txt.common.Text;
import ixmelor.txt.exception.TextNotFound;

public class WebConfigureWriter {
	public static String path(){
		String path = System.getProperty("user.dir");
		
		//Resin兼容
		if(path.endsWith("Resin")){
			// A server whose working directory is D:\server\Resin resolves to
			// D:\server\ecology\WEB-INF\web.xml; any other working directory must already end with
			// a separator.
			path = path.substring(0 , path.lastIndexOf("Resin"));
		}
		return new StringBuilder(path).append("ecology\\WEB-INF\\web.xml").toString();
	}
	
	public static void write(String configureText , String flagBegin , String flagEnd){
		
		String webConfigure = Text.get(path());
		
		int indexBegin = webConfigure.indexOf(flagBegin);
		int indexEnd = webConfigure.indexOf(flagEnd);
		String begin = "";
		String end = "";
		// indexBegin must be above zero, so a begin marker at the very start of the file counts as
		// absent.
		if(indexBegin > 0 && indexEnd > indexBegin){
			begin = webConfigure.substring(0 , indexBegin);
			end = webConfigure.substring(indexEnd + flagEnd.length());
		}else{
			// Stray markers are removed first so a rewrite never leaves duplicates; replaceAll
			// reads each marker as a regular expression.
			webConfigure = webConfigure.replaceAll(flagBegin , "").replaceAll(flagEnd , "");
			int index = webConfigure.lastIndexOf("</web-app>");
			if(index < 0){
				throw new TextNotFound("未能找到正确的web.xml配置。");
			}else{
				begin = new StringBuilder(webConfigure.substring(0 , index)).append("\n").toString();
				end = new StringBuilder("\n").append(webConfigure.substring(index)).toString();
			}
		}
		
		webConfigure = begin + flagBegin + "\n" + configureText + "\n" + flagEnd + end;
		Text.set(path() , webConfigure);
	}
	
	public static void write(String configureText){
		// Uses the default marker pair, so repeated calls replace the same block in place.
		write(configureText , "<!-- Ixmelor MVC -->" , "<!-- Ixmelor MVC END -->");
	}
}
