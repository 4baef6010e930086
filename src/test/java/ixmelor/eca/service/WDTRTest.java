/*
 * Tests workflow field transformation rules kept in Ixmelor_Wf_Dt_Trsfm_Rule through the running
 * web program. Rules are added or edited by posting to WDTREditer, listed by WDTRLister, exported
 * as xls and imported again. Their effect is seen by sending a request with RequestByXMLTest and
 * reading the stored values. The helpers look up, count and delete rows. Each delete is paired
 * with WDTR.wdtrClean for the same workflow, table index and field.
 */
package ixmelor.eca.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.txt.sc.RK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Data-transformation rules (WDTREditer, WDTRLister, WDTRImport) applied by a send on the sample workflow 1.
 */
public class WDTRTest {

	static String edit(String... nameValues) throws Exception {
		// The editor answers with an empty body on success, so callers compare the trimmed reply
		// with "".
		return Web.post("/WDTREditer.edit.c", nameValues).trim();
	}

	static String id(String workflow, int tableIndex, String field) {
		// Gives "" when no row matches. A field posted as JKYY is listed as jkyy, so lookups use
		// lower case.
		return SQL.select(SQL.sql.array("select id from Ixmelor_Wf_Dt_Trsfm_Rule where workflow = ? and tableIndex = ? and field = ?", workflow, tableIndex, field), EcologyDB.db()).get("id", "");
	}

	static int count(String workflow, String field) {
		return SQL.select(SQL.sql.array("select count(1) c from Ixmelor_Wf_Dt_Trsfm_Rule where workflow = ? and field = ?", workflow, field), EcologyDB.db()).getInt("c", 0);
	}

	static void drop(String workflow, int tableIndex, String... fields) {
		for (String f : fields) {
			SQL.edit(SQL.sql.array("delete from Ixmelor_Wf_Dt_Trsfm_Rule where workflow = ? and tableIndex = ? and field = ?", workflow, tableIndex, f), EcologyDB.db());
			WDTR.wdtrClean(workflow, tableIndex, f);
		}
	}

	@Test
	public void rulesAddedEditedCopiedAndImportedTransformTheSentValues() throws Exception {
		String t = "wdtr" + RK.rk(8);
		try {
			// Table index 0 holds the main-form fields; index 1 is the first detail table, whose
			// values land in formtable_main_12_dt1.
			assertEquals("", edit("p-id", "", "p-workflow", "1", "p-tableIndex", "0", "p-field", "JKYY", "p-able", "Y", "p-transformSQL", "select upper(?)"));
			assertEquals("", edit("p-id", "", "p-workflow", "1", "p-tableIndex", "0", "p-field", "sqr", "p-able", "Y", "p-transformSQL", "select id from hrmresource where loginid = ?"));
			// edit: toInt in place of the SQL, an XML nick; copy to detail 1 field fyxm
			assertEquals("", edit("p-id", id("1", 0, "jkyy"), "p-nickField", "reason", "p-able", "Y", "p-invokeClass", WDTCR.class.getName(), "p-invokeMethod", "toInt", "p-transformSQL", "",
					"copy-workflow", "1", "copy-tableIndex", "1", "copy-field", "fyxm"));
			// w=1 limits the list to workflow 1.
			String list = Web.get("/WDTRLister.c?inTopTab=1&w=1");
			// Cells run workflow, table index, field, nick, able, invoke class, invoke method,
			// SQL, then the edit link. The edited rule now shows an empty SQL.
			assertTrue(list, list.contains("<td>1</td><td>0</td><td>jkyy</td><td>reason</td><td>Y</td><td>ixmelor.eca.service.WDTCR</td><td>toInt</td><td></td><td><a href=\"javascript:Edit('" + id("1", 0, "jkyy") + "')\""));
			assertTrue(list, list.contains("<td>1</td><td>1</td><td>fyxm</td><td></td><td>Y</td><td>ixmelor.eca.service.WDTCR</td><td>toInt</td>"));
			assertTrue(list, list.contains("<td>sqr</td><td></td><td>Y</td><td></td><td></td><td>select id from hrmresource where loginid = ?</td>"));

			// Worked case: the login sent for sqr resolves to id 3; reason 0042 reaches jkyy
			// through the nick and toInt gives 42; detail fyxm 007 becomes 7.
			RequestByXMLTest.run(RequestByXMLTest.xml(t, "N", "<sqr>lisi</sqr><reason>0042</reason>", "<fyxm>007</fyxm><je>5</je>"));
			DataSet d = RequestByXMLTest.request(t);
			assertEquals("3|42", d.get("sqr") + "|" + d.get("jkyy"));
			assertEquals("7", SQL.select(SQL.sql.array("select fyxm from formtable_main_12_dt1 where mainid = ?", d.get("id")), EcologyDB.db()).get());

			// the exported list, its sqr rule changed to the work code, imported again
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Web.Port + "/WDTRLister.export.c?inTopTab=1&w=1&f=sqr").openConnection();
			// Row 0 is the header and row 1 the only sqr rule, so the last row number is 1.
			HSSFWorkbook wb;
			try (InputStream in = c.getInputStream()) {
				wb = new HSSFWorkbook(in);
			}
			HSSFSheet s = wb.getSheetAt(0);
			assertEquals(1, s.getLastRowNum());
			HSSFRow r = s.getRow(1);
			assertEquals("sqr", r.getCell(2).getStringCellValue());
			// Cell 7 holds the transform SQL, now looked up by work code instead of login.
			r.getCell(7).setCellValue("select id from hrmresource where workcode = ?");
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			wb.write(o);
			// The import must update the existing sqr rule, not add one, so the count stays 1.
			assertEquals("", Web.upload("/ixmelor-eca-service-WDTRImport.analysis.c", "filename", "rules.xls", o.toByteArray()).trim());
			assertEquals(1, count("1", "sqr"));
			// A new request id, t + "i", keeps the two sends apart. Work code A003 resolves to id
			// 4.
			RequestByXMLTest.run(RequestByXMLTest.xml(t + "i", "N", "<sqr>A003</sqr>"));
			assertEquals("4", RequestByXMLTest.request(t + "i").get("sqr"));
		} finally {
			// Runs even when an assertion fails, so every rule added for workflow 1 is removed.
			drop("1", 0, "jkyy", "sqr", "XML-reason");
			drop("1", 1, "fyxm");
		}
	}

	/** a rule added again over a disabled one of the same field is updated (and in force), not stored twice */
	@Test
	public void addingOverADisabledRuleUpdatesIt() throws Exception {
		// A random workflow keeps these rows away from other tests.
		String w = "w" + RK.rk(6);
		assertEquals("", edit("p-id", "", "p-workflow", w, "p-tableIndex", "2", "p-field", "f", "p-able", "N", "p-transformSQL", "select concat('N', ?)"));
		// A disabled rule is not returned by WDTR.wdtr.
		assertEquals(null, WDTR.wdtr(w, 2, "f"));
		assertEquals("", edit("p-id", "", "p-workflow", w, "p-tableIndex", "2", "p-field", "f", "p-able", "Y", "p-transformSQL", "select concat('Y', ?)"));
		// An empty p-id on the second post still updates the stored row, so one row remains.
		assertEquals(1, count(w, "f"));
		assertNotNull(WDTR.wdtr(w, 2, "f"));
		// concat('Y', ?) with x gives Yx.
		assertEquals("Yx", WDTR.wdtr(w, 2, "f").transform("x", w));
	}
}
