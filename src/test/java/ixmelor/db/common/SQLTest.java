/*
 * JUnit's Parameterized runner runs every test once per command path named in paths(), and cmd()
 * returns the CMD for the current run. Tests tag the rows they insert with a fresh RK.rk() value
 * in Group's remark column, so lists filtered on that tag see only their own rows, even when
 * earlier runs left data behind. Carry inserts, reads, updates and links, empty results, condition
 * builders, transactions and dialect SQL are exercised on both paths alike.
 */
package ixmelor.db.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixmelor.db.exception.NoData;
import ixmelor.db.exception.SQLMiss;
import ixmelor.db.i.CMD;
import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.R4G2R;
import ixmelor.esm.att.c.b.Range;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.txt.sc.RK;
import weaver.conn.Pool;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * The database layer on MariaDB, through both command paths: EcologyCMD over the host's RecordSet and CMD_jdbc
 * from weaver.properties.
 */
@RunWith(Parameterized.class)
public class SQLTest {

	/**
	 * Each name becomes the path field and, through name = "{0}", the label of that run.
	 */
	@Parameters(name = "{0}")
	public static Object[] paths() {
		return new Object[] { "EcologyCMD", "CMD_jdbc" };
	}

	@Parameter
	public String path;

	private CMD cmd() {
		// The CMD_jdbc run gets a JDBC command and every other run gets the host command.
		return "CMD_jdbc".equals(path) ? EcologyDB.jdbc() : EcologyDB.db();
	}

	private static Group group(String id, String name, String tag, double level) {
		// remark holds the test's tag for filtering, and relationLevel is the value lists are
		// ordered by.
		return new Group().setId(id).setName(name).setRemark(tag).setRelationLevel(level);
	}

	/** Table made at class load, insert, read by id, update (all / listed keys), synch, list with order and page. */
	@Test
	public void carryRoundTrip() {
		CMD cmd = cmd();
		assertTrue(SQL.hasTable(Group.table(), cmd));
		String tag = RK.rk();
		Group g = group(tag + "1", "n", tag, 5).setToPsn("2,3");
		assertTrue(SQL.insert(g, cmd));
		// Passing true makes one() throw NoData when no row matches; the condition names t.id
		// because the carry query aliases its table as t.
		Group r = SQL.one(cmd, Group.class, true, SQL.cd.equals("t." + Group.pk(), g.getId()));
		assertEquals("n", r.getName());
		assertEquals(5, r.getRelationLevel(), 0);
		// toPsn "2,3" is resolved to names by a relation, and the names are compared as a set, so
		// their order is not checked here.
		assertEquals(new HashSet<String>(Arrays.asList("张三", "李四")), new HashSet<String>(Arrays.asList(r.getToPsnName().split(","))));

		assertTrue(SQL.update(g.setName("n2").setRelationLevel(7), cmd));
		// Only the listed name key is written: name becomes n3, but toPsn stays "2,3" and
		// relationLevel keeps the 7 from the full update before.
		assertTrue(SQL.update(g.setName("n3").setToPsn("4"), cmd, new String[] { Group.Keys.name.key() }));
		Group s = new Group().setId(g.getId());
		// synch fills s from the stored row with s's id, so s shows what each update actually
		// wrote.
		SQL.synch(s, cmd);
		assertEquals("n3", s.getName());
		assertEquals("2,3", s.getToPsn());
		assertEquals(7, s.getRelationLevel(), 0);

		SQL.insert(group(tag + "2", "m", tag, 9), cmd);
		SQL.insert(group(tag + "3", "k", tag, 1), cmd);
		// Ordering by relationLevel desc gives 9 (m), 7 (n3), 1 (k).
		List<Group> l = SQL.list(cmd, Group.Keys.relationLevel + " desc", Group.class, SQL.cd.equals(Group.Keys.remark, tag));
		assertEquals(Arrays.asList("m", "n3", "k"), Arrays.asList(l.get(0).getName(), l.get(1).getName(), l.get(2).getName()));
		// With three tagged rows, the paging arguments 2, 2 return a single row, the one with id
		// tag3.
		List<Group> p = SQL.list(cmd, Group.class, 2, 2, SQL.cd.equals("t." + Group.Keys.remark, tag));
		assertEquals(1, p.size());
		assertEquals(tag + "3", p.get(0).getId());
	}

