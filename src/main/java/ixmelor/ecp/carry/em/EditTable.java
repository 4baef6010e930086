/*
 * Lays out a form table of title and editor cell pairs, with two render styles chosen by whether
 * ECPExecuter.ep("EcologyVersion") equals "8". addRow turns each Editer into an EditerTitle cell
 * followed by a value cell. innerStyle inserts a separator row before every row after the first
 * and stretches row spans to cover those separators. It then emits an optional head, the rows, an
 * optional closing line and, in the version-8 style only, a centred bar of foot buttons.
 */
package ixmelor.ecp.carry.em;

import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Span;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.table.TDCell;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;
import ixmelor.ecp.common.ECR;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.List;

public class EditTable extends AbilityTable {
	/**
	 * These strings equal the values of TopStatus.Hide and TopStatus.Show, so either form can be
	 * given to setTopStatus.
	 */
	public static final String TopStatus_Hide = "1";
	public static final String TopStatus_Show = "0";
	public enum TopStatus {
		Hide("1"),Show("0");
		private final String s;
		private TopStatus(String value) {this.s = value;}
		public String toString() {return s;}
	}
	public EditTable() {
		// The version decides the base layout type once, at construction; the other methods read
		// the property again each time they run.
		super("8".equals(ECPExecuter.ep("EcologyVersion")) ? Type.LayoutTable : Type.ViewForm);
	}
	public EditTable(Table table) {
		super("8".equals(ECPExecuter.ep("EcologyVersion")) ? Type.LayoutTable : Type.ViewForm,table);
	}
	/**
	 * setHead reads this when it builds the version-8 head, so it must be set before setHead; the
	 * TopStatus overload of setHead keeps that order.
	 */
	private String topStatus = TopStatus_Show;
	public String getTopStatus() {return topStatus;}public void setTopStatus(String topStatus) {this.topStatus = topStatus;}
	private String headText;
	private X head;
	private String editerTitleWidth;
	public String getHeadText() {return headText;}
	public X getHead() {return head;}
	public EditTable setHead(String headText) {
		this.headText = headText;
		// In the version-8 style the head is a row with a group title and a right-floated image
		// carrying topStatus in _status; otherwise it is a single th row with the Title class.
		if("8".equals(ECPExecuter.ep("EcologyVersion"))) head = (X) new X("tr",
			new X("td",new StringBuilder()
				.append(new X("span","").setCssClass("groupbg")).append(new X("span",headText).setCssClass("e8_grouptitle"))
				.append(new X("div",
					new X("span",new X("img",null).addAttr("src","/wui/theme/ecology8/templates/default/images/2_wev8.png"))
						.addAttr("class","hideBlockDiv").addAttr("_status",topStatus))
					.addStyle("float","right"))
				.toString()
		).setCssClass("interval")).setCssClass("groupHeadHide");else head = (X) new X("tr",new X("th",headText)).setCssClass("Title");return this;
	}
	public EditTable setHead(String headText,TopStatus topStatus) {
		setTopStatus(new StringBuilder().append(topStatus).toString());setHead(headText);return this;
	}
	public String getEditerTitleWidth() {return editerTitleWidth;}public void setEditerTitleWidth(String editerTitleWidth) {this.editerTitleWidth = editerTitleWidth;}
	private boolean lastLine = true;
	public boolean isLastLine() {return lastLine;}
	public EditTable setLastLine(boolean lastLine) {this.lastLine = lastLine;return this;}
	private Line lineClass = Line.Line0;
	/**
	 * The return type is AbilityTable, so chained calls after it lose the EditTable methods.
	 */
	public Line getLineClass() {return lineClass;}public AbilityTable setLineClass(Line lineClass) {this.lineClass = lineClass;return this;}
	private List<Input> footButtons = new ArrayList<Input>();
	public List<Input> getFootButtons() {return footButtons;}public Input getFootButton(int index) {return footButtons.get(index);}
	public EditTable setFootButtons(List<Input> footButtons) {this.footButtons = footButtons;return this;}
	public EditTable addFootButton(Input footButton) {
		footButton.isReg = false;
		footButtons.add(footButton);
		return this;
	}
	public Input addFootButton(String text,String onclick,boolean isSubmit) {
		Input footButton = new Input(Input.Type.Button,RK.rk(9),text,null);footButton.isReg = false;
		footButton.setCssClass(isSubmit ? "e8_btn_submit" : "e8_btn_cancel");
		footButton.addAttr("onclick",onclick);
		footButtons.add(footButton);
		return footButton;
	}
	public Input addFootButton(String text,String onclick) {
		return addFootButton(text,onclick,false);
	}
	/**
	 * The cancel button has the fixed key "cancel" and no onclick, unlike the other foot buttons.
	 */
	public Input addFootButtonCancel() {
		Input footButton = new Input(Input.Type.Button,"cancel","取消",null);footButton.isReg = false;
		footButton.setCssClass("e8_btn_cancel");
		footButtons.add(footButton);
		return footButton;
	}
	/* line(需要考虑行长度一致) */
	protected TableRow line(TableRow nextRow) {
		TableRow row = new TableRow(this);
		if("8".equals(ECPExecuter.ep("EcologyVersion"))) {
			row.setCssClass("Spacing").addStyle("height","1px !important");
			if(nextRow != null) {
				for(int k = 0 ; k < nextRow.getCells().size() ; k ++) {
					TDCell tdLine = row.addCell("").setInner(new X("div","").setCssClass("intervalDivClass"))
						.setColSpan(nextRow.getCell(k).getColSpan());
					// Only the first separator cell gets the left-padding class, so the line
					// starts at the same indent as the row content.
					if(k == 0) tdLine.setCssClass("paddingLeft18");
				}
			}
			else row.addCell("").setInner(new X("div","").setCssClass("intervalDivClass"))
				.setColSpan(cellSize()).setCssClass("paddingLeft18");
		}
		else {
			row.setCssClass(lineClass.toString());
			if(nextRow != null) {
				for(int k = 0 ; k < nextRow.getCells().size() ; k ++) {
					row.addCell("").setColSpan(nextRow.getCell(k).getColSpan())
						.setCssClass(lineClass.toString());
				}
			}
			else row.addCell("").setColSpan(cellSize()).setCssClass(lineClass.toString());
		}
		return row;
	}
	/* 重写里面细节样式的设定方法 */
	protected void innerStyle(StringBuilder tStr) {
		List<TableRow> rows = new ArrayList<TableRow>();/* new rows */
		for(int k = 0 ; k < getRows().size() ; k ++) {
			// Puts a separator before each row except the first, so rows A, B, C become A, line,
			// B, line, C.
			if(k != 0) rows.add(line(getRow(k)));
			for(TDCell cell : getRow(k).getCells()) {
				if("8".equals(ECPExecuter.ep("EcologyVersion"))) {
					if(cell instanceof EditerTitle) cell.setCssClass("fieldName");
					else cell.setCssClass("field");
				}
				else if(!(cell instanceof EditerTitle)) cell.setCssClass("Field");
				// A span of n rows now has to cover n-1 inserted separators, so it becomes 2n-1;
				// for example, a span of 2 becomes 3.
				if(cell.getRowSpan() > 1) cell.setRowSpan(cell.getRowSpan() * 2 - 1);
			}
			rows.add(getRow(k));
		}
		// The table's rows are replaced by the list with the separators inserted, and rowSpan()
		// runs on that list.
		setRows(rows);rowSpan();
		StringBuilder rowStr = new StringBuilder();
		for(TableRow row : rows) rowStr.append(row);
		/* 表单头部 */
		if(ECR.hasCondition(getHeadText())) {
			X headLineTD = new X("td","");headLineTD.addAttr("colSpan",new StringBuilder().append(cellSize()).toString());
			X headLineTR = new X("tr",headLineTD);
			if("8".equals(ECPExecuter.ep("EcologyVersion"))) {
				// In the version-8 style the head cell is made to span every column.
				head.getXInner().addAttr("colSpan",new StringBuilder().append(cellSize()).toString());
				headLineTR.setCssClass("Spacing").addStyle("height","1px");
				headLineTD.setCssClass(Line.Line0.toString());
			}
			else {
				headLineTR.setCssClass("spacing");
				headLineTD.setCssClass(Line.Line1.toString());
			}
			tStr.append(head);tStr.append(headLineTR);
		}
		tStr.append(rowStr);
		/* 表单尾部 */
		if(lastLine) tStr.append(line(null));
		/* 表单尾部e8按钮设置 */
		if("8".equals(ECPExecuter.ep("EcologyVersion")) && footButtons.size() > 0) {
			StringBuilder footButtonStr = new StringBuilder();boolean isFirst = true;
			for(Input b : footButtons) {
				if(isFirst) isFirst = false;
				else footButtonStr.append(Span.createByClass("e8_sep_line").setInner("|"));
				footButtonStr.append(b);
			}
			tStr.append(new X("tr",
				new X("td",footButtonStr.toString()).setCssClass("interval")
					.addAttr("colspan",cellSize()).addStyle("text-align","center")
			).setCssClass("intervalTR e8ToolBar"));
		}
	}
	/* 表内样式 */
	protected void ownStyle() {
		if("8".equals(ECPExecuter.ep("EcologyVersion"))) setBCC(-1,-1,-1);
	}
	/**
	 * Each Editer adds two cells, a title and a value; any other object becomes a single cell as
	 * given. So addRow(editer, "x") yields three cells.
	 */
	public TableRow addRow(Object... editers) {
		TableRow row = new TableRow(this);
		for(Object o : editers) {
			if(o instanceof Editer) {
				Editer editer = (Editer) o;
				EditerTitle title;
				// With a title width set, the title cell uses the two-argument constructor and
				// gets an explicit width style.
				if(ECR.hasCondition(editerTitleWidth)) {
					title = new EditerTitle(row,false);
					title.addStyle("width",editerTitleWidth);
				}
				else title = new EditerTitle(row);
				title.setInner(editer.getTitle());
				row.addCell(title);
				TDCell cell = new TDCell(row);cell.setInner(editer.getEditer());
				row.addCell(cell);
			}
			else row.addCell(o);
		}
		// The row is added to the table before it is returned, so the caller can keep filling it.
		addRow(row);return row;
	}
	public EditerTitle editerTitleRow() {
		// Adds an empty row and puts one EditerTitle cell in it, returning that cell for its
		// content to be set.
		TableRow tr = addRow();
		return (EditerTitle) tr.addCell(new EditerTitle(tr));
	}
	public EditerTitle editerTitleRow(Object inner) {
		return (EditerTitle) editerTitleRow().setInner(inner);
	}
	/* 创建colgroup */
	public EditTable addColGroup(String titleWidths,String editerWidths,int editerSize) {
		// Adds editerSize title and editor column pairs; the last editor width is "". For example,
		// with size 2 it adds (t,e) and then (t,"").
		for(int k = 1;k <= editerSize;k ++) super.addColGroup(titleWidths,k==editerSize?"":editerWidths);
		return this;
	}
}
