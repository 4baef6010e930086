/*
 * Drives the attendance setup pages of the started host over HTTP and checks what they store. It
 * covers settings, leave types, time ranges, shifts with their range links, and the work-day
 * calendar of a shift. The helpers read one value or one count from the column aliased t, and
 * listWith finds the list page that should contain a given row. Where a form is not what is being
 * tested, rows are seeded directly with SQL.insert; otherwise the test posts the form and compares
 * both the database and the returned HTML. The settings test changes a shared setting and a column
 * of hrmresource, and restores both in finally.
 */
package ixmelor.esm.att.p.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.R4G2R;
import ixmelor.esm.att.c.b.Range;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.esm.att.c.d.ALType;
import ixmelor.txt.sc.RK;

import org.junit.Test;

/**
 * Attendance settings, leave types, time ranges, shifts and the shift calendar, through the started host.
 * Values are posted under the forms' own field names; names carry a random tail so parallel runs do not meet.
 */
public class AttBaseTest {
	/**
	 * One shared command object serves every query in the class.
	 */
	private static final CMD db = EcologyDB.db();

	private static String one(String sql, Object... v) {
		// Returns column t of the first row; every query passed in aliases its value as t.
		return SQL.select(SQL.sql.array(sql, v), db).get("t");
	}

	private static int count(String sql, Object... v) {
		// Returns column t as an int, or 0 when there is none.
		return SQL.select(SQL.sql.array(sql, v), db).getInt("t", 0);
	}

	/** The list page (10 rows each, pk desc) that holds the row, with the next one in case rows came in between. */
	private static String listWith(String page, String table, String id) throws Exception {
		// Rows with a greater id are listed before this one. For example, 23 such rows put it at
		// position 24, which is on page 23/10+1 = 3 using integer division.
		int p = count("select count(1) t from " + table + " where id > ?", id) / 10 + 1;
		return Web.get("/" + page + ".c?inTopTab=1&_page=" + p) + Web.get("/" + page + ".c?inTopTab=1&_page=" + (p + 1));
	}

	private static boolean saved(String html) {
		// The text the edit pages print after a successful save.
		return html.contains("操作成功");
	}

	/** The seeded settings are listed; ACIEdit opens by its own key and saves; AttCodeField adds its column. */
	@Test
	public void settingsListAndEditAddsCodeColumn() throws Exception {
		// Keeps the current AttCodeField value and its row id so the finally block can restore
		// them.
		String old = ACI.v(ACI.AttCodeField), id = one("select id t from " + ACI.table() + " where key_ = ?", ACI.AttCodeField);
		String html = Web.get("/IxmelorAtt-ACIList.c?inTopTab=1");
		// Each seeded key must appear as a cell of its own.
		for (String k : new String[] { "AttCodeField", "AttDataDB", "AttManagerRole", "AttRangeBrowserKey", "AttDataSplitTime", "AttDataZeroSecond" })
			assertTrue(k, html.contains("<td>" + k + "</td>"));
		assertTrue(html, html.contains("href=\"javascript:Edit('" + id + "')\"") && html.contains("url:'/IxmelorAtt-ACIEdit.c'+p+''"));
		html = Web.get("/IxmelorAtt-ACIEdit.c?inTopTab=1&p-id=" + id);
		assertTrue(html, html.contains("action=\"/IxmelorAtt-ACIEdit._save.c\"") && html.contains("name=\"p-value_\"") && html.contains("value=\"AttCodeField\""));

		// A random column name, so the hrmresource column is new for this run.
		String col = "Code_" + RK.rk(6);
		try {
			// Saving AttCodeField with a new value both stores it and adds a column of that name
			// to hrmresource.
			html = Web.post("/IxmelorAtt-ACIEdit._save.c", "inTopTab", "1", "p-id", id, "p-key_", ACI.AttCodeField, "p-value_", col, "_SaveType", "SaveOnly");
			assertTrue(html, html.contains("操作成功"));
			assertEquals(col, ACI.v(ACI.AttCodeField));
			assertEquals(1, count("select count(1) t from information_schema.columns where table_schema = database() and table_name = 'hrmresource' and column_name = ?", col));
			// without an id nothing is written
			html = Web.post("/IxmelorAtt-ACIEdit._save.c", "inTopTab", "1", "p-key_", ACI.AttCodeField, "p-value_", old, "_SaveType", "SaveOnly");
			assertTrue(html, html.contains("操作失败"));
			assertEquals(col, ACI.v(ACI.AttCodeField));
		} finally {
			// Puts the old value back and drops the column added above, even if an assertion
			// failed.
			SQL.edit(SQL.sql.array("update " + ACI.table() + " set value_ = ? where key_ = ?", old, ACI.AttCodeField), db);
			SQL.edit("alter table hrmResource drop column " + col, db);
		}
	}

