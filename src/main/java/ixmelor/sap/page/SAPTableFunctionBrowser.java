/*
 * Picker for table functions that reuses the SAPTableFunctionList grid and returns the tableName
 * column as the selected text.
 */
package ixmelor.sap.page;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.browser.ListBrowser;
import ixmelor.sap.carry.SAPTableFunction;

public class SAPTableFunctionBrowser extends ListBrowser{

	protected TableString data() {
		return new SAPTableFunctionList().table();
	}

	protected String textColumn() {
		return SAPTableFunction.Keys.tableName.key();
	}

	protected TopTitle topTitle() {
		return new TopTitle("SAP表函数 - 选择",TabPage.Image.Arrow.file);
	}

}
