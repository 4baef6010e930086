package ixmelor.mvc.carry;

import ixmelor.mvc.RequestSender;

/**
 * <pre>
 * 执行结果页面；
 * Result of an executer method. RequestSender dispatches on getType():
 * "Write" and "JSON" send getURL() as the body, "Forword" forwards to it, "Redirect" redirects to it;
 * any other type (new Page()) writes nothing, for methods that answer the response themselves.
 * </pre>
 */
public class Page {

	private String type;

	private String URL;

	private String encoding;

	public Page() {
	}

	private Page(String type, String URL) {
		this.type = type;
		this.URL = URL;
		this.encoding = RequestSender.getResponseEncoding();
	}

	/**
	 * 输出内容；Writes the content as the response body.
	 */
	public static Page write(String content) {
		return new Page("Write", content);
	}

	/**
	 * 转发；Forwards to a context-relative URL (the type name keeps its spelling, RequestSender matches it).
	 */
	public static Page forward(String url) {
		return new Page("Forword", url);
	}

	/**
	 * 重定向；Redirects to the URL.
	 */
	public static Page redirect(String url) {
		return new Page("Redirect", url);
	}

	public String getType() {
		return type;
	}

	/**
	 * The URL, or the body for "Write" / "JSON" pages.
	 */
	public String getURL() {
		return URL;
	}

	public String getEncoding() {
		return encoding;
	}

}
