/*
 * A table cell that also carries Excel formatting: background and font colors as POI indexed-color
 * shorts (white and black by default) and an optional HSSFCellStyle; TableRow.getExcelStyles picks
 * these cells out of a row.
 */
package ixmelor.ecp.carry.html.table;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;

/** Excel style  */
public class ExcelStyle extends TDCell {
  public ExcelStyle(TableRow row){super(row);}
  
  /** the background color of the cell.  */
  private short bgColor=IndexedColors.WHITE.getIndex();
  public short    getBgColor()            {return bgColor;}
  public void     setBgColor(short v)     {bgColor=v;}
  
  /** the font Color of the cell.  */
  private short fontColor=IndexedColors.BLACK.getIndex();
  public short getFontColor()            {return fontColor;}
  public void     setFontColor(short v)     {fontColor=v;}
  
  /**
   * Stays null until setExcelStyle is called; the color fields are not applied to it here.
   */
  private HSSFCellStyle excelStyle;
  public HSSFCellStyle getExcelStyle()               {return excelStyle;}
  public void          setExcelStyle(HSSFCellStyle v){excelStyle=v;}
}
