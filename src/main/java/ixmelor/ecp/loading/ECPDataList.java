package ixmelor.ecp.loading;

import ixmelor.mvc.i.Loading;
import ixmelor.mvc.i.LoadingList;

/**
 * <pre>
 * ECP加载链：请求参数与属性写入rp()，在MVC加载链之后；
 * ECP loading chain: request values into rp(), after the MVC chain (ECPData_B is not used).
 * </pre>
 */
public class ECPDataList implements LoadingList {

	@Override
	public int order() {
		return 2;
	}

	@Override
	public Loading[] loadingList() {
		return new Loading[] { new ECPData_B2() };
	}

	@Override
	public boolean enable() {
		return true;
	}

}
