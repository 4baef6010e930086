/*
 * Drives the table-function and table-column pages over HTTP through the started program. It
 * checks the rows they store, the list and browser pages that show them, and the rows the browser
 * reads for an RFC table. Rows come either from posting the edit forms or from SQL.insert into
 * EcologyDB.db(). Ids and remarks come from RK.rk so that runs and other tests do not collide. The
 * last test writes a config file naming a destination and expects that destination's file to exist
 * after SAPTableBrowser.connect().
 */
package ixmelor.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.mvc.a.Executer;
import ixmelor.sap.carry.SAPTableColumn;
import ixmelor.sap.carry.SAPTableFunction;
import ixmelor.sap.page.SAPTableBrowser;
import ixmelor.sap.page.SAPTableColumnEdit;
import ixmelor.sap.page.SAPTableColumnList;
import ixmelor.sap.page.SAPTableFunctionBrowser;
import ixmelor.sap.page.SAPTableFunctionEdit;
import ixmelor.sap.page.SAPTableFunctionList;
import ixmelor.txt.sc.RK;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * SAP table pickers, through the started program; the JCo stand-in serves RFC ZFOA_IF_GET_TAXCODE's table
 * FT_TAX from the stubs sample (jco_zfoa_if_get_taxcode_ft_tax).
 */
public class SAPTablePickerTest {

	/**
	 * Stores a function for RFC ZFOA_IF_GET_TAXCODE with table FT_TAX under a fresh id; the remark
	 * lets a test find its own row.
	 */
	private static SAPTableFunction function(String remark) {
		SAPTableFunction f = new SAPTableFunction().setId(RK.rk()).setName("ZFOA_IF_GET_TAXCODE").setRemark(remark).setTableName("FT_TAX");
		SQL.insert(f, EcologyDB.db());
		return f;
	}

	/** the list page (of 10 rows; other tests add rows too) that shows text */
	private static String page(String path, String text) throws Exception {
		// Starting from "" means an empty text returns "" without any request. If no page up to 99
		// holds the text, the last page fetched is returned and the caller's contains check fails.
		String page = "";
		for (int p = 1; p < 100 && !page.contains(text); p++)
			page = Web.get(path + "?inTopTab=1&_page=" + p);
		return page;
	}

	@Test
	public void functionIsAddedEditedListedAndPicked() throws Exception {
		String remark = "function" + RK.rk(8), save = Executer.EU(SAPTableFunctionEdit.class, "_save");
		// An empty p-id makes the save create a row, and the answer must carry the success text.
		assertTrue(Web.post(save, "inTopTab", "1", "_SaveType", "SaveOnly", "p-id", "", "p-name", "ZFOA_IF_GET_TAXCODE", "p-remark", remark, "p-tableName", "FT_TAX")
				.contains("操作成功"));
		// The new row is found by its random remark, since the form answer gives no id.
		SAPTableFunction f = SQL.one(EcologyDB.db(), SAPTableFunction.class, true, SQL.cd.equals(SAPTableFunction.Keys.remark, remark));
		assertTrue(f.getId() != null && f.getId().length() > 0);
		// Posting the same id again edits that row instead of adding one; the list must then show
		// the changed remark.
		Web.post(save, "inTopTab", "1", "_SaveType", "SaveOnly", "p-id", f.getId(), "p-name", "ZFOA_IF_GET_TAXCODE", "p-remark", remark + "x", "p-tableName", "FT_TAX");
		assertTrue(page(Executer.EU(SAPTableFunctionList.class), remark + "x").contains(remark + "x"));
		String b = page(Executer.EU(SAPTableFunctionBrowser.class), remark);
		// The browser's pick link carries the function id and its table name.
		assertTrue(b, b.contains("_pick('" + f.getId() + "','FT_TAX')"));
	}

	@Test
	public void columnsAreDefinedForTheFunction() throws Exception {
		SAPTableFunction f = function("columns" + RK.rk(8));
		String save = Executer.EU(SAPTableColumnEdit.class, "_save");
		// p-tableFunction-id links each column to the function by id; two posts must give exactly
		// two rows.
		Web.post(save, "inTopTab", "1", "_SaveType", "SaveOnly", "p-id", "", "p-tableFunction-id", f.getId(), "p-name", "MWSKZ", "p-text", "税码", "p-isMainText", "Y", "p-showOrder", "1");
		Web.post(save, "inTopTab", "1", "_SaveType", "SaveOnly", "p-id", "", "p-tableFunction-id", f.getId(), "p-name", "TEXT1", "p-text", "税码描述", "p-isMainText", "N", "p-showOrder", "2");
		List<SAPTableColumn> cs = SQL.list(EcologyDB.db(), SAPTableColumn.class, SQL.cd.equals(SAPTableColumn.Keys.tableFunction, f.getId()));
		assertEquals(2, cs.size());
		String page = Web.get(Executer.EU(SAPTableColumnList.class) + "?inTopTab=1&t=" + f.getId());
		assertTrue(page, page.contains("税码描述") && page.contains("Edit('" + cs.get(0).getId() + "')"));
		// the form posts the function under the name the page reads it by
		page = Web.get(Executer.EU(SAPTableColumnEdit.class) + "?inTopTab=1&p-id=" + cs.get(0).getId());
		assertTrue(page, page.contains(">ZFOA_IF_GET_TAXCODE</a>") && page.contains("name=\"p-tableFunction-id\""));
	}

	@Test
	public void browserListsTheRowsOfTheRFCAndPicksOne() throws Exception {
		SAPTableFunction f = function("browser" + RK.rk(8));
		SQL.insert(new SAPTableColumn().setId(RK.rk()).setTableFunction(f).setName("MWSKZ").setText("税码").setIsMainText("Y").setShowOrder(1), EcologyDB.db());
		SQL.insert(new SAPTableColumn().setId(RK.rk()).setTableFunction(f).setName("TEXT1").setText("税码描述").setIsMainText("N").setShowOrder(2), EcologyDB.db());
		// _t selects the function. The page must show the column texts as headers, the rows read
		// for table FT_TAX, and the _pick script.
		String page = Web.get(Executer.EU(SAPTableBrowser.class) + "?inTopTab=1&_t=" + f.getId());
		assertTrue(page, page.contains("税码描述</th>") && page.contains("_pick('J2','J2')") && page.contains("13%进项税") && page.contains("function _pick(id, name)"));
		// Without _t the browser answers with a redirect.
		Web.get(Executer.EU(SAPTableBrowser.class) + "?inTopTab=1");
		assertEquals(302, Web.status);
	}

	/** the destination named in sapConfig (abap) is the one connected to */
	@Test
	public void configuredDestinationIsConnected() throws Exception {
		String abap = "sap" + RK.rk(8);
		// The config goes in Pool.propFolder(), and the destination file is expected in the
		// working folder, named after the abap value.
		File cfg = new File(weaver.conn.Pool.propFolder(), "sapConfig.properties"), destination = new File(abap + ".jcoDestination");
		Files.write(cfg.toPath(), ("abap=" + abap + "\n").getBytes("UTF-8"));
		try {
			assertTrue(SAPTableBrowser.connect() != null && destination.exists());
		} finally {
			cfg.delete();
			destination.delete();
		}
	}
}
