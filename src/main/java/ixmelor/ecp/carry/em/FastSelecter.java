/*
 * Search input that carries the name of a select function alongside its key and value, with the
 * inherited isReg flag turned off and the searchInput CSS class.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.html.form.Input;

public class FastSelecter extends Input
{

	private String selectFunction;
	public FastSelecter( String key , String value ,String selectFunction )
	{
		super( key , value , null );
		isReg = false;
		this.selectFunction = selectFunction;
		this.setCssClass( "searchInput" );
	}
	public FastSelecter( ECPExecuter ecp, String key , String selectFunction )
	{
		// The value is read from the executer by key through ecp.rp.
		super( key , ecp.rp( key ) , null );
		isReg = false;
		this.selectFunction = selectFunction;
		this.setCssClass( "searchInput" );
	}
	public String getSelectFunction( )
	{
		return selectFunction;
	}
	public void setSelectFunction( String selectFunction )
	{
		this.selectFunction = selectFunction;
	}

}
