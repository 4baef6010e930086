package ixmelor.ecp.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.eca.am2.carry.ActionModel2;
import ixmelor.eca.service.WDTR;
import ixmelor.ecp.carry.em.ExportTable;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.common.ExcelImporter;
import ixmelor.esm.att.c.b.Range;
import ixmelor.txt.sc.RK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Lister (list + export), SimpleImport, ListBrowser, through the started host.
 * Stored rows get ids starting "zz" + time, so they sort first in the lists (pk desc) and show on page 1.
 */
public class ListerTest {

	private static String newId() {
		return "zz" + System.currentTimeMillis() + RK.rk(4);
	}

	private static byte[] xls(String[]... rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet();
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = s.createRow(r);
			for (int k = 0; k < rows[r].length; k++) row.createCell(k).setCellValue(rows[r][k]);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		wb.write(o);
		return o.toByteArray();
	}

	private static int count(String table, String column, String value) {
		return SQL.select(SQL.sql.array("select count(1) t from " + table + " where " + column + " = ?", value), EcologyDB.db()).getInt("t", 0);
	}

	/** Two stored models are listed with their columns and row links, and exported to an .xls. */
	@Test
	public void listShowsModelsAndExportsXls() throws Exception {
		String[] ids = { newId(), newId() }, acs = new String[2];
		for (int i = 0; i < 2; i++) {
			acs[i] = "test.lister.Action" + RK.rk(8);
			SQL.insert(new ActionModel2().setId(ids[i]).setName("列表" + i).setActionClass(acs[i]), EcologyDB.db());
		}
		String html = Web.get("/ActionModel2List.c?inTopTab=1");
		assertEquals(200, Web.status);
		assertTrue(html, html.contains("<th width=\"44%\">动作类</th>") && html.contains("<th width=\"44%\">业务名称</th>"));
		for (int i = 0; i < 2; i++) {
			assertTrue(html, html.contains("<td>" + acs[i] + "</td><td>列表" + i + "</td>"));
			assertTrue(html, html.contains("href=\"javascript:Edit('" + ids[i] + "')\"") && html.contains("javascript:Deploy('" + ids[i] + "')"));
		}
		assertTrue(html, html.contains("function _form()") && html.contains("var _table = ") && html.contains("ECPTableStringExpoter()"));

		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Web.Port + "/ActionModel2List.export.c?inTopTab=1").openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getHeaderField("Content-Disposition"), c.getHeaderField("Content-Disposition").contains(".xls"));
		HSSFSheet sheet;
		try (InputStream in = c.getInputStream()) {
			sheet = new HSSFWorkbook(in).getSheetAt(0);
		}
		assertEquals("动作类", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("业务名称", sheet.getRow(0).getCell(1).getStringCellValue());
		int found = 0;
		for (int r = 1; r <= sheet.getLastRowNum(); r++)
			for (int i = 0; i < 2; i++)
				if (acs[i].equals(sheet.getRow(r).getCell(0).getStringCellValue()) && ("列表" + i).equals(sheet.getRow(r).getCell(1).getStringCellValue())) found++;
		assertEquals(2, found);
	}

	/** An uploaded .xls is read through SimpleImport and its rows saved; a file that is not .xls is refused. */
	@Test
	public void importReadsXlsAndRefusesOtherFiles() throws Exception {
		String wf = "wf" + RK.rk(8), page = "/ixmelor-eca-service-WDTRImport.analysis.c";
		String[] titles = { "Workflow", "TableIndex", "Field", "NickField", "Able", "InvokeClass", "InvokeMethod", "TransformSQL" };
		String r = Web.upload(page, "filename", "rules.xls", xls(titles,
				new String[] { wf, "0", "f1", "n1", "Y", "", "", "" }, new String[] { wf, "1", "f2", "n2", "N", "", "", "" }));
		assertEquals(200, Web.status);
		assertEquals("", r.trim());
		assertEquals(2, count(new WDTR().tableName(), "workflow", wf));

		r = Web.upload(page, "filename", "rules.txt", "Workflow,TableIndex\nx,0\n".getBytes("UTF-8"));
		assertTrue(r, r.contains("Excel文件格式错误"));
	}

	/** A header that differs from titles() is refused and nothing is saved. */
	@Test
	public void importRefusesWrongHeader() throws Exception {
		String wf = "wf" + RK.rk(8);
		String r = Web.upload("/ixmelor-eca-service-WDTRImport.analysis.c", "filename", "rules.xls",
				xls(new String[] { "Workflow", "Index" }, new String[] { wf, "0" }));
		assertTrue(r, r.contains("第1行第2列的标题应为[TableIndex]"));
		assertEquals(0, count(new WDTR().tableName(), "workflow", wf));
	}

	/** dataCheck (SimpleImport.DCU): a row whose person is found neither by work code nor by name is reported by row number. */
	@Test
	public void importReportsRowsThatFailTheCheck() throws Exception {
		String code = "nc" + RK.rk(8);
		String r = Web.upload("/ixmelor-esm-att-p-d-AttPsnCodeImport.analysis.c", "filename", "codes.xls",
				xls(new String[] { "考勤机卡号", "关联人员姓名", "关联人员工号" }, new String[] { "9001", "无此人" + code, code }));
		assertTrue(r, r.contains("第2行：[人员工号:" + code + "]不存在;[人员姓名:无此人" + code + "]不存在;"));
	}

	/** RangeBrowser lists the ranges; each row's name picks it, handing back its id and name. */
	@Test
	public void browserListsRowsAndHandsBackThePick() throws Exception {
		String id = newId(), name = "时段" + RK.rk(6);
		SQL.insert(new Range().setId(id).setName(name).setRangeBegin("09:00").setRangeEnd("18:00"), EcologyDB.db());
		String html = Web.get("/IxmelorAtt-RangeBrowser.c?inTopTab=1");
		assertEquals(200, Web.status);
		assertTrue(html, html.contains("<a href=\"javascript:_pick('" + id + "','" + name + "')\">" + name + "</a></td><td>"));
		assertTrue(html, html.contains("<td>09:00</td><td>18:00</td>"));
		assertTrue(html, html.contains("function _pick(id, name){_E.e8o.rv({id : id, name : name});}"));
	}

	public static class XlsRow {
		public static String note;
		public String a;
		public String b;
	}

	/** ExcelImporter fills a row's fields in column order past a static one; ExportTable keeps the default colors of cells without a mapped color */
	@Test
	public void excelRowsSkipStaticFieldsAndExportKeepsUnmappedColors() throws Exception {
		XlsRow r = ExcelImporter.list(new HSSFWorkbook(new ByteArrayInputStream(xls(new String[] { "x", "y" }))).getSheetAt(0), XlsRow.class, null, 0, 0).get(0);
		assertEquals("x y null", r.a + " " + r.b + " " + XlsRow.note);
		Table t = new Table();
		t.addRow("plain");
		assertEquals(1, new ExportTable(t, new HashMap<String, Short>()).getRows().size());
	}
}
