package ixmelor.mvc.carry;

import ixmelor.mvc.i.Executer;

/**
 * <pre>
 * 执行者信息：键值与执行者类；
 * Page group: a page key and its executer class. Two groups are the same when key and executer are.
 * </pre>
 */
public class PageGroup {

	private String key;

	private Class<? extends Executer> executer;

	private Page[] pages;

	public PageGroup(String key, Class<? extends Executer> executer, Page[] pages) {
		this.key = key;
		this.executer = executer;
		this.pages = pages;
	}

	public String getKey() {
		return key;
	}

	public Class<? extends Executer> getExecuter() {
		return executer;
	}

	public Page[] getPages() {
		return pages;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PageGroup)) {
			return false;
		}
		PageGroup g = (PageGroup) o;
		return (key == null ? g.key == null : key.equals(g.key)) && executer == g.executer;
	}

	@Override
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) * 31 + (executer == null ? 0 : executer.hashCode());
	}

	@Override
	public String toString() {
		return "[" + key + "] " + (executer == null ? null : executer.getName());
	}

}
