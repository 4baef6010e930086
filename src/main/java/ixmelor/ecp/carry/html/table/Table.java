package ixmelor.ecp.carry.html.table;

import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.common.ECR;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DO Document Object} of <b>table</b>. */
public class Table extends DO{
  public Table(){}
  /**
   * Copies the sizes and width, but shares the same colGroup and rows lists, so adding a row or
   * column through either table shows in both.
   */
  public Table(Table table){
    this.width=table.width;
    this.border=table.border;
    this.cellPadding=table.cellPadding;
    this.cellSpacing=table.cellSpacing;
    this.colGroup=table.colGroup;
    this.rows=table.rows;
  }
  @Override protected String name(){return "table";}
  
  @Override protected String innerHTML() {
    StringBuilder tStr=new StringBuilder();
    // Column widths go first. Row spans are then clamped before any row renders, because each
    // row's cell count depends on the spans of earlier rows.
    colGroup(tStr);
    rowSpan();//If the row span is big than row size.
    for(TableRow row:rows) if (row.isShow()) tStr.append(row);
    return tStr.toString();
  }
  @Override public String toString() {
    // A border, spacing or padding below 0 leaves out that attribute.
    if (border>-1)      addAttr("border",      border);
    if (cellSpacing>-1) addAttr("cellSpacing", cellSpacing);
    if (cellPadding>-1) addAttr("cellPadding", cellPadding);
    addAttr("width",width);
    // Collapsed borders let the per-cell 1px borders added in TDCell draw as single lines.
    if (borderColor1px!=null && !"".equals(borderColor1px)) {
      addStyle("border-collapse", "collapse");
      addStyle("border", "none");
    }
    return super.toString();
  }
  private int border = 0;
  /** Get the sizeof table's border.
   *  <br>
   *  Default is 0.
   *  <br>
   *  获取表格边框的大小。
   *  <br>
   *  默认为0。 */
  public int getBorder() {return border;}
  /** Set the sizeof table's border.
   *  <br>
   *  Default is 0.
   *  <br>
   *  设置表格边框的大小。
   *  <br>
   *  默认为0。 */
  public Table setBorder(int border) {this.border = border;return this;}
  
  private int cellSpacing = 0;
  /** Get the cell spacing of this table. <br>
   * Default is 0.
   * <br>
   * 获取表格的单元间隔。<br>
   * 默认为0。 */
  public int getCellSpacing() {return cellSpacing;}
  /** Set the cell spacing of this table. <br>
   * Default is 0.
   * <br>
   * 设置表格的单元间隔。<br>
   * 默认为0。 */
  public Table setCellSpacing(int cellSpacing) {this.cellSpacing = cellSpacing;return this;}
  
  private int cellPadding = 0;
  /** Get the cell padding of this table.<br>
   * Default is 0.
   * <br>
   * 获取表格单元间的距离。<br>
   * 默认为0。 */
  public int getCellPadding() {return cellPadding;}
  /** Set the cell padding of this table.<br>
   * Default is 0.
   * <br>
   * 设置表格单元间的距离。<br>
   * 默认为0。 */
  public Table setCellPadding(int cellPadding) {this.cellPadding = cellPadding;return this;}
  
  /** Set the size of table's border, cell spacing and cell padding.<br>
   * Default is 0,0,0.
   * <br>
   * 设置表格边框、单元间隔和单元间距的大小。<br>
   * 默认为0,0,0。 */
  public Table setBCC(int border,int cellSpacing,int cellPadding){
    this.border=border;
    this.cellSpacing=cellSpacing;
    this.cellPadding=cellPadding;
    return this;}
  
  private String width = "100%";
  /** Get the width of this table.<br>
   * Default value="100%".
   * <br>
   * 获取表格的宽度。<br>
   * 默认值="100%"。 */
  public String getWidth() {return width;}
  /** Set the width of this table.<br>
   * Default value="100%".
   * <br>
   * 设置表格的宽度。<br>
   * 默认值="100%"。 */
  public Table setWidth(String width) {this.width = width;return this;}

  private boolean cutLongWord = false;
  /** Can cut too long word?                                                                 <br>True will add cut long word styles to the td elements.   <br><br>是否截断过长文字?                                                                         <br>true会对td元素添加截断过长文字样式。 */
  public      boolean isCutLongWord(){return cutLongWord;}
  /** Can cut too long word?                                                                 <br>True will add cut long word styles to the td elements.   <br><br>是否截断过长文字?                                                                         <br>true会对td元素添加截断过长文字样式。 */
  public      void        setCutLongWord(boolean b){
    cutLongWord=b;
  }
  
