package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.table.ExcelStyle;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;

import java.util.Map;

public class ExportTable extends Table 
{

	/**
	 * colorMap gives the Excel color of each background-color and color value on the cells. A value
	 * that it does not hold, or no style, keeps the ExcelStyle default color.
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
				if( colorMap.get( td.getStyle( "background-color" )) != null ) s.setBgColor( colorMap.get( td.getStyle( "background-color" )).shortValue( ));
				if( colorMap.get( td.getStyle( "color" )) != null ) s.setFontColor( colorMap.get( td.getStyle( "color" )).shortValue( ));
				// Only left alignment is carried over to the export.
				if("left".equals( td.getStyle( "text-align" ) ))
					s.addStyle( "text-align" , "left" );
			}
		}
	}

}