	/** A leave type is added, listed and edited; a system type keeps its name and stays enabled. */
	@Test
	public void leaveTypesAddEditAndKeepSystemName() throws Exception {
		// code and sys are random, so each row can be found by its code.
		String code = "LT" + RK.rk(6), sys = "SY" + RK.rk(6), t = ALType.table();
		assertTrue(saved(Web.post("/IxmelorAtt-ALTypeEdit._save.c", "inTopTab", "1", "p-id", "", "p-name", "事假" + code, "p-code", code,
				"p-isSystem", "N", "p-able", "Y", "_SaveType", "SaveOnly")));
		String id = one("select id t from " + t + " where code = ?", code);
		// The list shows name, code, able and isSystem in that order; for the new type that is Y
		// and then N.
		String html = listWith("IxmelorAtt-ALTypeList", t, id);
		assertTrue(html, html.contains("<td>事假" + code + "</td><td>" + code + "</td><td>Y</td><td>N</td>") && html.contains("Edit('" + id + "')"));
		assertTrue(html, html.contains("url:'/IxmelorAtt-ALTypeEdit.c'+p+''") && html.contains("'?p-id='+id"));
		// Re-saving with the same id renames the type and disables it.
		assertTrue(saved(Web.post("/IxmelorAtt-ALTypeEdit._save.c", "inTopTab", "1", "p-id", id, "p-name", "病假" + code, "p-code", code,
				"p-isSystem", "N", "p-able", "N", "_SaveType", "SaveOnly")));
		// concat(name, able) checks both fields in one value: the new name followed by N.
		assertEquals("病假" + code + "N", one("select concat(name, able) t from " + t + " where id = ?", id));

		// a system type is saved enabled; its form carries the name only as a hidden field
		assertTrue(saved(Web.post("/IxmelorAtt-ALTypeEdit._save.c", "inTopTab", "1", "p-id", "", "p-name", "年假" + sys, "p-code", sys,
				"p-isSystem", "Y", "p-able", "N", "_SaveType", "SaveOnly")));
		id = one("select id t from " + t + " where code = ?", sys);
		html = Web.get("/IxmelorAtt-ALTypeEdit.c?inTopTab=1&p-id=" + id);
		assertTrue(html, html.contains("<input name=\"p-name\" id=\"p-name\" type=\"hidden\" value=\"年假" + sys + "\"/>")
				&& html.contains("<td class=\"field\">年假" + sys + "</td>") && !html.contains("type=\"text\" value=\"年假"));
		// able N is posted for a system type, but Y is what gets stored.
		assertTrue(saved(Web.post("/IxmelorAtt-ALTypeEdit._save.c", "inTopTab", "1", "p-id", id, "p-name", "年假" + sys, "p-code", sys,
				"p-isSystem", "Y", "p-able", "N", "_SaveType", "SaveOnly")));
		assertEquals("年假" + sys + "Y", one("select concat(name, able) t from " + t + " where id = ?", id));
	}

	private static String[] range(String id, String name, String remark, int... hm) {
		// The four times a range form carries, each posted as separate hour, minute and second
		// fields.
		String[] keys = { "rangeBegin", "rangeEnd", "restBegin", "restEnd" };
		String[] v = { "inTopTab", "1", "p-id", id, "p-name", name, "p-remark", remark, "_SaveType", "SaveOnly" };
		// Ten fixed entries plus, for each of the 4 times, 6 entries (3 name/value pairs), which
		// makes 24 more.
		String[] all = new String[v.length + 24];
		System.arraycopy(v, 0, all, 0, v.length);
		for (int i = 0, n = v.length; i < 4; i++) {
			// hm holds an hour and a minute for each time, so it needs 8 values; seconds are
			// always 0. For example, 8, 30 gives rangeBegin.hour=8 and rangeBegin.minute=30.
			String[] one = { keys[i] + ".hour", hm[2 * i] + "", keys[i] + ".minute", hm[2 * i + 1] + "", keys[i] + ".second", "0" };
			System.arraycopy(one, 0, all, n + 6 * i, 6);
		}
		return all;
	}

