/*
 * Picker for the fields of a workflow's form. Users filter by field name, label text and database
 * type with LIKE matches. Results are limited to the form tied to workflow "w" and to either the
 * main table or detail table "t". The returned value is the field name, and the text shown is one
 * combined info column.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.eca.ECA;
import ixmelor.ecp.carry.em.EditTable;
import ixmelor.ecp.carry.em.Editer;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.browser.ListBrowser;

public class WorkflowFieldBrowser extends ListBrowser {
    public static String PageKey = "WorkflowFieldBrowser";
	@Override public String pageKey() {  return PageKey;  }	
	
	@Override
	protected void selectTable(EditTable selectTable) {  
		selectTable.addRow(new Editer("字段名(DB)", new Input(this, "k")));
		selectTable.addRow(new Editer("字段文本", new Input(this, "l")));
		selectTable.addRow(new Editer("字段类型", new Input(this, "y")));
	}

	@Override
	protected TableString data() {
		TableSQL tableSQL = new TableSQL();
		tableSQL.addWhere_like("t.fieldName", rp("k"), true);
		tableSQL.addWhere_like("h.labelName", rp("l"), true);
		tableSQL.addWhere_like("t.fielddbtype", rp("y"), true);
		// Column t joins name, label, id, type and detail table, e.g. "amount[Total|12(int|dt1)]".
		tableSQL.setField(
			new StringBuilder()
				.append("t.fieldName,t.id,t.fielddbtype,t.detailTable,h.labelName,")
				.append(defaultCMD.specially().concatString("t.fieldName", SQL.sql.sv("["), "h.labelName", SQL.sql.sv("|"), "t.id", SQL.sql.sv("(")
					, "t.fielddbtype", SQL.sql.sv("|"), "t.detailTable", SQL.sql.sv(")]")))
				.append(" t").toString()
		);
		
		tableSQL.setFrom(
			" from workflow_billField t left join htmlLabelInfo h on t.fieldLabel = h.indexId  and h.languageId = 7"
		);
		// billID must equal the form id that workflow_base links to workflow "w".
		tableSQL.addWhere_equals("t.billID", SQL.relation(rp("w"), "workflow_base", "formid", "id", defaultCMD));
		
		int t = ECR.toNumber(rp("t"), int.class);
		// For t > 0, detailTable (or the main table name when it is null) must equal the name of
		// detail table t. Otherwise, only fields with no detail table are listed.
		if (t > 0) {
			tableSQL.addWhere_equals(defaultCMD.specially().isNull("t.detailTable", SQL.sql.sv(ECA.getRequestTableName(rp("w")))), ECA.getRequestTableName(rp("w"), ECR.toNumber(rp("t"), int.class)));
		} else {
			tableSQL.addWhere(defaultCMD.specially().isNull("t.detailTable"));
		}
	
		// fieldName is the key, so picking a row returns the field name, not the numeric id.
		tableSQL.setPk("fieldName");
		tableSQL.setOrderBy("t.id");
		TableString tableString = new TableString(tableSQL);
		tableString.addTableColumn("信息", "t");
		tableString.addTableColumn("字段名", "fieldName");
		tableString.addTableColumn("字段ID", "id");
		return tableString;
	}
	@Override
	protected String textColumn() {  return "t";  }
	
	@Override
	protected String pageTitle() {  return "选择字段";  }
}
