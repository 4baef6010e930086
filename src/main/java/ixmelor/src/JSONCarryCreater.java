/*
 * Generates Java source for a class from a sample JSON object, puts a package line in front, and
 * can write the result into the package's folder under user.dir/src.
 */
package ixmelor.src;

import ixmelor.json.common.JSONSwitcher;
import ixmelor.txt.common.Text;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONCarryCreater {

	public static String getJSONCarryString(String json , String _package , String className) throws JSONException {
		
		// Throws JSONException when the text is not a JSON object.
		JSONObject jo = new JSONObject(json) ;
		
		return "package " + _package + ";" +
				"\n\n" +
				
				JSONSwitcher.cs.fromObject(jo, className, 0) ;
		
	}
	
	public static void createJSONCarry(String json , String _package , String className) throws JSONException  {
		
		String path = new File(URLManager.toURL(_package)) + File.separator + className + ".java";
		
		Text.set(path, getJSONCarryString(json , _package , className) , true) ;
		
	}
	
}