  private String borderColor1px = null;
  /** Get the color of the 1px border of the table.<br>
   * Null or an empty string sets no border.
   * <br>
   * 获取表格1px边框的颜色。<br>
   * 为null或字符串长度为0时不设置。
   */
  public String getBorderColor1px(){return borderColor1px;}
  /** Set the color of the 1px border of the table.<br>
   * Null or an empty string sets no border.
   * <br>
   * 设置表格1px边框的颜色。<br>
   * 设置为null或字符串长度为0时不设置。
   */
  public void      setBorderColor1px(String safeBorderColor){
          borderColor1px=safeBorderColor;
  }
  
  
  ///// Column Group /////
  private List<TableColumn> colGroup = new ArrayList<TableColumn>();
  /** Add column and return it. 
   * <br>
   * 添加表列并返回它。 */
  public TableColumn addColGroup(String width) {
    TableColumn col=new TableColumn(this).setWidth(width);
    colGroup.add(col);
    return col;
  }
  /** Add column group by a number. 
   * <br>
   * 按数目添加表格列集。 */
  public Table addColGroup(int colSize) {
    // Splits the numeric part of the table width evenly over all but the last column. Width "100%"
    // and 4 columns gives three "25%" columns. Integer division makes 3 columns "33%" each. The
    // last column gets no width and takes the remainder. A size of 0 or less still adds that one
    // last column.
    for (int k=1;k<=colSize-1;k++) colGroup.add(new TableColumn(this)
    .setWidth(ECR.toNumber(width.replaceAll("[%]", "").replaceAll("px", "").trim(),int.class)/colSize+"%")
      );
    colGroup.add(new TableColumn(this));
    return this;
  }
  /** Add column group by many col strings.        <br>Like <i>"20%","80%"</i>
   * <br>
   * 按数目列字符串添加表格列集。<br>如 <i>"20%","80%"</i>。 */
  public Table addColGroup(String... widths) {
    if (widths==null)return this;
    for (String width:widths) colGroup.add(new TableColumn(this).setWidth(width));
    return this;
  }
  /** Return the columns.          
   * <br>
   * 返回列集。 */
  public List<TableColumn> getColGroup() {return colGroup;}
  /** Return the last column.      
   * <br>
   * 返回最后一个表列。 */
  public TableColumn getLastColGroup() {
    if (!colGroup.isEmpty()) return colGroup.get(colGroup.size()-1);
    return null;
  }
  /** Clean the columns.          
   * <br>
   * 清空列集。 */
  public void  clearColGroup() {
    // Replaces the list rather than clearing it, so a list fetched earlier through getColGroup, or
    // shared by the copy constructor, keeps its columns.
    colGroup=new ArrayList<TableColumn>();
  }
  ///// Column Group /////
  
  
  
  //////// Row ////////
  private List<TableRow> rows = new ArrayList<TableRow>();
  /** Get the row of the table.<br>
   * The first row is 0;
   * <br>
   * 获取表的某个表行。<br>
   * 第一个为0。 */
  public TableRow getRow(int rowIndex) {
    // Returns null past the last row instead of throwing.
    if (rows.size()>rowIndex) return rows.get(rowIndex);
    return null;
  }
  public List<TableRow> getRows() {return rows;}
  public Table       setRows(List<TableRow> rows) {this.rows = rows;return this;}
  public Table       addRows(List<TableRow> rows) {this.rows.addAll(rows);return this;}
  public Table       addRow(TableRow row) {rows.add(row);return this;}
  public TableRow    addRow(Object... cells) {
    TableRow row=new TableRow(this);
    for(Object o:cells) row.addCell(o);
    addRow(row);
    return row;}
  //////// Row ////////
  
  
  public int cellSize(){
    // Defined columns fix the width. Otherwise it is the widest shown row, including cells carried
    // down by row spans.
    if (colGroup.size()>0) return colGroup.size();
    int tempNumber=0;
    for(TableRow row:rows) {
      if (!row.isShow()) continue;
      int n=row.cellSize(); if (n>tempNumber) tempNumber=n;}
    return tempNumber;
  }
  
  
  ////////////
  //METHODS//
  ///////////
  protected void colGroup(StringBuilder tStr) {
    if (colGroup.size()>0) {
      if (cellSize()>colGroup.size()) throw Exception_CellsOver("Table Cell Size Is More Then Column Group Size.");
      // Output only when columns are defined; without them the browser sizes columns from the
      // rows.
      tStr.append("<colGroup>");
      for(TableColumn col:colGroup) tStr.append(col);
    }
  }
  
  /** Limits the row span of each cell to the number of shown rows from its row to the end.
   * <br>
   * 将每个单元的跨行数限制为从其所在行到末尾的显示行数。 */
  protected void rowSpan() {
    //Count the shown rows.
    int rowSize=0;
    // Hidden rows are not counted.
    for(TableRow row:rows) {if (row.isShow()) rowSize++;}
    for(TableRow row:rows) {
      if (!row.isShow()) continue;
      for (TDCell cell:row.getCells()) {
        // Changes the cell's stored span, not just the output. With 3 shown rows, a span of 5 in
        // the second shown row becomes 2.
        if (cell.getRowSpan()>rowSize) cell.setRowSpan(rowSize);}
      rowSize--;}
  }
  //////////////////////////////////////////////////////////////////////
  
}
