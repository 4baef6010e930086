package weaver.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/** Stands in for the host: parses a multipart/form-data post; uploaded files are saved under java.io.tmpdir. */
public class FileUploadToPath {
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	public FileUploadToPath(HttpServletRequest request) throws IOException {
		String ct = String.valueOf(request.getContentType());
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		if (!ct.toLowerCase().startsWith("multipart/") || !b.find()) {
			for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet())
				for (String v : e.getValue())
					add(e.getKey(), v);
			return;
		}
		byte[] body = read(request.getInputStream());
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = find(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int next = find(body, delim, start);
			if (next < 0) break;
			int head = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (head < 0 || head > next) break;
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			int end = next - 2; // CRLF before the boundary
			byte[] data = new byte[Math.max(0, end - head - 4)];
			System.arraycopy(body, head + 4, data, 0, data.length);
			Matcher n = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(h);
			Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(h);
			if (n.find()) {
				if (f.find()) {
					files.put(n.group(1), data);
					fileNames.put(n.group(1), f.group(1));
				} else {
					add(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private void add(String k, String v) {
		if (!params.containsKey(k)) params.put(k, new ArrayList<String>());
		params.get(k).add(v);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	private static int find(byte[] a, byte[] p, int from) {
		outer: for (int i = from; i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (a[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Saves the file of that form field and gives its absolute path; null when the post has none. */
	public String uploadFiles(String fieldName) throws IOException {
		byte[] data = files.get(fieldName);
		if (data == null) return null;
		String name = new File(fileNames.get(fieldName).replace('\\', '/')).getName();
		File f = File.createTempFile("upload", "_" + name);
		try (OutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		return f.getAbsolutePath();
	}

	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	public String getParameter(String name) {
		List<String> l = params.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	public String[] getParameters(String name) {
		List<String> l = params.get(name);
		return l == null ? null : l.toArray(new String[0]);
	}
}
