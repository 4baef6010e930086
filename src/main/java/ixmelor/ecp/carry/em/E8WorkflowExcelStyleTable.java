/*
 * Renders a table in a grid style. Every cell gets a fixed height, zero margin and padding, and a
 * one-pixel border in colorBorder. Title cells are filled with colorBGTitle and all other cells
 * with colorBG. toTitle marks title cells with an attribute whose name and value come from
 * RK.rk(7) for each table instance, and toString recognises them by comparing that attribute.
 * title, titleRow and titleColumn mark a single cell, a whole row or a whole column, skipping any
 * listed indexes.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.txt.sc.RK;

public class E8WorkflowExcelStyleTable extends Table {
	/**
	 * The marker name and value are fields of each instance, so a cell marked by one table is
	 * recognised only by that same table.
	 */
	private String TFAK = RK.rk(7);
	private String TFAV = RK.rk(7);
	public TDCell toTitle(TDCell td) {
		// A null cell is returned unchanged, so marking a missing cell does nothing.
		if(td == null) return td;
		td.addAttr(TFAK,TFAV);
		return td;
	}
	public E8WorkflowExcelStyleTable() {}
	public E8WorkflowExcelStyleTable(String colorBorder,String colorBGTitle) {
		this.colorBorder = colorBorder;
		this.colorBGTitle = colorBGTitle;
	}
	public E8WorkflowExcelStyleTable(String colorBorder,String colorBGTitle,String colorBG) {
		this.colorBorder = colorBorder;
		this.colorBGTitle = colorBGTitle;
		this.colorBG = colorBG;
	}
	protected String colorBorder = "#90badd";
	public String getColorBorder() {return colorBorder;}
	public E8WorkflowExcelStyleTable setColorBorder(String colorBorder) {
		this.colorBorder = colorBorder;
		return this;
	}
	protected String colorBGTitle = "#e7f3fc";
	public String getColorBGTitle() {return colorBGTitle;}
	public E8WorkflowExcelStyleTable setColorBGTitle(String colorBGTitle) {
		this.colorBGTitle = colorBGTitle;
		return this;
	}
	protected String colorBG = "#ffffff";
	public String getColorBG() {return colorBG;}
	public E8WorkflowExcelStyleTable setColorBG(String colorBG) {
		this.colorBG = colorBG;
		return this;
	}
	/* 标题设置方法(自己在代码中定义表格格式) */
	public E8WorkflowExcelStyleTable title(int row,int cell) {
		toTitle(getRow(row).getCell(cell));
		return this;
	}
	/* 标题设置方法(自己在代码中定义表格格式) */
	public E8WorkflowExcelStyleTable titleRow(int row,int... skip) {
		int c = 0;
		while(c < getRow(row).getCells().size()) {
			boolean isSkip = false;
			// Each skip value is unboxed and compared to the cell index; titleRow(0,2) marks every
			// cell of row 0 except cell 2.
			for(Integer k : skip) if(k == c) {isSkip = true;break;}
			if(!isSkip) toTitle(getRow(row).getCell(c));c ++;
		}
		return this;
	}
	/* 标题设置方法(自己在代码中定义表格格式) */
	public E8WorkflowExcelStyleTable titleColumn(int column,int... skip) {
		int r = 0;
		while(r < getRows().size()) {
			boolean isSkip = false;
			for(Integer k : skip) if(k == r) {isSkip = true;break;}
			// Marks the cell at the given column in each row not skipped, so titleColumn(0,0)
			// marks column 0 in every row but the first.
			if(!isSkip) toTitle(getRow(r).getCell(column));r ++;
		}
		return this;
	}
	public String toString() {
		addStyle("border-collapse","collapse");
		// The colours are read here at render time, so changing a colour after marking cells still
		// takes effect.
		for(TableRow r : getRows()) {
			for(TDCell c : r.getCells()) {
				c.addStyle("height","30px")
					.addStyle("margin","0px")
					.addStyle("padding","0px")
					.addStyle("border","1px solid "+colorBorder)
					.addStyle("background-color",TFAV.equals(c.getAttr(TFAK)) ? colorBGTitle : colorBG);
			}
		}
		return super.toString();
	}
}
