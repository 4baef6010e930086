package weaver.servicefiles;

import java.util.Hashtable;
import java.util.Properties;

import weaver.conn.Pool;

/** Stands in for the host: the named data sources of /datasources.properties (stubs/datasources.properties). */
public class DataSourceXML {
	/** name -> {type, url, host, port, dbname, user, password}. */
	public Hashtable<String, Hashtable<String, String>> getDataHST() {
		Hashtable<String, Hashtable<String, String>> h = new Hashtable<String, Hashtable<String, String>>();
		Properties p = Pool.sources();
		for (String k : p.stringPropertyNames()) {
			int i = k.lastIndexOf('.');
			if (i < 1) continue;
			String n = k.substring(0, i);
			if (!h.containsKey(n)) h.put(n, new Hashtable<String, String>());
			h.get(n).put(k.substring(i + 1), p.getProperty(k));
		}
		return h;
	}
}
