/*
 * Tests configured lists, each a DCPLister with ListerColumn and ListerDataFilter rows, through
 * the running program. lister() stores a bare list directly in the database. save() posts the edit
 * form the way the browser script sends it. The tests check the list of lists, the editor, a
 * rendered list with its filters, its xls export, and the refusal of an unknown key or a list
 * without columns.
 */
package ixmelor.ecp.dcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.dcp.list.carry.DCPLister;
import ixmelor.ecp.dcp.list.carry.ListerColumn;
import ixmelor.ecp.dcp.list.carry.ListerDataFilter;
import ixmelor.txt.sc.RK;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Configured lists, through the started program (pages asked with inTopTab=1).
 */
public class DCPListerTest {

	private static DCPLister lister(String name) {
		// A people list joined to departments and limited by the fixed where to status 1. Its
		// default order is empty and it has no pk. The export check in the third test depends on
		// the empty order.
		DCPLister c = new DCPLister().setId(RK.rk()).setName(name).setPage_title(name + "页").setTbStr_fields("t.id, t.lastName, d.departmentname")
				.setTbStr_from("from hrmresource t join hrmdepartment d on d.id = t.departmentid").setTbStr_fixWhere("t.status = 1").setTbStr_dfOrderBy("").setTbStr_dfSortBy("asc");
		// Stored without columns or filters; callers add their own or rely on having none.
		SQL.insert(c, EcologyDB.db());
		return c;
	}

	/**
	 * UTF-8 then Base64, matching what the page script does to the SQL boxes.
	 */
	private static String b64(String s) throws Exception {
		return Base64.getEncoder().encodeToString(s.getBytes("UTF-8"));
	}

	/** the edit form as base64.js leaves it: the SQL parts Base64-encoded and isEncode=Y */
	private static String save(String id, String name, String[][] columns, String selectDataType, String selectData) throws Exception {
		// Arguments are flat name/value pairs. An empty id creates a list, an existing id edits
		// it. isEncode=Y tells the server the tbStr parts arrive Base64-encoded.
		List<String> f = new ArrayList<String>(Arrays.asList("inTopTab", "1", "p-id", id, "isEncode", "Y", "p-name", name, "p-page_title", name,
				"p-tbStr_fields", b64("t.id, t.lastName, d.departmentname"), "p-tbStr_from", b64("from hrmresource t join hrmdepartment d on d.id = t.departmentid"),
				"p-tbStr_fixWhere", b64("t.status = 1"), "p-tbStr_dfOrderBy", b64("t.id"), "p-tbStr_dfSortBy", b64("asc"), "p-tbStr_pk", b64("t.id")));
		// Each column sends one group of five columns- fields in order, so the groups follow the
		// array's order.
		for (String[] c : columns)
			f.addAll(Arrays.asList("columns-showOrder", c[0], "columns-title", c[1], "columns-dataKey", c[2], "columns-width", "", "columns-orderBy", ""));
		// Two filters always go with the form: a Like on last name at (1,1) and an Equals select
		// on department at (2,1), whose data source comes from the arguments.
		f.addAll(Arrays.asList("filters-title", "姓名", "filters-lctX", "1", "filters-lctY", "1", "filters-injectType", "Like", "filters-key", "t.lastName",
				"filters-type", "Input", "filters-selectDataType", "Custom", "filters-selectData", ""));
		f.addAll(Arrays.asList("filters-title", "部门", "filters-lctX", "2", "filters-lctY", "1", "filters-injectType", "Equals", "filters-key", "t.departmentid",
				"filters-type", "Select", "filters-selectDataType", selectDataType, "filters-selectData", selectData));
		// Returns the page the save answers with, which the tests search for its messages and
		// values.
		return Web.post("/DCP-ListEdit.save.c", f.toArray(new String[0]));
	}

	@Test
	public void listerListShowsTheListsAndOpensTheEditor() throws Exception {
		DCPLister c = lister("listerList" + RK.rk(8));
		// Starts empty so the loop runs at least once.
		String page = "";
		// the list pages by 10 rows; other tests add lists too
		for (int p = 1; p < 100 && !page.contains(c.getName()); p++)
			page = Web.get("/DCP-ListList.c?inTopTab=1&_page=" + p);
		assertTrue(page, page.contains(c.getName()) && page.contains("Edit('" + c.getId() + "')") && page.contains("/DCP-ListEdit.c"));
		String edit = Web.get("/DCP-ListEdit.c?inTopTab=1&p-id=" + c.getId());
		assertTrue(edit.contains("from hrmresource t join hrmdepartment d"));
		// a check message stops the submit before the SQL boxes are encoded
		String submit = edit.substring(edit.indexOf("Submit(tV){"));
		// The first return; must come before the Base64 encode call in the Submit body, so a
		// failed check leaves the page before encoding.
		assertTrue(submit, submit.indexOf("return;") > 0 && submit.indexOf("return;") < submit.indexOf("Base64().encode"));
	}

