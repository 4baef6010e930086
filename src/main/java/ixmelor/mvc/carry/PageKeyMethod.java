package ixmelor.mvc.carry;

/**
 * <pre>
 * 请求解析结果：执行者键值、方法与通配部分；
 * A request URL split into page key, method and the parts matched by "?" in a wildcard key
 * (null when the key has none).
 * </pre>
 */
public class PageKeyMethod {

	private String pageKey;

	private String method;

	private String[] floatStrings;

	public String getPageKey() {
		return pageKey;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String[] getFloatStrings() {
		return floatStrings;
	}

	public void setFloatStrings(String[] floatStrings) {
		this.floatStrings = floatStrings;
	}

}
