package ixmelor.mvc.loading;

import ixmelor.mvc.i.Loading;
import ixmelor.mvc.i.LoadingList;

/**
 * <pre>
 * 加载链：请求参数与属性写入执行者的setter（含"p-name"这类路径）；
 * Loading chain of the MVC layer: request values into the executer's setters.
 * </pre>
 */
public class PageDataList implements LoadingList {

	@Override
	public int order() {
		return 1;
	}

	@Override
	public Loading[] loadingList() {
		return new Loading[] { new PageData() };
	}

	@Override
	public boolean enable() {
		return true;
	}

}
