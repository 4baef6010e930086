/*
 * Extends SimpleImport with a downloadable example workbook built from the same Title list the
 * import validates against. Subclasses fill titles(List), and titleList collects a fresh list on
 * every call. titles() reduces that list to header names for the header check. example() writes a
 * single styled header row, attaches each column's description and example as a cell comment, and
 * streams the workbook as .xls.
 */
package ixmelor.ecp.p;

import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.ExcelExpoter;
import ixmelor.mvc.carry.Page;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * <pre>
 * 自动生成示例文件的导入：titles(List&lt;Title&gt;)给出列标题、说明与示例；
 * 示例文件(example)只有标题行，说明与示例写在标题的批注中，可直接填写后导入。
 * 导入后提示返回的文字并重新载入打开者的列表。
 * </pre>
 */
public abstract class AutoExampleImport extends SimpleImport {

	/**
	 * Immutable column definition: the header text, plus an optional description and example that
	 * go into the cell comment.
	 */
	public static class Title {
		private final String title, description, example;

		public Title(String title, String description, String example) {
			this.title = title;
			this.description = description;
			this.example = example;
		}
	}

	protected abstract void titles(List<AutoExampleImport.Title> titles);

	private List<Title> titleList() {
		List<Title> titles = new ArrayList<Title>();
		titles(titles);
		return titles;
	}

	/**
	 * Final, so the header names checked on import always come from the same list that builds the
	 * example file.
	 */
	@Override
	protected final String[] titles() {
		List<Title> titles = titleList();
		String[] ts = new String[titles.size()];
		for (int k = 0; k < ts.length; k++) ts[k] = titles.get(k).title;
		return ts;
	}

	@Override
	protected String excelFileURL() {
		return EU(this, "example");
	}

	/**
	 * 示例文件下载
	 */
	public Page example() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFPatriarch patriarch = sheet.createDrawingPatriarch();
		HSSFRow row = sheet.createRow(0);
		HSSFCellStyle style = ExcelExpoter.styleLight(wb);
		List<Title> titles = titleList();
		for (int k = 0; k < titles.size(); k++) {
			Title t = titles.get(k);
			HSSFCell cell = row.createCell(k);
			cell.setCellValue(t.title);
			cell.setCellStyle(style);
			// POI column width is in 1/256 of a character, so each column is 20 characters wide.
			sheet.setColumnWidth(k, 20 * 256);
			// For example, description "Code" and example "A1" give "Code\n例：A1"; with both
			// absent, the note is empty and no comment is attached.
			String note = ECR.ns(t.description) + (ECR.hasCondition(t.example) ? "\n例：" + t.example : "");
			if (ECR.hasCondition(note)) {
				// The anchor spans columns k to k+2 and rows 1 to 4, placing the note box below
				// the header row.
				HSSFComment comment = patriarch.createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) k, 1, (short) (k + 2), 4));
				comment.setString(new HSSFRichTextString(note));
				cell.setCellComment(comment);
			}
		}
		TopTitle tt = topTitle();
		// The file name is the top title's name when one is set, otherwise the page key.
		ExcelExpoter.write(wb, (tt != null && ECR.hasCondition(tt.getName()) ? tt.getName() : pageKey()) + ".xls", response);
		return new Page();
	}

	@Override
	protected String submitedAction() {
		// Browser script run with _R holding the import result. A non-empty result is alerted, and
		// the opener's _table is reloaded when it exists.
		return "if (_R) _E.e8o.alert(_R);"
				+ "var o = _E.e8o.opener();"
				+ "if (o && o._table) o._table.load();";
	}

}
