package weaver.file;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/** Stands in for the host: parameters of a form post. */
public class FileUpload {
	private final HttpServletRequest request;

	public FileUpload(HttpServletRequest request) {
		this.request = request;
	}

	public Enumeration<String> getParameterNames() {
		return request.getParameterNames();
	}

	public String[] getParameterValues(String name) {
		return request.getParameterValues(name);
	}
}
