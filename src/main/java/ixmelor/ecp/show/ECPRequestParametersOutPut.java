/*
 * A Show step that copies an ECP executer's single and multi-valued request parameters into
 * servlet request attributes, so the rendered page can read them. When page data logging is on, it
 * first prints and logs the executer class name. Executers that are not ECPExecuter pass through
 * unchanged.
 */
package ixmelor.ecp.show;

import ixmelor.c.exception.ExecuteFail;
import ixmelor.ecp.ECPExecuter;
import ixmelor.mvc.RequestSender;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Executer;
import ixmelor.mvc.i.Show;
import ixmelor.txt.common.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ECPRequestParametersOutPut implements Show {

	@Override
	public Executer show(Executer e, Page page, HttpServletRequest request, HttpServletResponse response) {
		if( RequestSender.pageDataLog ) {
			System.out.println( "Show ECP Request Parameters > " );
			System.out.println( e.getClass().getName() );
			try {
				Logger.log("Show ECP Request Parameters > ");
				Logger.log(e.getClass().getName());
			} catch( Throwable ignored ) { }
		}
		if( !(e instanceof ECPExecuter) ) return e;
		ECPExecuter ecp = (ECPExecuter)e;
		for( String k : ecp.rpKeys() ) request.setAttribute( k, ecp.rp( k ) );
		// rps values are set after rp values, so a key present in both ends up with the rps value.
		for( String k : ecp.rpsKeys() ) request.setAttribute( k, ecp.rps( k ) );
		return e;
	}

	@Override
	public Page breakingPage() {
		throw new ExecuteFail( "Show ECP Request Parameters Fail." );
	}
	@Override
	public boolean isRequird() {
		return true;
	}

}
