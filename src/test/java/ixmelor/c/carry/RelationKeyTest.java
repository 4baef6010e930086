/*
 * Runs relation SQL built by carries against the database and reads back one value. WDTR's
 * workflowName relation is tried both as a sub-select and as a left-join field plus join clause on
 * the same one-row inline table. Group's toPsnName relation turns a comma list of ids into names.
 */
package ixmelor.c.carry;

import static org.junit.Assert.assertEquals;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.eca.service.WDTR;
import ixmelor.esm.att.c.b.Group;

import org.junit.Test;

/**
 * Relation SQL of first-commit carries run against the host DB (MariaDB of stubs/mariadb.sh with the sample).
 */
public class RelationKeyTest {

	/**
	 * Runs the query through EcologyCMD, moves to the first row and returns column n, so every
	 * query here aliases its result as n.
	 */
	private static String one(String sql) {
		DataSet d = SQL.select(sql, new EcologyCMD());
		d.next();
		return d.get("n");
	}

	@Test
	public void relationOfOneIdAsSubSelectAndLeftJoin() {
		WDTR w = new WDTR();
		// (select 1 workflow) t supplies a single row whose workflow column is 1, the id the
		// relation looks up.
		assertEquals("借款申请", one("select " + w.relationSQL("workflowName", "t") + " n from (select 1 workflow) t"));
		RelationKey r = (RelationKey) w.getKeyLink("workflowName");
		// leftJoinSQLTable("t") is appended after the from clause and joins against alias t;
		// leftJoinSQLField selects the joined name.
		assertEquals("借款申请", one("select " + r.leftJoinSQLField() + " n from (select 1 workflow) t" + r.leftJoinSQLTable("t")));
	}

	@Test
	public void relationOfACommaListKeepsTheListOrder() {
		// Of the ids 3, 2 and 99, only two names come back, in list order (3 then 2); 99 matches
		// no row and adds nothing.
		assertEquals("李四,张三", one("select " + Group.rSQL(Group.Keys.toPsnName, "t") + " n from (select '3,2,99' toPsn) t"));
	}

}
