package ixmelor.mvc.show;

import ixmelor.mvc.i.Show;
import ixmelor.mvc.i.ShowList;

/**
 * <pre>
 * 输出链：执行者的getter写出为请求属性；
 * Show chain of the MVC layer: the executer's getters become request attributes.
 * </pre>
 */
public class PageDataList implements ShowList {

	@Override
	public int order() {
		return 1;
	}

	@Override
	public Show[] showList() {
		return new Show[] { new PageData() };
	}

	@Override
	public boolean enable() {
		return true;
	}

}
