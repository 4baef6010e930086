/*
 * Exercises the ERD model pages and the ERD workflow action against the live database and the
 * started web host. The first test saves a model through the edit page and checks, through
 * information_schema, the table columns the save creates. It then renames the model, adds a field
 * and finds the model in the list. The second test inserts a model and its rules directly and lets
 * ERDMCTM build the table. It then posts to the action runner and reads back the rows the action
 * wrote. Each test works on a table with a random name and removes its model, field rows and table
 * in a finally block, so a failed assertion still cleans up.
 */
package ixmelor.erdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.erdm.carry.ERDMC;
import ixmelor.erdm.carry.ERDMCField;
import ixmelor.erdm.carry.ERDW;
import ixmelor.erdm.carry.ERDWField;
import ixmelor.erdm.common.ERDMCTM;
import ixmelor.erdm.wfact.ERD;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Data models (ERDMC-List / ERDMC-Edit, the model's table) and the ERD action run by
 * ECADeployer's ActionRunner on the sample request 1 (workflow 1; main sqr=2, jkje=1000.00, jkyy=出差;
 * detail 1: 交通 600.00, 住宿 400.00).
 */
public class ERDTest {

	/**
	 * A random eight-character tail, lower-cased, gives each test run a table of its own.
	 */
	private static String table() {
		return "erd_t_" + RK.rk(8).toLowerCase();
	}

	private static String columns(String t) {
		// Joins the table's column names with commas in their ordinal order, looking only in the
		// current schema. For example, the first save below yields the eight fixed columns
		// followed by applicant,amount,item.
		return SQL.select(SQL.sql.array("select group_concat(column_name order by ordinal_position) c from information_schema.columns where table_schema = database() and table_name = ?", t), EcologyDB.db()).get("c");
	}

