package weaver.general;

import weaver.file.Prop;

/** Stands in for the host: property reader and log of the host's beans. */
public class BaseBean {
	/** Value of key in WEB-INF/prop/&lt;propFile&gt;.properties; "" when absent. */
	public String getPropValue(String propFile, String key) {
		return Prop.getPropValue(propFile, key);
	}

	public void writeLog(Object msg, Throwable e) {
		System.err.println(new java.util.Date() + " " + msg);
		if (e != null) e.printStackTrace();
	}
}