	/** one() without a row; relation() and a missing related row. */
	@Test
	public void oneAndRelation() {
		CMD cmd = cmd();
		try {
			SQL.one(cmd, Group.class, true, SQL.cd.equals("t.id", "none"));
			fail();
		} catch (NoData e) {
		}
		// With false, one() returns null instead of throwing.
		assertNull(SQL.one(cmd, Group.class, false, SQL.cd.equals("t.id", "none")));
		assertEquals("张三", SQL.relation("2", "HrmResource", "lastName", "id", cmd));
		// relation gives an empty string, not null, when no row has the id.
		assertEquals("", SQL.relation("99", "HrmResource", "lastName", "id", cmd));
		// an empty select read with get() fails as NoData (ECA.subDataID catches NoData)
		try {
			SQL.select("select id from hrmresource where id = 99", cmd).get();
			fail();
		} catch (NoData e) {
		}
	}

	/** Conditions and values as the callers write them. */
	@Test
	public void conditions() {
		// A trailing " !" on the key turns the comparison into !=.
		assertEquals("id !='x'", SQL.cd.equals("id !", "x"));
		// With the trailing true, a condition on an empty value is dropped; or() then wraps the
		// one condition left in parentheses.
		assertEquals("(lastName='张三')", SQL.cd.or(SQL.cd.equals("id", "", true), SQL.cd.equals("lastName", "张三", true)));
		// A null value with true is dropped as well, and and() with nothing left gives 1=1.
		assertEquals("1=1", SQL.cd.and(SQL.cd.equals("id !", null, true)));
		// in() splits the comma list into separately quoted values.
		assertEquals("id in ('2','3')", SQL.cd.in("id", "2,3"));
		// SQL.__ marks the table name to go in unquoted, while plain values are quoted; "4','5"
		// closes and reopens the quotes, giving two values.
		assertEquals("select id from hrmresource where lastName = '张三' or id in ('4','5')",
				SQL.sql.array("select id from ? where lastName = ? or id in (?)", SQL.__("hrmresource"), "张三", "4','5"));
		// column names of a select, for a RecordSet that cannot tell them
		assertEquals(Arrays.asList("k", "n", "ti", "v"), SQL.buildKeys("select distinct t.id k ,t.fieldname n,"
				+ " (case when a in (1,2) then 'x,y from' end) ti, substr(VERSION,0,instr(VERSION,'.')-1) v from x where y"));
		String cd = SQL.cd.and(SQL.cd.in("id", "2,3,4"), SQL.cd.or(SQL.cd.equals("managerid", 2), SQL.cd.equals("id !", 3)));
		// Running the nested and/or against hrmresource checks that the built text is valid SQL
		// and selects the expected rows.
		assertEquals("3", SQL.select("select count(1) t from hrmresource where " + cd, cmd()).get("t"));
	}

	/** A transaction commits; a failing statement rolls back all of it. */
	@Test
	public void transaction() {
		String tag = RK.rk();
		CMD check = cmd();
		// The two paths report a failing statement differently: CMD_jdbc's edit returns false,
		// while EcologyCMD_Trans throws SQLMiss once isThrow is set.
		if ("CMD_jdbc".equals(path)) {
			CMD_jdbc t = EcologyDB.jdbc();
			t.begin();
			SQL.insert(group(tag + "1", "a", tag, 1), t);
			// end(true) commits the tag1 row.
			t.end(true);
			t.begin();
			SQL.insert(group(tag + "2", "b", tag, 1), t);
			// The column nothing does not exist, so this insert fails inside the open transaction.
			assertFalse(SQL.edit("insert into " + Group.table() + " (nothing) values ('x')", t));
			// end(false) rolls back the tag2 insert made earlier in the same transaction.
			t.end(false);
		} else {
			EcologyCMD_Trans t = EcologyDB.dbTrans();
			t.begin();
			SQL.insert(group(tag + "1", "a", tag, 1), t);
			t.end(true);
			t.begin();
			t.isThrow = true;
			try {
				SQL.insert(group(tag + "2", "b", tag, 1), t);
				SQL.edit("insert into " + Group.table() + " (nothing) values ('x')", t);
				fail();
			} catch (SQLMiss e) {
				t.end(false);
			}
		}
		// Read through a separate CMD after both transactions have ended, only the committed tag1
		// row must remain.
		List<Group> l = SQL.list(check, Group.class, SQL.cd.equals(Group.Keys.remark, tag));
		assertEquals(1, l.size());
		assertEquals(tag + "1", l.get(0).getId());
	}

