/*
 * Table title cell that, when allWidth is on (the default), sets its width style to the shared
 * Width value each time it is rendered.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.TableRow;

/**
 * Put TDCell with width value
 * To be title in lines
 */
public class EditerTitle extends TDCell
{
	/**
	 * Static and shared, so changing it alters the width of every title rendered afterwards.
	 */
	public static String Width = "100px";

	public EditerTitle( TableRow row )
	{
		super( row );

	}
	
	public EditerTitle(TableRow row , boolean allWidth )
	{
		super( row );
		this.allWidth = allWidth;
	}

	@Override
	public String toString( )
	{
		if(isAllWidth())
			this.addStyle( "width" , Width );
		return super.toString( );
	}
	private boolean allWidth = true;
	public boolean isAllWidth( )
	{
		return allWidth;
	}

	public EditerTitle setAllWidth( boolean allWidth )
	{
		this.allWidth = allWidth;
		return this;
	}

}
