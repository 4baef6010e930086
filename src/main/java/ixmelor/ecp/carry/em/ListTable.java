/*
 * List-style table that renders its first headRange rows as th header rows and stripes the
 * remaining rows with alternating light and dark classes, all at 38px height.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.exception.WrongDocumentObject;

public class ListTable extends AbilityTable {

	public ListTable() {
		super(AbilityTable.Type.ListStyle);
		setCutLongWord(true);
	}

	public ListTable(Table table) {
		super(AbilityTable.Type.ListStyle, table);
		setCutLongWord(true);
	}

	/**
	 * The row of head 表头所占行数
	 */
	private int headRange = 1;

	public int getHeadRange() {
		return headRange;
	}

	/**
	 * The row of head 表头所占行数
	 */
	public void setHeadRange(int headRange) {
		this.headRange = headRange;
	}

	@Override
	protected void innerStyle(StringBuilder tStr) {
		this.rowSpan();
		for (int k = 0; k < this.getRows().size(); k++) {
			this.getRow(k).toString();// Set latest column span attr
			// Rows with an index below headRange are headers; a headRange of 0 makes every row a
			// data row.
			if (k < this.headRange) {
				StringBuilder headString = new StringBuilder();
				for (TDCell cell : this.getRow(k).getCells()) {
					// A rowspan above 1 is rejected only in the last header row; earlier header
					// rows may span down into later ones.
					if (cell.getRowSpan() > 1
							&& k + 1 == this.headRange)
						throw new WrongDocumentObject(
								"Can Not Row Span At Last Head . ");
					headString.append(new X("th", cell.getInner())
							.setAttrs(cell.getAttrs())
							.setStyleMap(cell.getStyleMap()).addStyle("height",
									"38px"));
				}
				tStr.append(new X("tr", headString).setAttrs(
						this.getRow(k).getAttrs()).setStyleMap(
						this.getRow(k).getStyleMap()).setCssClass(
						"HeaderForXtalbe").addStyle("height", "38px"));

			} else {
				// The first data row is always light: with headRange 2, k=2 gives 4%2=0
				// (DataLight) and k=3 gives DataDark.
				if ((k + this.headRange) % 2 == 0) {
					this.getRow(k).setCssClass("DataLight").addStyle("height",
							"38px");
				} else {
					this.getRow(k).setCssClass("DataDark").addStyle("height",
							"38px");
				}
				tStr.append(this.getRow(k));
			}
		}

	}

	@Override
	protected void ownStyle() {
		this.setCellSpacing(1);
		// Both constructors turn cutLongWord on, so fixed layout applies unless it is switched
		// off.
		if (isCutLongWord())
			this.addStyle("table-layout", "fixed");
	}

}
