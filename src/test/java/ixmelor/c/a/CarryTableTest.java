/*
 * Checks the text AbstractCarry generates from a carry class's declared keys: create-table
 * statements for MySQL, Oracle and SQL Server, the key list source (dbi), and the field, getter
 * and setter source. It also checks dbKey and pk4db on an instance. Every assertion compares
 * generated strings.
 */
package ixmelor.c.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixmelor.sap.carry.SAPTableColumn;

import org.junit.Test;

/**
 * A first-commit carry describes its table (SAPTableColumn has no static createTable, so no DB).
 */
public class CarryTableTest {

	@Test
	public void createTableOfACarry() {
		// In the MySQL form, id comes first as a varchar(255) primary key and every column is
		// backquoted. The numeric showOrder maps to double(10,0), while the other keys, including
		// the sub-carry tableFunction, become varchar(255).
		assertEquals("create table Ixmelor_SAP_Table_Column(\n	id varchar(255) primary key not null\n	,`tableFunction` varchar(255)"
				+ "\n	,`name` varchar(255)\n	,`text` varchar(255)\n	,`isMainText` varchar(255)\n	,`showOrder` double(10,0)\n)",
				AbstractCarry.createTableMySQL(SAPTableColumn.class));
		// The Oracle and SQL Server forms are checked only by their tails: showOrder becomes
		// number(10,0) in Oracle and int in SQL Server, whose statement also ends with a
		// semicolon.
		assertTrue(AbstractCarry.createTableOracle(SAPTableColumn.class).endsWith("\n	,showOrder number(10,0)\n)"));
		assertTrue(AbstractCarry.createTableSQLServer(SAPTableColumn.class).endsWith("\n	,showOrder int\n);"));
	}

	@Test
	public void dbiAndFieldsText() {
		String dbi = AbstractCarry.dbi(SAPTableColumn.class);
		// Each key entry carries a javadoc label ahead of its name and two quoted strings; the
		// entry after the first is prefixed with a comma.
		assertTrue(dbi, dbi.contains("\n		/** <b>表函数</b> */tableFunction(\"tableFunction\",\"tableFunction\")"
				+ "\n		,/** <b>字段名</b> */name(\"name\",\"name\")"));
		// The generated block opens with a tab and Flag.DBIBegin and closes with Flag.DBIEnd.
		assertTrue(dbi.startsWith("	" + AbstractCarry.Flag.DBIBegin) && dbi.endsWith(AbstractCarry.Flag.DBIEnd));
		String fields = AbstractCarry.showFields(SAPTableColumn.class);
		// the sub carry getter creates its target; setters return the carry
		assertTrue(fields, fields.contains("public ixmelor.sap.carry.SAPTableFunction getTableFunction(){\n		if (null == tableFunction){"
				+ "\n			tableFunction = new ixmelor.sap.carry.SAPTableFunction();"));
		assertTrue(fields, fields.contains("public ixmelor.sap.carry.SAPTableColumn setShowOrder(int showOrder){"));
		assertTrue(fields, fields.contains("private java.lang.String id;"));
	}

	@Test
	public void dbKeyOfAKeyAndUnknownKey() {
		SAPTableColumn c = new SAPTableColumn();
		// "SHOWORDER" resolves to showOrder, so the lookup ignores case, and pk4db names id as the
		// key column.
		assertEquals("showOrder", c.dbKey("SHOWORDER"));
		assertEquals("id", c.pk4db());
		try {
			// An unknown key must throw CarryIOFail; reaching the AssertionError means nothing was
			// thrown.
			c.dbKey("nothing");
			throw new AssertionError();
		} catch (ixmelor.c.exception.CarryIOFail e) {
		}
	}

}
