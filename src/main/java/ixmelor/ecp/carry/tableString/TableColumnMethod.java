/*
 * Builds a conversion-method description whose parameter string joins plain values and "column:"
 * references with "+". TableColumn reads the class, method and parameter string from it to write
 * its transmethod and otherpara attributes.
 */
package ixmelor.ecp.carry.tableString;

public class TableColumnMethod{

	@Deprecated
	public TableColumnMethod() {}
	/**
	 * 执行方法，前面是方法，后面参数<br>
	 * v:开头表示值，非列名<br>
	 */
	public TableColumnMethod(String method, Class<?> type, String... columns) {
		if (method != null)
			this.method = method;
		if (type != null)
			this.type = type;
		for (String s : columns)
			if (s.startsWith("v:"))
				addValue(s.substring(2));
			else
				addColumn(s);
		// With one argument a "?" is appended, e.g. "id" gives "column:id+?". With none the param
		// is "?+?", so there are always at least two parts.
		if (columns.length==1)
			addValue("?");
		if (columns.length==0) {
			addValue("?");
			addValue("?");
		}
	}
	/**
	 * 执行方法，前面是方法，后面参数<br>
	 * 其他类型的将转文字标记为列名<br>
	 * v:开头表示值，非列名<br>
	 */
	public TableColumnMethod(String method, Class<?> type, Object... columns) {
		if (method != null)
			this.method = method;
		if (type != null)
			this.type = type;
		for (Object o : columns) {
			String s=String.valueOf(o);
			if (s.startsWith("v:"))
				addValue(s.substring(2));
			else
				addColumn(s);
		}
		if (columns.length==1)
			addValue("?");
		if (columns.length==0) {
			addValue("?");
			addValue("?");
		}
	}

	/**
	 * These initializers run before the constructor body, so a null method or type argument leaves
	 * "execute" and the runtime class, a subclass name for subclasses.
	 */
	protected Class<?> type=getClass();
	protected String method="execute";
	protected StringBuilder param;
	
	public Class<?> getType() {
		return type;
	}
	public void setType(Class<?> type) {
		this.type = type;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getParam() {
		// Returns "" when nothing was added or set.
		if (param==null) param=new StringBuilder();
		return param.toString();
	}
	public void setParam(String param) {
		this.param = new StringBuilder(param);
	}
	public void addValue(String value) {
		// The "+" separator is written only when a builder already exists, so the first part has
		// no leading separator.
		if (param==null)
			param=new StringBuilder();
		else
			param.append("+");
		param.append(value);
	}
	public void addColumn(String value) {
		if (param==null)
			param=new StringBuilder();
		else
			param.append("+");
		param.append("column:");
		param.append(value);
	}
	
	/**
	 * Ignores s and returns params unchanged.
	 */
	public String execute(String s,String params) {
		return params;
	}
}