	@Test
	public void listerEditSavesEditsAndDropsAColumn() throws Exception {
		String name = "listerEdit" + RK.rk(8);
		String[][] cols = { { "1", "编号", "id" }, { "2", "姓名", "lastName" }, { "3", "部门名", "departmentname" } };
		// Custom select data is value:label pairs joined by commas.
		assertTrue(save("", name, cols, "Custom", "1:综合部,2:财务部").contains("保存成功"));
		// The stored from part equals the plain text, so the server decoded it.
		DCPLister c = SQL.one(EcologyDB.db(), DCPLister.class, true, SQL.cd.equals(DCPLister.Keys.name, name));
		assertEquals("from hrmresource t join hrmdepartment d on d.id = t.departmentid", c.getTbStr_from());
		assertEquals(3, SQL.list(EcologyDB.db(), ListerColumn.class, SQL.cd.equals(ListerColumn.Keys.lister, c.getId())).size());
		assertEquals("1:综合部,2:财务部", SQL.one(EcologyDB.db(), ListerDataFilter.class, true, SQL.cd.equals(ListerDataFilter.Keys.lister, c.getId()),
				SQL.cd.equals(ListerDataFilter.Keys.key, "t.departmentid")).getSelectData());
		// edit: the column 编号 dropped, the select filter now from SQL
		String page = save(c.getId(), name, new String[][] { cols[1], cols[2] }, "SQL", "select id, departmentname from hrmdepartment");
		// The reopened editor shows the kept columns only.
		assertTrue(page, page.contains("value=\"lastName\"") && !page.contains("value=\"编号\""));
		assertEquals(2, SQL.list(EcologyDB.db(), ListerColumn.class, SQL.cd.equals(ListerColumn.Keys.lister, c.getId())).size());
		// Still two filters: the department filter was replaced, not added.
		assertEquals(2, SQL.list(EcologyDB.db(), ListerDataFilter.class, SQL.cd.equals(ListerDataFilter.Keys.lister, c.getId())).size());
	}

	@Test
	public void listerShowsColumnsFilterFormAndFilteredRows() throws Exception {
		DCPLister c = lister("lister" + RK.rk(8));
		SQL.insert(new ListerColumn().setId(RK.rk()).setLister(c).setTitle("列姓名").setDataKey("lastName").setShowOrder(1), EcologyDB.db());
		SQL.insert(new ListerColumn().setId(RK.rk()).setLister(c).setTitle("列部门").setDataKey("departmentname").setShowOrder(2), EcologyDB.db());
		SQL.insert(new ListerDataFilter().setId(RK.rk()).setLister(c).setLctX(1).setLctY(1).setInjectType("Like").setTitle("姓名").setKey("t.lastName"), EcologyDB.db());
		SQL.insert(new ListerDataFilter().setId(RK.rk()).setLister(c).setLctX(2).setLctY(1).setInjectType("Equals").setTitle("部门").setKey("t.departmentid")
				.setType("Select").setSelectDataType("SQL").setSelectData("select id, departmentname from hrmdepartment"), EcologyDB.db());
		String page = Web.get("/DCP-List.c?inTopTab=1&_k=" + c.getId());
		assertTrue(page, page.contains("列部门") && page.contains("张三") && page.contains("张丽") && page.contains(">财务部</option>")
				&& page.contains("Like:t.lastName:"));
		// _keyMapping entries read injectType:key:parameter and are joined by "::". Here a1
		// narrows by name and a2 = 2 picks department 2, which the select then shows as selected.
		page = Web.post("/DCP-List.c", "inTopTab", "1", "_k", c.getId(), "_keyMapping", "Like:t.lastName:a1::Equals:t.departmentid:a2", "a1", "张", "a2", "2");
		assertTrue(page, page.contains("张丽") && !page.contains("张三") && page.contains("selected=\"selected\">财务部"));
		// the export of a list without a default order holds its rows
		HttpURLConnection x = (HttpURLConnection) new URL("http://127.0.0.1:" + Web.Port + "/DCP-List.export.c?inTopTab=1&_k=" + c.getId()).openConnection();
		try (InputStream in = x.getInputStream()) {
			// A last row number above 1 means the header plus at least two data rows.
			assertTrue(new HSSFWorkbook(in).getSheetAt(0).getLastRowNum() > 1);
		}
	}

	@Test
	public void listerRefusesAnUnknownKeyAndAListWithoutColumns() throws Exception {
		// An unknown key is answered with a redirect.
		Web.get("/DCP-List.c?inTopTab=1&_k=listerNone");
		assertEquals(302, Web.status);
		// A list with no columns shows a message instead of rows.
		assertTrue(Web.get("/DCP-List.c?inTopTab=1&_k=" + lister("listerEmpty" + RK.rk(8)).getId()).contains("当前列表页面没有任何列"));
	}
}
