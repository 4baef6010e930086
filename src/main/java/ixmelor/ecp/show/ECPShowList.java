package ixmelor.ecp.show;

import ixmelor.mvc.i.Show;
import ixmelor.mvc.i.ShowList;

/**
 * <pre>
 * ECP输出链：rp()写出为请求属性，在MVC输出链之后；
 * ECP show chain: rp() values become request attributes, after the MVC chain.
 * </pre>
 */
public class ECPShowList implements ShowList {

	@Override
	public int order() {
		return 2;
	}

	@Override
	public Show[] showList() {
		return new Show[] { new ECPRequestParametersOutPut() };
	}

	@Override
	public boolean enable() {
		return true;
	}

}
