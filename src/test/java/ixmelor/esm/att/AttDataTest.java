/*
 * Tests attendance punch data against the live database and the started host. It covers four
 * areas: copying punches from a separate "ZK" connection, the punch list with its filters and
 * per-user visibility, the card-number list and its spreadsheet import, and the day computation of
 * AttXRunner. Every person, ZK user and card made here is keyed from the random base: ids run from
 * base to base+99 and cards start with c followed by base. The class-level cleanup deletes exactly
 * those ranges. Tests switch the acting user by writing into the host's HTTP session through
 * reflection, and switch back in finally blocks.
 */
package ixmelor.esm.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixmelor.Web;
import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.R4G2R;
import ixmelor.esm.att.c.b.Range;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.esm.att.c.d.AttX;
import ixmelor.esm.att.p.d.AttDataLoader;
import ixmelor.esm.att.x.AttXRunner;
import ixmelor.esm.att.x.IxmelorDefaultAttXRunner;
import ixmelor.time.carry.Day;
import ixmelor.time.common.Calendar;
import ixmelor.txt.sc.RK;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.SessionHandler;
import org.junit.AfterClass;
import org.junit.Test;

import weaver.hrm.HrmUserVarify;
import weaver.hrm.User;

/**
 * Punches loaded from "ZK", the punch list with its rights rule, card numbers, the day computation, AttSum.
 * People (hrmresource) and ZK users get ids from base up; they are removed afterwards.
 */
public class AttDataTest {
	/**
	 * base is a random number from 20000000 to 119999999. Each test adds its own offset k (1 to 50
	 * here), so people do not collide and cleanup can delete ids base to base+99.
	 */
	static final int base = 20000000 + new Random().nextInt(100000000);
	/**
	 * today is Day.today() as text, the same form that day_ stores and that the list filters are
	 * posted with.
	 */
	static final String today = Day.today() + "", list = "/ixmelor-esm-att-p-d-AttDataList";

	/** A person of the sample subcompany 1 with card number card (null: none). */
	static String psn(int k, String name, int dept, int manager, String card) {
		// The card goes into whichever hrmresource column the AttCodeField setting names.
		// Subcompany and status are fixed at 1, and the workcode is w followed by the id, which
		// the import later matches on.
		SQL.edit(SQL.sql.array("insert into hrmresource (id,lastname,workcode,departmentid,subcompanyid1,managerid,status," + ACI.v("AttCodeField")
				+ ") values (?,?,?,?,1,?,1,?)", base + k, name, "w" + (base + k), dept, manager, card), EcologyDB.db());
		return base + k + "";
	}

	/** A punch of today in the ZK database. */
	static void zk(int k, String card, String time) {
		// Adds the ZK user with its badge number, then one punch at the given time on today.
		SQL.edit(SQL.sql.array("insert into userinfo (userid,badgenumber,name) values (?,?,?)", base + k, card, "u" + k), EcologyDB.db("ZK"));
		SQL.edit(SQL.sql.array("insert into checkinout (userid,checktime) values (?,?)", base + k, today + " " + time), EcologyDB.db("ZK"));
	}

	static void punch(String psn, String card) {
		// Writes a punch straight into the punch table without going through ZK. psn may be null,
		// giving a punch with no person.
		SQL.insert(new AttData().setId(RK.rk()).setPsn(psn).setCode(card).setDay_(today).setTime_("09:00:00").setType_(AttData.Type.Syn4ZK + ""), EcologyDB.db());
	}

	static DataSet att(String card) {
		return SQL.select(SQL.sql.array("select * from " + AttData.table() + " where code = ?", card), EcologyDB.db());
	}

	/** Acts as person uid through the host stand-in's session key; null: back to the administrator. */
	static void as(String uid) throws Exception {
		// A page request comes first so that Web holds a session cookie whose session can then be
		// changed.
		Web.get("/ixmelor-esm-att-p-r-AttSum.c?inTopTab=1");
		Field s = Web.class.getDeclaredField("server"), c = Web.class.getDeclaredField("cookie");
		s.setAccessible(true);
		c.setAccessible(true);
		// The session id is the cookie value after = and before the first dot; for example,
		// JSESSIONID=abc.node0 gives abc.
		String id = ((String) c.get(null)).split("=")[1].split("\\.")[0];
		// Fetches the live session from Jetty's session handler, so requests made after this run
		// as the given user.
		javax.servlet.http.HttpSession session = ((Server) s.get(null)).getChildHandlerByClass(SessionHandler.class).getSession(id);
		if (uid == null) {
			session.removeAttribute(HrmUserVarify.SessionKey);
			return;
		}
		User u = new User();
		// Only the uid is set on the User.
		u.setUid(Integer.parseInt(uid));
		session.setAttribute(HrmUserVarify.SessionKey, u);
	}

