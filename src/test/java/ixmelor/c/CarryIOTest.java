/*
 * Tests that CarryIO fills a bean from request-style values. It covers nested paths given as
 * getter and setter name arrays, creation of an object when a link in the path is null, and number
 * conversion. It also checks that overloaded setters are chosen by the value's type, and that
 * paths or values which don't fit fail.
 */
package ixmelor.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.carry.em.DayRange;
import ixmelor.sap.carry.SAPTableColumn;
import ixmelor.time.carry.Day;

import org.junit.Test;

/**
 * Request values fill a bean by path.
 */
public class CarryIOTest {

	private static final String[] NONE = {};

	@Test
	public void subCarryBuilderFillsNestedKeysAndConvertsNumbers() throws Exception {
		SAPTableColumn c = new SAPTableColumn();
		// "p-tableFunction-id" → tableFunction.id ; "showOrder" = "12" → setShowOrder(int)
		CarryIO.subCarryBuilder(c, new String[] { "getTableFunction" }, new String[] { "setTableFunction" }, "setId", "f1");
		CarryIO.subCarryBuilder(c, NONE, NONE, "setShowOrder", "12");
		assertEquals("f1", c.getTableFunction().getId());
		assertEquals(12, c.getShowOrder());
		// subCarrySetterType only reports the parameter type of the final setter along the path;
		// it sets nothing.
		assertEquals(String.class, CarryIO.subCarrySetterType(c, new String[] { "getTableFunction" },
				new String[] { "setTableFunction" }, "setName"));
	}

	/** 链中对象为 null 时以 getter 的返回类型创建. */
	public static class Holder {
		/**
		 * Starts as null, so the test checks that the object is created from the getter's return
		 * type.
		 */
		private SAPTableColumn c;
		public SAPTableColumn getC() { return c; }
		public void setC(SAPTableColumn c) { this.c = c; }
	}

	@Test
	public void subCarryBuilderCreatesMissingObject() throws Exception {
		Holder h = new Holder();
		CarryIO.subCarryBuilder(h, new String[] { "getC" }, new String[] { "setC" }, "setShowOrder", "7");
		assertNotNull(h.getC());
		assertEquals(7, h.getC().getShowOrder());
	}

	@Test
	public void pathThatDoesNotFitThrows() throws Exception {
		SAPTableColumn c = new SAPTableColumn();
		try {
			// A missing getter, or an existing getter such as getClass without a matching setter,
			// both end in NoSuchMethodException.
			CarryIO.subCarryBuilder(c, new String[] { "getNothing" }, new String[] { "setNothing" }, "setId", "x");
			fail();
		} catch (NoSuchMethodException e) {
		}
		try {
			CarryIO.subCarryBuilder(c, new String[] { "getClass" }, new String[] { "setClass" }, "setName", "x");
			fail();
		} catch (NoSuchMethodException e) {
		}
		try { // not a number
			CarryIO.setterRunner(c, "setShowOrder", "x");
			fail();
		} catch (CarryIOFail e) {
		}
		try { // String[] into a String setter: PageData then retries with the first value
			CarryIO.setterRunner(c, "setName", new String[] { "a", "b" });
			fail();
		} catch (CarryIOFail e) {
		}
		try { // null into a primitive
			CarryIO.setterRunner(c, "setShowOrder", null);
			fail();
		} catch (CarryIOFail e) {
		}
	}

	@Test
	public void overloadedSetterFollowsTheValue() throws Exception {
		DayRange dr = new DayRange("dr");
		// A String value picks the String overload and is stored as written. A Day picks the
		// overload that stores the yyyy-MM-dd form.
		CarryIO.setterRunner(dr, "setBegin", "2024-1-2");
		assertEquals("2024-1-2", dr.getBegin());
		CarryIO.setterRunner(dr, "setBegin", new Day(2024, 3, 4));
		assertEquals("2024-03-04", dr.getBegin());
		assertEquals(String.class, CarryIO.setterType(DayRange.class, "setEnd_back"));
	}

	@Test
	public void integralColumnTextIntoIntSetter() throws Exception {
		// a MySQL double(10,0) column may come back as "3.0"
		SAPTableColumn c = new SAPTableColumn();
		// "3.0" is accepted into an int setter because it is a whole number; "3.5" is not, and
		// fails with CarryIOFail.
		CarryIO.setterRunner(c, "setShowOrder", "3.0");
		assertEquals(3, c.getShowOrder());
		try {
			CarryIO.setterRunner(c, "setShowOrder", "3.5");
			fail();
		} catch (CarryIOFail e) {
		}
	}

}
