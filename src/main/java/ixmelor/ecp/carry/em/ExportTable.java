package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.table.ExcelStyle;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;

import java.util.Map;

public class ExportTable extends Table 
{

	/**
	 * colorMap must hold an entry for every background-color and color value on the cells. If one
	 * is missing, get returns null and shortValue throws NullPointerException.
	 */
	public ExportTable( Table table , Map<String, Short> colorMap )
	{
		super( );
		for( TableRow row : table.getRows( ))
		{
			TableRow toRow = this.addRow( );
			for( TDCell td : row.getCells( ))
			{
				ExcelStyle s = toRow.addExcelStyle( String.valueOf( td.getInner( )));
				s.setColSpan( td.getColSpan( ) ).setRowSpan( td.getRowSpan( ));
				s.setBgColor( colorMap.get( td.getStyle( "background-color" )).shortValue( ));
				s.setFontColor( colorMap.get( td.getStyle( "color" )).shortValue( ));
				// Only left alignment is carried over to the export.
				if("left".equals( td.getStyle( "text-align" ) ))
					s.addStyle( "text-align" , "left" );
			}
		}
	}

}