	@AfterClass
	public static void clean() {
		// Day records are deleted before the people because their subquery looks the people up in
		// hrmresource by id.
		SQL.edit(SQL.sql.array("delete from " + AttX.table() + " where psn in (select id from hrmresource where id between ? and ?)", base, base + 99), EcologyDB.db());
		// Punch rows are matched by card prefix, which also catches punches stored with no person.
		SQL.edit(SQL.sql.array("delete from " + AttData.table() + " where code like ?", "c" + base + "%"), EcologyDB.db());
		SQL.edit(SQL.sql.array("delete from hrmresource where id between ? and ?", base, base + 99), EcologyDB.db());
		// Removes the manager-role membership granted in the rights test.
		SQL.edit(SQL.sql.array("delete from hrmrolemembers where resourceid between ? and ?", base, base + 99), EcologyDB.db());
		// The ZK rows live on the other connection and are cleared there.
		SQL.edit(SQL.sql.array("delete from checkinout where userid between ? and ?", base, base + 99), EcologyDB.db("ZK"));
		SQL.edit(SQL.sql.array("delete from userinfo where userid between ? and ?", base, base + 99), EcologyDB.db("ZK"));
	}

	/** The scheduled run copies today's ZK punches, a known card with its person, an unknown one with none. */
	@Test
	public void loaderCopiesTodaysPunchesWithTheirPeople() {
		String p = psn(1, "卡甲" + base, 2, 0, "c" + base + "a");
		zk(1, "c" + base + "a", "10:11:12");
		zk(2, "c" + base + "x", "10:20:30");
		// Runs the loader directly in the test process.
		new AttDataLoader().execute();
		DataSet a = att("c" + base + "a");
		assertTrue(a.size() > 0);
		assertEquals(p, a.get("psn"));
		assertEquals(today, a.get("day_"));
		assertEquals("10:11:12", a.get("time_"));
		assertEquals("Syn4ZK", a.get("type_"));
		// The unknown card still produces a punch row, only with no person.
		assertTrue(SQL.select(SQL.sql.array("select count(1) t from " + AttData.table() + " where code = ? and psn is null", "c" + base + "x"), EcologyDB.db()).getInt("t", 0) > 0);
	}

	/** `load` loads the chosen range and lists it; the department and date filters narrow the list. */
	@Test
	public void listLoadsAndFilters() throws Exception {
		// row holds the exact cells the list shows for the punch: name, card, day and time.
		String p = psn(10, "卡乙" + base, 2, 0, "c" + base + "b"), row = "<td>卡乙" + base + "</td><td>c" + base + "b</td><td>" + today + "</td><td>11:00:00</td>";
		zk(10, "c" + base + "b", "11:00:00");
		// The load action copies the given day range for the given person, then lists it.
		String html = Web.post(list + ".load.c", "inTopTab", "1", "dr-begin", today, "dr-end", today, "p", p);
		assertEquals(200, Web.status);
		assertTrue(html, html.contains(row));
		// d=2 is the person's department and keeps the row; d=1 drops it.
		assertTrue(Web.get(list + ".c?inTopTab=1&d=2&p=" + p).contains(row));
		assertFalse(Web.get(list + ".c?inTopTab=1&d=1&p=" + p).contains(row));
		// A begin date of tomorrow puts today's punch outside the range.
		assertFalse(Web.get(list + ".c?inTopTab=1&p=" + p + "&dr-begin=" + Calendar.timeForward(Day.today())).contains(row));
	}

