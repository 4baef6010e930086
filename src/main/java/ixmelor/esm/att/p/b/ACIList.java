/*
 * Lists the stored settings with key, value and description columns, and each row has a link to
 * ACIEdit. HTMLAbove injects a script defining Edit(id), which opens the editor in a 650 by 700
 * dialog. A given row id is passed as p-<pk>. Without an id the query string stays empty.
 */
package ixmelor.esm.att.p.b;

import ixmelor.ecp.carry.eb.TabPage;
import ixmelor.ecp.carry.eb.TopTitle;
import ixmelor.ecp.carry.em.EDP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.p.Lister;
import ixmelor.esm.att.c.b.ACI;

public class ACIList extends Lister {
	public static final String PageKey = "IxmelorAtt-ACIList";

	@Override
	public String pageKey() {
		return PageKey;
	}

	@Override
	protected TableString table() {
		TableSQL tableSQL = new ACI().simpleTableSQL();

		TableString ts = new TableString(tableSQL, TableString.Type.None);

		ts.addTableColumn("键", ACI.Keys.key_);
		ts.addTableColumn("值", ACI.Keys.value_);
		ts.addTableColumn("描述", ACI.Keys.remark);
		// The link calls the Edit function that HTMLAbove defines, and it passes the value of the
		// primary key column.
		ts.addClickLink("修改", "Edit()", ACI.pk());
		return ts;
	}

	@Override
	protected String HTMLAbove() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n	function Edit(id){");
		sb.append("\n		var p = !!id ? ('"//
				+ "?p-" + ACI.pk() + "='+id) : '';");
		sb.append("\n		_E.e8o.open(" + new EDP(EU(ACIEdit.class) + "'+p+'", 650, 700, "模块基本设置 - 修改") + ");");
		sb.append("\n	}");
		return X.JavaSctipt(sb.toString()) + "";
	}

	@Override
	protected TopTitle topTitle() {
		return new TopTitle("模块基本设置", TabPage.Image.Config.file);
	}
}
