package weaver.file;

import java.io.File;

import weaver.conn.Pool;

/** Stands in for the host: reads WEB-INF/prop/&lt;propFile&gt;.properties. */
public class Prop {
	public static String getPropValue(String propFile, String key) {
		return Pool.load(new File(Pool.propFolder(), propFile + ".properties")).getProperty(key, "");
	}
}