	/** The rights rule (DPM): a person without the manager role sees their own and their subordinates' rows, a role holder all. */
	@Test
	public void listShowsOthersOnlyToManagersAndSuperiors() throws Exception {
		// s has b as manager (managerid base+20); o has no tie to either.
		String b = psn(20, "上级" + base, 2, 0, "c" + base + "20"), s = psn(21, "下级" + base, 2, base + 20, "c" + base + "21"), o = psn(22, "他人" + base, 2, 0, "c" + base + "22");
		punch(b, "c" + base + "20");
		punch(s, "c" + base + "21");
		punch(o, "c" + base + "22");
		// The three cards c+base+20, 21 and 22 all start with the z value.
		String q = list + ".c?inTopTab=1&z=c" + base + "2";
		try {
			as(b);
			String html = Web.get(q);
			assertTrue(html, html.contains("上级" + base) && html.contains("下级" + base) && !html.contains("他人" + base));
			as(s);
			html = Web.get(q);
			assertTrue(html, !html.contains("上级" + base) && html.contains("下级" + base));
			// Gives o the manager role, found by role name in hrmroles; the class cleanup removes
			// this membership.
			SQL.edit(SQL.sql.array("insert into hrmrolemembers (resourceid,roleid) select ?,id from hrmroles where rolesname = ?", o, "考勤管理员"), EcologyDB.db());
			as(o);
			html = Web.get(q);
			assertTrue(html, html.contains("上级" + base) && html.contains("下级" + base) && html.contains("他人" + base));
			// the card list keeps the same rule (on its own person column)
			as(b);
			html = Web.get("/ixmelor-esm-att-p-d-AttPsnCode.c?inTopTab=1&c=c" + base + "2");
			assertEquals(200, Web.status);
			assertTrue(html, html.contains("上级" + base) && html.contains("下级" + base) && !html.contains("他人" + base));
		} finally {
			// Restores the administrator even when an assertion fails, so later tests run as the
			// default user.
			as(null);
		}
	}

	/** The card list shows a person's card; the import writes a card to the person and to the punches of that card. */
	@Test
	public void cardListAndImport() throws Exception {
		String p = psn(30, "卡丙" + base, 2, 0, "c" + base + "c"), q = psn(31, "卡丁" + base, 2, 0, null), card = "c" + base + "d";
		// The card list filtered by person shows department, name and card; department 2 appears
		// under its name in the sample data.
		String html = Web.get("/ixmelor-esm-att-p-d-AttPsnCode.c?inTopTab=1&p=" + p);
		assertEquals(200, Web.status);
		assertTrue(html, html.contains("<td>财务部</td><td>卡丙" + base + "</td><td>c" + base + "c</td>"));

		// Adds a punch with the new card and no person, which the import must then attach to q.
		punch(null, card);
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sh = wb.createSheet();
		// A header row, then one data row: the card, the person's name, and the workcode w+id that
		// psn gave q.
		String[][] rows = { { "考勤机卡号", "关联人员姓名", "关联人员工号" }, { card, "卡丁" + base, "w" + q } };
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sh.createRow(r);
			for (int k = 0; k < 3; k++) row.createCell(k).setCellValue(rows[r][k]);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		wb.write(o);
		// Uploads the workbook bytes, named codes.xls, to the import's analysis action.
		String r = Web.upload("/ixmelor-esm-att-p-d-AttPsnCodeImport.analysis.c", "filename", "codes.xls", o.toByteArray());
		assertTrue(r, r.contains("导入成功"));
		assertEquals(card, SQL.select(SQL.sql.array("select " + ACI.v("AttCodeField") + " c from hrmresource where id = ?", q), EcologyDB.db()).get("c"));
		assertEquals(q, att(card).get("psn"));
	}