	/** Descendants through hrmresource.managerid; an existing and a missing table. */
	@Test
	public void subKeysAndHasTable() {
		CMD cmd = cmd();
		// subKeys follows managerid down from 2 and returns the descendants as a comma list; 4 has
		// none, which gives an empty string.
		assertEquals("3,4,5", SQL.subKeys("2", "hrmresource", "id", "managerid", cmd));
		assertEquals("", SQL.subKeys("4", "hrmresource", "id", "managerid", cmd));
		assertTrue(SQL.hasTable("hrmresource", cmd));
		assertFalse(SQL.hasTable("no_such_table", cmd));
	}

	/** links: a group's ranges through Ixmelor_Att_R_G2R (reserved column range), its work days, a work day's group. */
	@Test
	public void carryLinks() {
		CMD cmd = cmd();
		String tag = RK.rk();
		Group g = group(tag, "g", tag, 1);
		SQL.insert(g, cmd);
		SQL.insert(new Range().setId(tag + "r").setName("r"), cmd);
		// The R4G2R row links the group to the range, which is what the ranges collection is
		// loaded from.
		assertTrue(SQL.insert(new R4G2R().setId(tag).setGroup(g).setRange(new Range().setId(tag + "r")), cmd));
		SQL.insert(new WorkDay().setId(tag).setYear_(2024).setGroup(g), cmd);
		List<Group> gs = SQL.list(cmd, Group.class, SQL.cd.equals("t.id", tag));
		// orm_Collection fills the named collection key on every group in the list.
		SQL.orm_Collection(gs, Group.Keys.ranges.key(), cmd);
		SQL.orm_Collection(gs, Group.Keys.workDays.key(), cmd);
		assertEquals("r", gs.get(0).getRanges().get(0).getName());
		assertEquals(2024, gs.get(0).getWorkDays().get(0).getYear_());
		List<WorkDay> ws = gs.get(0).getWorkDays();
		// orm_Carry goes the other way, filling each work day's group carry.
		SQL.orm_Carry(ws, WorkDay.Keys.group.key(), cmd);
		assertEquals("g", ws.get(0).getGroup().getName());
	}

	/** the MySQL dialect: string concatenation, casts, the money format and paging run on MariaDB. */
	@Test
	public void concatOnMariaDB() {
		CMD cmd = cmd();
		// concatString joins the literals from sv, the id column and managerid cast by toChar, in
		// the syntax of cmd's dialect.
		String t = cmd.specially().concatString(SQL.sql.sv("["), "id", SQL.sql.sv("|"), cmd.specially().toChar("managerid"),
				SQL.sql.sv("]"));
		assertEquals("[3|2]", SQL.select("select " + t + " t from hrmresource where id = 3", cmd).get("t"));
		// moneyFormatFloat2 adds thousands separators and two decimals: 1234.5 becomes 1,234.50.
		assertEquals("1,234.50", SQL.select("select " + cmd.specially().moneyFormatFloat2("1234.5") + " t", cmd).get("t"));
		// a page without a condition
		assertEquals("2", SQL.select(cmd.specially().splitPage("id", "id", "hrmresource", 2, 1), cmd).get("id"));
	}

	/** a MySQL data source given by host and port, with no url, connects. */
	@Test
	public void dataSourceByHostAndPort() {
		// Runs only for the CMD_jdbc path; the other run is reported as skipped.
		Assume.assumeTrue("CMD_jdbc".equals(path));
		Properties s = Pool.sources();
		// Copies the ZK source's type, host, port, dbname, user and password under the HostPort
		// prefix with no url, so jdbc("HostPort") has to build its connection from these parts.
		for (String k : new String[] { "type", "host", "port", "dbname", "user", "password" })
			s.setProperty("HostPort." + k, s.getProperty("ZK." + k));
		// database() returns the schema the connection opened, which should be ZK's dbname.
		assertEquals("zk", SQL.select("select database() t", EcologyDB.jdbc("HostPort")).get("t"));
	}

}
