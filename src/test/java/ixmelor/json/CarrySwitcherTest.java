/*
 * Builds a column carry linked to a table function and checks the exact text JSONSwitcher and
 * XMLSwitcher write for it with "keyLinks": the linked function is written in full, unset fields
 * become null or empty elements, and both switchers keep the same field order.
 */
package ixmelor.json;

import static org.junit.Assert.assertEquals;

import ixmelor.json.common.JSONSwitcher;
import ixmelor.sap.carry.SAPTableColumn;
import ixmelor.sap.carry.SAPTableFunction;
import ixmelor.xml.common.XMLSwitcher;

import org.junit.Test;

/**
 * A carry as JSON and XML (no DB: SAPTableColumn creates no table).
 */
public class CarrySwitcherTest {

	@Test
	public void carryToJSONAndXML() {
		SAPTableColumn c = new SAPTableColumn().setId("c1").setName("n").setShowOrder(3)
				.setTableFunction(new SAPTableFunction().setId("f1").setName("F"));
		assertEquals("{ 'id' : 'c1' , 'tableFunction' : { 'id' : 'f1' , 'name' : 'F' , 'remark' : null , 'tableName' : null }"
				+ " , 'name' : 'n' , 'text' : null , 'isMainText' : null , 'showOrder' : 3 }", JSONSwitcher.toJSON(c, "keyLinks"));
		assertEquals("<c><id>c1</id><tableFunction><id>f1</id><name>F</name><remark/><tableName/></tableFunction>"
				+ "<name>n</name><text/><isMainText/><showOrder>3</showOrder></c>", XMLSwitcher.toXML("c", c, "keyLinks"));
	}

}
