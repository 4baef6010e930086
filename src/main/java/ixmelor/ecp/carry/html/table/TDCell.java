package ixmelor.ecp.carry.html.table;

import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.exception.WrongDocumentObject;

/** The class of teble cell.
 *
 */
public class TDCell extends DO{
  /** The table row of this cell.  */
  private TableRow baseRow;
  /** The Constructor of table cell. <br>
   * After creating, the base table row of this table cell cannot be change.
   * <br>
   * 创建TableCell实例对象。<br>
   * 创建后TableCell的基表行无法更改。 */
  public TDCell(TableRow row){baseRow=row;}
  
  @Override protected String name(){return "td";}
  private Object inner;
  /**
   * A null inner renders as an empty cell, never as the text "null".
   */
  @Override protected String innerHTML() {return inner==null?"":ECR.ns(inner.toString());}
  
  @Override public String toString() {
    // Span attributes are written only above 1, so the default span leaves no attribute.
    if (colSpan>1) addAttr("colSpan",colSpan);
    if (rowSpan>1) addAttr("rowSpan",rowSpan);
    
    if (getBaseTable().isCutLongWord()) {
      addStyle("white-space", "nowrap");
      addStyle("text-overflow", "ellipsis");
      addStyle("overflow", "hidden");
    }
    
    // Only sides the cell has not styled itself get the table's 1px border, so a per-cell border
    // takes precedence.
    if (getBaseTable().getBorderColor1px()!=null && !"".equals(getBaseTable().getBorderColor1px())) {
      String[] keys=new String[]{"border-top","border-bottom","border-left","border-right"};
      for (String k:keys) if (!getStyleMap().containsKey(k)) addStyle(k, "1px solid "+getBaseTable().getBorderColor1px());
    }
    return super.toString();
  }
  /** Get the base table row of the table cell.<br>
   * Throws WrongDocumentObject if the table row is null.
   * <br>
   * 获取表单元的基表行。<br>
   * 若表行为null则抛出WrongDocumentObject。 */
  public TableRow getBaseRow() {
    if (baseRow==null) throw new WrongDocumentObject("No Base Row.");
    return baseRow;}
  /**
   * Throws WrongDocumentObject through getBaseRow when the cell has no row.
   */
  public Table    getBaseTable() {return getBaseRow().getBaseTable();}
  
  /** Get the object displayed in cell.
   * <br>
   * 获取显示在单元中的对象。 */
  public Object getInner() {return inner;}
  /** Get the object displayed in cell.
   * <br>
   * 获取显示在单元中的对象。 */
  @SuppressWarnings("unchecked") public <T>T getInner(Class<T> type) {return (T)inner;}
  /** Set the object displayed in cell.
   * <br>
   * 设置显示在单元中的对象。 */
  public TDCell setInner(Object inner) {this.inner=inner;return this;}
  
  private int colSpan = 1;
  /** Get the col span number of table cell.
   *  <br>
   *  获取表单元跨列数。 */
  public int getColSpan() {return colSpan;}
  /** Set the col span number of table cell.
   *  <br>
   *  设置表单元跨列数。 */
  public TDCell setColSpan(int colSpan) {
    // The row's width with this cell's old span swapped for the new one. Row of three single
    // cells, one set to 3: 3-1+3=5, which throws against a 4-column group.
    int newCellSize=getBaseRow().cellSize();
    if (isShow()) newCellSize=newCellSize-this.colSpan+colSpan;
    // Skipped when no columns are defined. The limit is checked with the value as given, before it
    // is raised to 1.
    if (newCellSize>getBaseTable().getColGroup().size() && getBaseTable().getColGroup().size()>0) {
      throw Exception_CellsOver("New Cell Size Is More Then Column Group Size.");
    }
    // Zero or negative spans are stored as 1.
    if (colSpan>0) this.colSpan=colSpan;
    else this.colSpan=1;
    return this;
  }
  
  private int rowSpan = 1;
  /** Get the row span number of table cell.
   *  <br>
   *  获取表单元跨行数。 */
  public int getRowSpan() {return rowSpan;}
  /** Set the row span number of table cell.
   *  <br>
   *  设置表单元跨行数。 */
  public TDCell setRowSpan(int rowSpan) {
    // Zero or negative spans are stored as 1.
    if (rowSpan>0) this.rowSpan=rowSpan;
    else this.rowSpan=1;
    return this;
  }
  /** Set the span of the table cell.<br>
   * Default value=1.
   * <br>
   * 设置跨列与跨行。<br>
   * 默认值为1。
   * @param colSpan The span of table cell. <br>表格列的跨列大小。
   * @param rowSpan The span of table cell. <br>表格列的跨行大小。 */
  public TDCell setSpan(int colSpan, int rowSpan) {setColSpan(colSpan);setRowSpan(rowSpan); return this;}
}
