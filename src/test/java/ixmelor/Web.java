package ixmelor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 测试用: 启动宿主(stubs 中的 HostMain)一次, 以 HTTP 访问页面。
 */
public class Web {
	public static final int Port = Integer.getInteger("web.port", 18080);
	public static int status;
	private static Object server;
	private static String cookie;

	/**
	 * Synchronized, so tests running in parallel start only one server.
	 */
	private static synchronized void ready() throws Exception {
		if (server == null)
			server = host.HostMain.start(Port);
	}

	public static String get(String path) throws Exception {
		return call(path, null, null);
	}

	public static String post(String path, String... nameValues) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Arguments are read as name/value pairs, and a trailing unpaired name is ignored. Both
		// parts are URL-encoded as UTF-8, so ("a","x y") gives "a=x+y".
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		return call(path, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
	}

	public static String upload(String path, String field, String fileName, byte[] data, String... nameValues) throws Exception {
		// The boundary uses nanoTime so that successive uploads differ.
		String b = "----ixmelor" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + nameValues[i] + "\"\r\n\r\n" + nameValues[i + 1] + "\r\n").getBytes("UTF-8"));
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		return call(path, "multipart/form-data; boundary=" + b, out.toByteArray());
	}

	private static String call(String path, String type, byte[] body) throws Exception {
		ready();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Port + path).openConnection();
		// Redirects are not followed, so tests see the 3xx code itself.
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream o = c.getOutputStream();
			o.write(body);
			o.close();
		}
		status = c.getResponseCode();
		String sc = c.getHeaderField("Set-Cookie");
		if (sc != null)
			cookie = sc.split(";")[0];
		// For codes 400 and above, getInputStream throws, so the error stream is read instead. It
		// can be null, which leaves the body empty.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				r.write(buf, 0, n);
			in.close();
		}
		String ct = c.getContentType();
		// The charset comes from the Content-Type, otherwise GBK is used. "text/html;
		// charset=UTF-8" gives "UTF-8".
		String cs = ct != null && ct.toLowerCase().contains("charset=") ? ct.substring(ct.toLowerCase().indexOf("charset=") + 8).trim() : "GBK";
		if ("application/json".equals(ct))
			cs = "GBK";
		return new String(r.toByteArray(), cs);
	}
}