	/** A range 08:30-12:00, rest 12:00-13:30 is added through the TimeInput fields, edited, listed and picked. */
	@Test
	public void rangeAddEditListAndPick() throws Exception {
		String name = "上午" + RK.rk(6);
		// Saves a range of 08:30-12:00 with rest 12:00-13:30 and remark 早.
		assertTrue(saved(Web.post("/IxmelorAtt-RangeEdit._save.c", range("", name, "早", 8, 30, 12, 0, 12, 0, 13, 30))));
		String id = one("select id t from " + Range.table() + " where name = ?", name);
		assertEquals("08:30:00 12:00:00 12:00:00 13:30:00",
				one("select concat_ws(' ', rangeBegin, rangeEnd, restBegin, restEnd) t from " + Range.table() + " where id = ?", id));
		String html = Web.get("/IxmelorAtt-RangeEdit.c?inTopTab=1&p-id=" + id);
		// The edit page fills the minute field with 30, taken from the stored 08:30:00.
		assertTrue(html, html.contains("name=\"rangeBegin.minute\" style=\"width : 26px;\" id=\"rangeBegin.minute\" type=\"text\" value=\"30\""));

		// Edits the range to 09:00-12:00 with rest 12:00-13:00 and remark 改.
		assertTrue(saved(Web.post("/IxmelorAtt-RangeEdit._save.c", range(id, name, "改", 9, 0, 12, 0, 12, 0, 13, 0))));
		html = listWith("IxmelorAtt-RangeList", Range.table(), id);
		assertTrue(html, html.contains("<td>" + name + "</td><td>改</td><td>09:00:00</td><td>12:00:00</td><td>12:00:00</td><td>13:00:00</td>"));
		html = listWith("IxmelorAtt-RangeBrowser", Range.table(), id);
		// The browser page lists the range as a pick link carrying its id and name.
		assertTrue(html, html.contains("javascript:_pick('" + id + "','" + name + "')"));
	}

	/** A shift for a department and two people with two ranges; dropping one range drops only its link row. */
	@Test
	public void shiftWithRangesThenDropOne() throws Exception {
		String name = "班次" + RK.rk(6), r1 = RK.rk(), r2 = RK.rk();
		SQL.insert(new Range().setId(r1).setName("A" + name), db);
		SQL.insert(new Range().setId(r2).setName("B" + name), db);
		// Counts the link rows for one shift and one range.
		String links = "select count(1) t from " + R4G2R.table() + " x where x.group_ = ? and x.range = ?";
		// relationRangesX is sent empty for a new shift; on the edits below it carries the list
		// the form held.
		assertTrue(saved(Web.post("/IxmelorAtt-GroupEdit._save.c", "inTopTab", "1", "p-id", "", "p-name", name, "relationRanges", r1 + "," + r2,
				"relationRangesX", "", "p-toPsn", "3,4", "p-toDept", "2", "p-toCpy", "", "p-relationLevel", "90", "p-remark", "说明", "_SaveType", "SaveOnly")));
		String g = one("select id t from " + Group.table() + " where name = ?", name);
		assertEquals(1, count(links, g, r1));
		assertEquals(1, count(links, g, r2));
		String html = listWith("IxmelorAtt-GroupList", Group.table(), g);
		// People 3 and 4 and department 2 appear under their names in the sample data, and level
		// 90 appears as 90.00.
		assertTrue(html, html.contains("<td>" + name + "</td><td>说明</td><td>90.00</td><td>李四,王五</td><td>财务部</td>"));
		assertTrue(listWith("IxmelorAtt-GroupBrowser", Group.table(), g).contains("javascript:_pick('" + g + "','" + name + "')"));

		html = Web.get("/IxmelorAtt-GroupEdit.c?inTopTab=1&p-id=" + g);
		// The form may carry the two range ids in either order, so whichever order is present is
		// used.
		String both = html.contains("value=\"" + r1 + "," + r2 + "\"") ? r1 + "," + r2 : r2 + "," + r1;
		assertTrue(html, html.contains("name=\"relationRangesX\" id=\"relationRangesX\" type=\"hidden\" value=\"" + both + "\""));
		// With only r1 still chosen, r2's link row is removed and r1's stays.
		assertTrue(saved(Web.post("/IxmelorAtt-GroupEdit._save.c", "inTopTab", "1", "p-id", g, "p-name", name, "relationRanges", r1,
				"relationRangesX", both, "p-toPsn", "3,4", "p-toDept", "2", "p-toCpy", "", "p-relationLevel", "90", "p-remark", "说明", "_SaveType", "SaveOnly")));
		assertEquals(1, count(links, g, r1));
		assertEquals(0, count(links, g, r2));
		// no range chosen: no link row is left, and none without a range
		assertTrue(saved(Web.post("/IxmelorAtt-GroupEdit._save.c", "inTopTab", "1", "p-id", g, "p-name", name, "relationRanges", "",
				"relationRangesX", r1, "p-toPsn", "3,4", "p-toDept", "2", "p-toCpy", "", "p-relationLevel", "90", "p-remark", "说明", "_SaveType", "SaveOnly")));
		assertEquals(0, count("select count(1) t from " + R4G2R.table() + " x where x.group_ = ?", g));
	}