	private static void drop(String t, String modelTable) {
		// Field rows are deleted first because their subquery finds the model through its table
		// name, and that lookup fails once the model row is gone.
		SQL.edit(SQL.sql.array("delete from " + ERDMCField.table() + " where c in (select id from " + ERDMC.table() + " where table_ = ?)", modelTable), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from " + ERDMC.table() + " where table_ = ?", modelTable), EcologyDB.db());
		SQL.edit("drop table if exists " + t, EcologyDB.db());
	}

	/**
	 * Builds the form as name/value pairs. An empty id makes a new model. Each field string is
	 * order,name,key,valueClass,places split on commas, so none of those parts may contain a
	 * comma. Returns the text of the page the save produces.
	 */
	private static String save(String id, String name, String t, String... fields) throws Exception {
		List<String> p = new ArrayList<String>();
		for (String s : new String[] { "inTopTab", "1", "_SaveType", "SaveOnly", "p-id", id, "p-name", name, "p-table", t })
			p.add(s);
		for (String f : fields) {
			String[] v = f.split(",");
			for (String s : new String[] { "f-showOrder", v[0], "f-name", v[1], "f-key", v[2], "f-valueClass", v[3], "f-places", v[4] })
				p.add(s);
		}
		return Web.post("/ERDMC-Edit._save.c", p.toArray(new String[0]));
	}

	/** A model is created with its table, edited (renamed, a field added: the column is added), listed; a table that can't be made saves nothing. */
	@Test
	public void modelCreateEditList() throws Exception {
		String t = table();
		try {
			assertTrue(save("", "借款模型", t, "1,申请人,applicant,Int,0", "2,金额,amount,Double,2", "3,项目,item,String,50").contains("保存成功"));
			// The eight fixed columns come first, then the model's own keys in showOrder.
			assertEquals("id,requestID,creator,creatorDept,createDay,createTime,compelAble,compelEnd,applicant,amount,item", columns(t));
			String id = SQL.select(SQL.sql.array("select id from " + ERDMC.table() + " where table_ = ?", t), EcologyDB.db()).get("id");
			// The amount field id is kept so the check further down can prove that a re-save
			// updates this row rather than replacing it.
			String fid = SQL.select(SQL.sql.array("select id from " + ERDMCField.table() + " where c = ? and key_ = 'amount'", id), EcologyDB.db()).get("id");
			String html = Web.get("/ERDMC-Edit.c?inTopTab=1&p-id=" + id);
			assertTrue(html, html.contains("name=\"p-table\" id=\"p-table\" type=\"text\" value=\"" + t + "\"") && html.contains("value=\"applicant\""));

			// Saving with the same id, a new name and a fourth field must add a remark column at
			// the end of the table.
			assertTrue(save(id, "借款台账", t, "1,申请人,applicant,Int,0", "2,金额,amount,Double,2", "3,项目,item,String,50", "4,备注,remark,String,100").contains("保存成功"));
			assertTrue(columns(t), columns(t).endsWith(",item,remark"));
			DataSet d = SQL.select(SQL.sql.array("select t.id, t.key_ k, t.valueClass v, t.places p from " + ERDMCField.table() + " t where c = ? order by showOrder", id), EcologyDB.db());
			// Reads key, type and places back in showOrder; for example, remark comes back as
			// String with 100 places.
			assertEquals("applicant,amount,item,remark|Int,Double,String,String|0,2,50,100", d.concat("k") + "|" + d.concat("v") + "|" + d.concat("p"));
			assertTrue(d.concat("id").contains(fid));
			html = Web.get("/ERDMC-List.c?inTopTab=1");
			assertTrue(html, html.contains("<td>借款台账</td><td>" + t + "</td><td><a href=\"javascript:Edit('" + id + "')\""));

			// A space in the table name means the table cannot be created, so the save must report
			// failure and leave no model row.
			String bad = t + " x";
			assertTrue(save("", "坏模型", bad, "1,申请人,applicant,Int,0").contains("保存失败"));
			assertEquals(0, SQL.select(SQL.sql.array("select id from " + ERDMC.table() + " where table_ = ?", bad), EcologyDB.db()).size());
		} finally {
			drop(t, t);
		}
	}

	private static ERDW rule(ERDMC c, int tableIndex, String nodeThis, List<Object> rows) {
		// executeLevel is the number of rows collected so far, so rules made later get higher
		// levels: 0, 4 and 9 in the test below.
		ERDW w = new ERDW().setId(RK.rk()).setC(c).setWorkflowID("1").setInsertAble("Y").setExecuteLevel(rows.size()).setDataTableIndex(tableIndex).setReadyCode("")
				.setReadyCodeAble("N").setOverCode("").setOverCodeAble("N").setExecuteWhenSrc("submit,save").setExecuteWhenNodeThis(nodeThis);
		rows.add(w);
		return w;
	}

	private static void field(List<Object> rows, ERDW w, ERDMCField mf, int detail, String from, String calc, String calcReady) {
		// calcAble is Y only when calc code is given; calcReady is passed through unchanged as the
		// ready flag.
		rows.add(new ERDWField().setId(RK.rk()).setWorkflow(w).setModelField(mf).setDetailTableIndex(detail).setValueFrom(from).setCalcCode(calc).setCalcAble(calc.isEmpty() ? "N" : "Y")
				.setCalcReadyCode("").setCalcReadyAble(calcReady));
	}

	/** Matching rules insert one row from the main form and one per detail row, with fields computed by compiled snippets; a rule for another node inserts nothing. */
	@Test
	public void erdRulesFillTheModelTable() throws Exception {
		String t = table();
		List<Object> rows = new ArrayList<Object>();
		ERDMC c = new ERDMC().setId(RK.rk()).setName("ERD").setTable(t);
		List<ERDMCField> fs = new ArrayList<ERDMCField>();
		for (String k : new String[] { "applicant,Int,0", "amount,Double,2", "item,String,50", "remark,String,100" }) {
			String[] v = k.split(",");
			fs.add(new ERDMCField().setId(RK.rk()).setC(c).setKey(v[0]).setValueClass(v[1]).setPlaces(Integer.parseInt(v[2])).setName(v[0]));
		}
		try {
			assertTrue(SQL.insert(c, EcologyDB.db()));
			for (ERDMCField f : fs)
				assertTrue(SQL.insert(f, EcologyDB.db()));
			// Creates the model table from the fields inserted above; the table must exist before
			// the action runs.
			ERDMCTM.synchronizTable(c.setFields(fs));
			// The first rule, for the main table (index 0), is limited to node 2. Its jkyy value
			// goes through a snippet that appends the request id, so 出差 with request 1 becomes
			// 出差-1.
			ERDW w = rule(c, 0, "2", rows);
			field(rows, w, fs.get(0), 0, "sqr", "", "N");
			field(rows, w, fs.get(1), 0, "jkje", "", "N");
			field(rows, w, fs.get(2), 0, "jkyy", "resultValue = v + \"-\" + requestID;", "N");
			// The second rule has an empty node list and reads detail table 1. applicant still
			// comes from the main form (detail index 0), while the other fields come from each
			// detail row. remark is je doubled, so 600.00 becomes 1200.0.
			w = rule(c, 1, "", rows);
			field(rows, w, fs.get(0), 0, "sqr", "", "N");
			field(rows, w, fs.get(1), 1, "je", "", "N");
			field(rows, w, fs.get(2), 1, "fyxm", "", "N");
			field(rows, w, fs.get(3), 1, "je", "resultValue = String.valueOf(Double.parseDouble(v) * 2);", "Y");
			// The third rule is for nodes 1 and 3 only; the three expected rows below show it
			// writes nothing in this run.
			w = rule(c, 0, "1,3", rows);
			field(rows, w, fs.get(2), 0, "jkyy", "", "N");
			// ERDW and ERDWField rows are inserted in the order they were made, so each rule goes
			// in before its fields.
			for (Object r : rows)
				assertTrue(SQL.insert(r instanceof ERDW ? (ERDW) r : (ERDWField) r, EcologyDB.db()));

			String html = Web.post("/ECADeployer.ActionRunner.c", "inTopTab", "1", "ac", ERD.class.getName(), "r", "1", "nl", "1", "nt", "2", "nn", "3", "o", "1", "et", "submit");
			// Tags are replaced with spaces so the check sees only text: Message followed by 1 and
			// 1.
			assertTrue(html, html.replaceAll("<[^>]*>", " ").matches("(?s).*Message\\s+1\\s+1\\s.*"));
			DataSet d = SQL.select("select applicant, amount, item, remark from " + t + " order by amount desc", EcologyDB.db());
			assertEquals(d.toString(), 3, d.size());
			// Rows are ordered by amount, highest first. The main row comes first: 1000.00, the
			// item carrying the request id, and an empty remark. The detail rows follow: 600.00
			// and 400.00, each with its remark doubled and printed as Double text.
			assertEquals("2,2,2|1000.00,600.00,400.00|出差-1,交通,住宿|,1200.0,800.0", d.concat("applicant") + "|" + d.concat("amount") + "|" + d.concat("item") + "|" + d.concat("remark"));
		} finally {
			// Each rule or field row is deleted by id from the table that matches its type.
			for (Object r : rows)
				SQL.edit(SQL.sql.array("delete from " + (r instanceof ERDW ? ERDW.table() : ERDWField.table()) + " where id = ?", r instanceof ERDW ? ((ERDW) r).getId() : ((ERDWField) r).getId()), EcologyDB.db());
			drop(t, t);
		}
	}
}
