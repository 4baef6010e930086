package ixmelor.ecp.carry.html.table;

import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;

/** The class of table column's definition.
 * <br>
 * 虚拟列定义类。 */
public class TableColumn extends DO{
  /** An object of Table, the table Column is base on.
   * <br>
   * 虚拟列依据的表对象。 */
  private Table baseTable;
  public TableColumn(Table table){baseTable=table;}
  
  @Override protected String name(){return "col";}
  @Override protected String innerHTML() {return null;}
  
  /** Get an object of Table, the table Column is base on.
   * <br>
   * 获取虚拟列依据的表对象。 */
  public Table getBaseTable() {
    if (baseTable==null) throw new WrongDocumentObject("No Base Table.");
    return baseTable;}
  
  private String width = "";
  /** Get the width of this table column.
   * <br>
   * 获取表列的宽度。 */
  public String getWidth() {return width;}
  public TableColumn setWidth(String width) {this.width = width;return this;}
  
  @Override public String toString() {
    // A column with no usable width, other than the last, takes an equal share, e.g. "33%" of 3
    // columns. The computed value is written back into the field.
    if (!ECR.hasCondition(width) && !equals(getBaseTable().getLastColGroup())) {
      width=100/getBaseTable().getColGroup().size()+"%";}
    addAttr("width", width);
    return super.toString();
  }
}