	/** WorkDaySetting sets the checked weekdays of a range (one weekday, then two over it); the calendar colours them. */
	@Test
	public void workDaySettingAndCalendar() throws Exception {
		// g is a shift with a random id; days counts its work-day rows of one rest type.
		String g = RK.rk(), days = "select count(1) t from " + WorkDay.table() + " where group_ = ? and restType = ?";
		SQL.insert(new Group().setId(g).setName("日历" + RK.rk(6)), db);
		String html = Web.get("/IxmelorAtt-WorkDaySetting.c?inTopTab=1&g=" + g + "&y=2031");
		// For 2031 the form starts at 2031-01-01 with weekday box 6 checked.
		assertTrue(html, html.contains("value=\"2031-01-01\"") && html.contains("name=\"w\" checked=\"checked\" id=\"w\" type=\"checkbox\" value=\"6\""));

		// March 2031: Mondays 3, 10, 17, 24, 31; Saturdays 1, 8
		html = Web.post("/IxmelorAtt-WorkDaySetting.c", "inTopTab", "1", "g", g, "y", "2031", "x", "1", "r", "Rest", "dr-begin", "2031-03-01", "dr-end", "2031-03-31", "w", "1");
		assertTrue(html, html.contains("操作成功"));
		// Five Mondays give five rows, the earliest on the 3rd.
		assertEquals(5, count(days, g, "Rest"));
		assertEquals("2031-03-03", one("select min(calendar_) t from " + WorkDay.table() + " where group_ = ?", g));
		// Adds a second Rest row for 03-03 by hand, so the next save meets a duplicated day.
		SQL.insert(new WorkDay().setId(RK.rk()).setYear_(2031).setMonth_(3).setDay_(3).setCalendar_("2031-03-03").setRestType("Rest").setGroup(new Group().setId(g)), db);
		// Sets Work for the Mondays and Saturdays from 1 to 10 March: days 1, 3, 8 and 10.
		html = Web.post("/IxmelorAtt-WorkDaySetting.c", "inTopTab", "1", "g", g, "y", "2031", "x", "1", "r", "Work", "dr-begin", "2031-03-01", "dr-end", "2031-03-10", "w", "1", "w", "6");
		assertTrue(html, html.contains("操作成功"));
		// There are four Work rows. The Mondays 17, 24 and 31 stay Rest, and 03-03 ends up with a
		// single row, so the duplicate was replaced.
		assertEquals(4, count(days, g, "Work"));
		assertEquals(3, count(days, g, "Rest"));
		assertEquals(1, count("select count(1) t from " + WorkDay.table() + " where group_ = ? and calendar_ = '2031-03-03'", g));

		html = Web.get("/IxmelorAtt-WorkDayCalendar.c?inTopTab=1&g=" + g + "&y=2031");
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts every occurrence of the colour: 4 work days and 3 rest days.
		assertEquals(4, html.split("background-color : " + WorkDay.RestType.Work.bgColor, -1).length - 1);
		assertEquals(3, html.split("background-color : " + WorkDay.RestType.Rest.bgColor, -1).length - 1);
		// The page links back to the setting for the same year and offers 2036 in its year list.
		assertTrue(html, html.contains("/IxmelorAtt-WorkDaySetting.c?g=" + g + "&y=2031") && html.contains("<option value=\"2036\">"));
	}

	/** A year below 2000 or an unknown shift is refused (breakPage) and nothing is written; the calendar asks for a year. */
	@Test
	public void workDaySettingRefusesOldYearAndUnknownShift() throws Exception {
		String g = RK.rk();
		SQL.insert(new Group().setId(g).setName("旧" + RK.rk(6)), db);
		Web.post("/IxmelorAtt-WorkDaySetting.c", "inTopTab", "1", "g", g, "y", "1999", "x", "1", "r", "Rest", "dr-begin", "1999-03-01", "dr-end", "1999-03-31", "w", "1");
		// A year before 2000 is refused with a 302 redirect.
		assertEquals(302, Web.status);
		Web.post("/IxmelorAtt-WorkDaySetting.c", "inTopTab", "1", "g", "no" + g, "y", "2031", "x", "1", "r", "Rest", "dr-begin", "2031-03-01", "dr-end", "2031-03-31", "w", "1");
		// An unknown shift id is refused the same way.
		assertEquals(302, Web.status);
		// Neither refused post wrote a row.
		assertEquals(0, count("select count(1) t from " + WorkDay.table() + " where group_ in (?, ?)", g, "no" + g));
		String html = Web.get("/IxmelorAtt-WorkDayCalendar.c?inTopTab=1&g=" + g + "&y=1999");
		// With year 1999 the calendar shows the no-year message and colours no day.
		assertTrue(html, html.contains("未选择年份。") && !html.contains("background-color : #"));
	}
}