	/** The day computation writes one record per person, day (from the 1st of the month) and range of the shift, replacing the old ones; a person with no work day gets none. */
	@Test
	public void dayComputationWritesTheDayRecords() {
		String p = psn(40, "班甲" + base, 2, 0, null), q = psn(41, "班乙" + base, 1, 0, null), n = psn(42, "无班" + base, 1, 0, null);
		// d1 is the 1st of the previous month: take the 1st of this month, step one day back into
		// the previous month, then take that month's 1st. d2 and d3 are the 2nd and 3rd, so all
		// three days fall in one completed month.
		Day d1 = Calendar.beginOfMonth(Calendar.timeBack(Calendar.beginOfMonth(Day.today()))), d2 = Calendar.timeForward(d1), d3 = Calendar.timeForward(d2);
		EcologyCMD db = EcologyDB.db();
		// The shift covers p and q only; n belongs to no shift.
		Group g = new Group().setId(RK.rk()).setName("班次" + base).setToPsn(p + "," + q).setRelationLevel(100);
		SQL.insert(g, db);
		// wd keeps the work-day ids for the checks below. rs holds the two range ids, 08:30-12:00
		// and 13:30-17:30, built from pairs in ts.
		String[] wd = new String[3], rs = { RK.rk(), RK.rk() }, ts = { "08:30", "12:00", "13:30", "17:30" };
		for (int i = 0; i < 2; i++) {
			Range range = new Range().setId(rs[i]).setName(ts[2 * i] + "-" + ts[2 * i + 1]).setRangeBegin(ts[2 * i]).setRangeEnd(ts[2 * i + 1]);
			SQL.insert(range, db);
			SQL.insert(new R4G2R().setId(RK.rk()).setGroup(g).setRange(range), db);
		}
		Day[] ds = { d1, d2, d3 };
		// d1 and d2 are work days and d3 is a rest day; each row's id is stored in wd[i] as it is
		// inserted.
		for (int i = 0; i < 3; i++)
			SQL.insert(new WorkDay().setId(wd[i] = RK.rk()).setYear_(ds[i].getYear()).setMonth_(ds[i].getMonth()).setDay_(ds[i].getDay()).setCalendar_(ds[i] + "")
					.setRestType((i < 2 ? WorkDay.RestType.Work : WorkDay.RestType.Rest) + "").setGroup(g), db);
		String old = RK.rk(), before = RK.rk();
		// old sits on d2 and must be replaced; before sits on the day before d1 and must survive.
		SQL.insert(new AttX().setId(old).setCalendar_(d2 + "").setPsn(p), db);
		SQL.insert(new AttX().setId(before).setCalendar_(Calendar.timeBack(d1) + "").setPsn(p), db);

		// The runner is asked for d2 to d3 but starts from the 1st of the month, so d1 is computed
		// too, as the loop below checks.
		assertEquals(AttXRunner.Result.Finish, new IxmelorDefaultAttXRunner().x(d2, d3, p + "," + q + "," + n));
		assertEquals(0, SQL.select(SQL.sql.array("select id from " + AttX.table() + " where psn = ?", n), db).size());
		for (String[] pd : new String[][] { { p, "2" }, { q, "1" } })
			for (int i = 0; i < 3; i++) {
				DataSet x = SQL.select(SQL.sql.array("select * from " + AttX.table() + " where psn = ? and calendar_ = ?", pd[0], ds[i] + ""), db);
				// Each person gets two records per day, one per range, on rest day d3 as well.
				assertEquals(2, x.size());
				Set<String> ranges = new HashSet<String>();
				while (x.next()) {
					ranges.add(x.get("range_"));
					// Each record carries the day's work-day id, the shift, the person's
					// department (2 for p, 1 for q), subcompany 1 and the day number.
					assertTrue(x.get(0) + "", wd[i].equals(x.get("workDay_")) && g.getId().equals(x.get("group_")) && pd[1].equals(x.get("dept")) && "1".equals(x.get("cpy")) && x.getInt("day_") == ds[i].getDay());
				}
				assertEquals(new HashSet<String>(Arrays.asList(rs)), ranges);
			}
		// old was deleted by the rewrite, while before, which lies outside the computed days,
		// remains.
		assertEquals(0, SQL.select(SQL.sql.array("select id from " + AttX.table() + " where id = ?", old), db).size());
		assertEquals(1, SQL.select(SQL.sql.array("select id from " + AttX.table() + " where id = ?", before), db).size());
	}

	/** db() writes in the transaction of its delete: a record that can't be written keeps the old ones. */
	@Test
	public void dayComputationKeepsOldRecordsWhenWritingFails() {
		final String p = psn(50, "班丙" + base, 2, 0, null), old = RK.rk();
		// The same 1st of the previous month as in the test above.
		Day d = Calendar.beginOfMonth(Calendar.timeBack(Calendar.beginOfMonth(Day.today())));
		SQL.insert(new AttX().setId(old).setCalendar_(d + "").setPsn(p), EcologyDB.db());
		new AttXRunner() {
			@Override
			protected void _x(List<AttX> xs, String p, Day t, int lateTimes, String lastDay, CalendarInformation c, AttDataInformation a, Map<String, Map<String, Map<String, AttX>>> h) {
				// Overrides the per-person step to emit a single record whose db_ text is 300
				// characters long: %300s pads x with 299 spaces.
				xs.add(new AttX().setCalendar_(t + "").setPsn(p).setDb_(String.format("%300s", "x")));// db_ varchar(255)
			}
		}.x(d, d, p);
		// getColumn lists every id left for p; finding only the old one means neither the delete
		// nor the new record took effect.
		assertEquals(Arrays.asList(old), SQL.select(SQL.sql.array("select id from " + AttX.table() + " where psn = ?", p), EcologyDB.db()).getColumn("id"));
	}

	/** AttSum (no table) opens. */
	@Test
	public void sumOpens() throws Exception {
		String html = Web.get("/ixmelor-esm-att-p-r-AttSum.c?inTopTab=1");
		assertEquals(200, Web.status);
		// The page renders its form and contains no exception text.
		assertTrue(html, html.contains("<form method=\"post\" name=\"ecpForm\" id=\"ecpForm\">") && !html.contains("Exception"));
	}
}
