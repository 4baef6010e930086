/*
 * Loads text resources by name and keeps them in a static map, so later calls with the same key
 * return the stored text. The two-argument form resolves the name relative to target and keys it
 * as class name, slash, file name, so one name under different classes stays separate.
 */
package ixmelor.eca.script;

import ixmelor.txt.common.Text;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**ECS组装器，用于配合ECA获取服务器动态脚本*/
public class ScriptLoader {
	private static Map<String, String> StaticScripts = Collections.synchronizedMap(new HashMap<String, String>());

	public static String load(String flieName) {
		if(!StaticScripts.containsKey(flieName)){
			synchronized(StaticScripts){
				StaticScripts.put(flieName, Text.get(ScriptLoader.class.getResourceAsStream(flieName)));
			}
		}
		return StaticScripts.get(flieName);
	}
	public static String load(String flieName, Class<?> target) {
		String key = target.getName() + "/" + flieName;
		if(!StaticScripts.containsKey(key)){
			synchronized(StaticScripts){
				StaticScripts.put(key, Text.get(target.getResourceAsStream(flieName)));
			}
		}
		return StaticScripts.get(key);
	}
}
