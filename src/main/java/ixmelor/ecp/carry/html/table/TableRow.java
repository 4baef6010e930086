package ixmelor.ecp.carry.html.table;

import ixmelor.ecp.carry.html.DO;
import ixmelor.ecp.exception.WrongDocumentObject;

import java.util.ArrayList;
import java.util.List;

/** The class of table row.
 * <br>
 * 表行类。 */
public class TableRow extends DO {

  /** The table of this row.
   * <br>
   * 此表行的基表。 */
  private Table  baseTable;
  public  TableRow(Table table){baseTable=table;}

  @Override protected String name(){return "tr";}

  @Override protected String innerHTML() {
    // Always positive n widens the row up to the table width. A negative n means the row is wider
    // than the table.
    int tableCellSize=getBaseTable().cellSize();
    int rowCellSize=cellSize();
    int n=tableCellSize-rowCellSize;
    if (n<0) throw Exception_CellsOver("The Row Cell Size Is More Then Table Cell Size Of All Row."
        +"\n> Table Cell Size ["+tableCellSize+"]"
        +"\n> Row Cell Size ["+rowCellSize+"]");
    if (n>0 && autoColSpan) {
      // Add col span to last cell.
      TDCell last=null;for (int k=cells.size()-1;k>=0;k--){if (cells.get(k).isShow()) {last=cells.get(k);break;}}
      // With no shown cell the row renders no inner content.
      if (last==null) return null;
      // Changes the stored span. The row is then full, so a second render finds n=0 and adds
      // nothing more. Table 4, row of 2 single cells: the last becomes 3.
      last.setColSpan(last.getColSpan()+n);
    }
    StringBuilder tStr=new StringBuilder();
    for(TDCell cell:cells) if (cell.isShow()) tStr.append(cell);
    return tStr.toString();
  }

  /** Get the base table of the table row.<br>
   * Throws WrongDocumentObject if the table is null.
   * <br>
   * 获取基表。<br>
   * 若表为null则抛出WrongDocumentObject。 */
  public Table getBaseTable() {
    if (baseTable==null) throw new WrongDocumentObject("No Base Table.");
    return baseTable;}

  ///////////////////
  /// Cell Method ///
  ///////////////////
  private List<TDCell> cells = new ArrayList<TDCell>();
  /** Get the table cell of the table row. <br>
   * The first cell is 0
   * <br>
   * 获取表行的表单元。<br>
   * 第一个为0 */
  public TDCell getCell(int rowIndex) {
    if (cells.size()>rowIndex) return cells.get(rowIndex);
    return null;
  }
  /** Return the List of TDCell for read and add.
   * <br>
   * 返回列表享TDCell以读取和添加。 */
  public List<TDCell>getCells() {return cells;}
  public List<ExcelStyle> getExcelStyles() {
    List<ExcelStyle> excelStyles= new ArrayList<ExcelStyle>();
    // A new list on each call; adding to it does not add cells to the row.
    for (TDCell c:cells) if (c instanceof ExcelStyle) excelStyles.add((ExcelStyle)c);
    return excelStyles;
  }
  public TableRow   setCells(List<TDCell> cells) {this.cells = cells;return this;}
  public TDCell     addCell(Object o) {
    TDCell cell;
    // A passed cell is added as is and keeps the row it was built with.
    if (o instanceof TDCell) cell = (TDCell)o;
    else cell = new TDCell(this).setInner(o);
    cells.add(cell);
    return cell;}
  public ExcelStyle     addExcelStyle(Object o) {
    ExcelStyle excelStyle;
    if (o instanceof ExcelStyle) excelStyle = (ExcelStyle)o;
    else {excelStyle = new ExcelStyle(this);
    excelStyle.setInner(o);}
    cells.add(excelStyle);
    return excelStyle;}
  public TDCell     addCell(Object o,int index) {
    TDCell cell;
    if (o instanceof TDCell) cell=(TDCell)o;
    else cell = new TDCell(this).setInner(o);
    // An index past the end, or below 0, appends instead of failing.
    try {cells.add(index,cell);}catch (IndexOutOfBoundsException e) {cells.add(cell);}
    return cell;}
  public ExcelStyle     addExcelStyle(Object o,int index) {
    ExcelStyle excelStyle;
    if (o instanceof ExcelStyle) excelStyle = (ExcelStyle)o;
    else {excelStyle = new ExcelStyle(this);
    excelStyle.setInner(o);}
    // An index past the end, or below 0, appends instead of failing.
    try {cells.add(index,excelStyle);}catch (IndexOutOfBoundsException e) {cells.add(excelStyle);}
    return excelStyle;}
  public TableRow   addCells(Object... cells) {for(Object o:cells) addCell(o);     return this;}
  public TableRow   addExcelStyles(Object... excelStyles) {for(Object o:excelStyles) addExcelStyle(o);     return this;}
  ///////////////////
  /// Cell Method ///
  ///////////////////

  public int cellSize(){
    int tempNumber=0;
    for (TDCell cell : cells) {
      if (!cell.isShow()) continue;
      tempNumber+=cell.getColSpan();}
    // Adds columns taken up by cells spanning down from earlier rows.
    tempNumber+=rowSpanCell();
    return tempNumber;
  }
  /** Sum of the col spans of cells from earlier rows whose row span reaches this row. */
  public int rowSpanCell(){
    int tempNumber=0;
    List<Integer> spans=new ArrayList<Integer>();
    List<Integer> cells=new ArrayList<Integer>();
    List<TableRow> rows=getBaseTable().getRows();
    // Spans track how many rows each carried cell still covers, counting the current row. A span
    // of 3 in row 0 is counted for rows 1 and 2 and dropped at row 3. Hidden rows and cells count
    // here too.
    for (int k=0;k<rows.size();k++){
      // Stops at this row; a row not in the table walks every row.
      if (this.equals(rows.get(k))) break;
      List<Integer> newSpans=new ArrayList<Integer>();
      List<Integer> newCells=new ArrayList<Integer>();
      for (int n=0;n<spans.size();n++){
        spans.set(n, spans.get(n)-1);
        // A value of 1 means the cell ended on the previous row.
        if (spans.get(n)>1) {
          newSpans.add(spans.get(n));
          newCells.add(cells.get(n));}}
      spans=newSpans;
      cells=newCells;
      for(TDCell cell:rows.get(k).getCells()) if(cell.getRowSpan()>1) {
        spans.add(cell.getRowSpan());
        cells.add(cell.getColSpan());}}
    for (int k:cells) tempNumber+=k;
    return tempNumber;
  }

  private boolean autoColSpan = true;
  /** Auto add colspan to last row cell when there are more table columns then row cell size.
   * <br>
   * 自动将表列大小大于单元大小的余数加到最后一个单元的列合并上。 */
  public  boolean isAutoColSpan(){return autoColSpan;}
  public  TableRow setAutoColSpan(boolean autoColSpan){
    this.autoColSpan=autoColSpan;
    return this;}
}
