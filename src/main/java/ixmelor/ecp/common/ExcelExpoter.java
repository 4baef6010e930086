/*
 * Builds POI cell styles for exported lists and streams an HSSF workbook to the response as a
 * download. styleLight builds on styleLightUntitle and then adds borders; getCellStyle adds only
 * borders.
 */
package ixmelor.ecp.common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Excel导出工具(ExcelImporter的对应)：列表样式与文件下载
 */
public class ExcelExpoter {

	/**
	 * Only static helpers, so no instances are made.
	 */
	private ExcelExpoter(){}

	/**
	 * 列表标题样式(ListStyle)：粗体、浅灰底色、细边框、居中
	 */
	public static HSSFCellStyle styleLight(HSSFWorkbook wb) {
		HSSFCellStyle s = styleLightUntitle(wb);
		border(s);
		return s;
	}

	/**
	 * 列表标题样式(ListStyleUntitle)：粗体、浅灰底色、居中，无边框
	 */
	public static HSSFCellStyle styleLightUntitle(HSSFWorkbook wb) {
		// Each call adds a new style and font to the workbook. HSSF limits how many a workbook can
		// hold, so create each style once per workbook and reuse it.
		HSSFCellStyle s = wb.createCellStyle();
		HSSFFont f = wb.createFont();
		f.setBold(true);
		s.setFont(f);
		s.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		// A solid fill pattern is needed for the foreground colour to show.
		s.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		s.setAlignment(HorizontalAlignment.CENTER);
		return s;
	}

	/**
	 * 数据单元格样式：细边框
	 */
	public static HSSFCellStyle getCellStyle(HSSFWorkbook wb) {
		HSSFCellStyle s = wb.createCellStyle();
		border(s);
		return s;
	}

	private static void border(HSSFCellStyle s) {
		s.setBorderTop(BorderStyle.THIN);
		s.setBorderBottom(BorderStyle.THIN);
		s.setBorderLeft(BorderStyle.THIN);
		s.setBorderRight(BorderStyle.THIN);
	}

	/**
	 * 将Excel文档作为附件(fileName)写入响应
	 */
	public static void write(HSSFWorkbook wb, String fileName, HttpServletResponse response) throws IOException {
		response.setContentType("application/vnd.ms-excel");
		// URLEncoder writes spaces as +, which is switched to %20 so the name keeps its spaces; a
		// b.xls becomes a%20b.xls.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20") + "\"");
		OutputStream out = response.getOutputStream();
		wb.write(out);
		// Flushed but not closed; the response stream is left to the container.
		out.flush();
	}
}
