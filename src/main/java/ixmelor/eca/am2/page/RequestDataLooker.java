/*
 * Diagnostic page that looks up workflow requests. It always shows a search form. Once that form
 * has been submitted, it finds the matching request with the highest request id and shows its
 * request, workflow and form ids. It then dumps the request's main-table row and the rows of each
 * detail table, printing each SQL statement it ran after that statement.
 */
package ixmelor.eca.am2.page;

import ixmelor.db.common.SQL;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.DataSet;
import ixmelor.eca.ECA;
import ixmelor.ecp.ECP;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.html.div.Div;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.ecp.carry.html.form.Input;
import ixmelor.ecp.carry.html.form.Select;
import ixmelor.ecp.carry.html.table.Table;
import ixmelor.ecp.carry.html.table.TableRow;

import java.util.ArrayList;
import java.util.List;

public class RequestDataLooker extends ECP {
	public static String PageKey = "RequestDataLooker";
	@Override public String pageKey() {  return PageKey;  }
	
	@Override
	protected String HTMLBody() {
		StringBuilder html = new StringBuilder();
		Table t;
		t = new Table();
		t.setBorderColor1px("#000");
		t.addRow(X.cs("Search By ...", "#000", true)).addStyle("text-align", "left");
		kvf(t, "Condition Mix By", new Select(this, K.cdMixBy, null).addOption("or").addOption("and"));
		kvf(t, "Request ID", new Input(this, K.requestID));
		kvf(t, "Request Mark", new Input(this, K.requestMark));
		kvf(t, "Request Name", new Input(this, K.requestName));
		kvf(t, "Workflow ID", new Input(this, K.workflowID));
		t.addRow(new X("input", null).addAttr("type", "submit").addAttr("value", "Execute Search."));
		html.append(t);
		// The hidden "x" field is added to the form below, so this branch runs only after a
		// submit.
		if (rpExist(K.x)) {
			int requestID = -1, workflowID = -1;
			t = new Table();
			t.setBorderColor1px("#000");
			t.addRow(X.cs("Table Information ...", "#000", true)).addStyle("text-align", "left");
			String cd1;
			// Any value other than "or" combines the conditions with "and".
			if ("or".equals(rp(K.cdMixBy))) {
				cd1 = SQL.cd.or(
						SQL.cd.equals("requestID", rp(K.requestID), true),
						SQL.cd.equals("requestName", rp(K.requestName), true),
						SQL.cd.equals("requestMark", rp(K.requestMark), true),
						SQL.cd.equals("workflowID", rp(K.workflowID), true)
						);
			} else {
				cd1 = SQL.cd.and(
						SQL.cd.equals("requestID", rp(K.requestID), true),
						SQL.cd.equals("requestName", rp(K.requestName), true),
						SQL.cd.equals("requestMark", rp(K.requestMark), true),
						SQL.cd.equals("workflowID", rp(K.workflowID), true)
						);
			}
			// Sorting by descending requestID makes the first row read below the newest match.
			DataSet d = SQL.select(SQL.sql.array(
					new StringBuilder("select workflowID w,requestID r from workflow_requestBase where ").append(cd1).append(" order by requestID desc").toString()
			), defaultCMD);
			// SQL.LastSQL is read right after each select, so each printed statement is the one
			// just run.
			t.addRow(SQL.LastSQL);
			if (d.next()) {
				requestID = d.getInt("r", 0);
				workflowID = d.getInt("w", 0);
				kvf(t, "Request ID", requestID);
				kvf(t, "Workflow ID", workflowID);
				d = SQL.select(SQL.sql.array(
					"select formid f from workflow_base where id = ?", workflowID
				), defaultCMD);
				t.addRow(SQL.LastSQL);
				kvf(t, "Form ID", d.get("f"));
			} else {
				t.addRow("No Data.");
			}
			html.append(t);
	
			// Both ids stay -1 when nothing matched, and become 0 if the matched row had no usable
			// value, so in either case the data dump is skipped.
			if (requestID > 0 && workflowID > 0) {
				t = new Table();
				t.setBorderColor1px("#000");
				t.addRow(X.cs("Request Data ...", "#000", true)).addStyle("text-align", "left");
				int k = 0, mainID = -1;
				// walks main table (k == 0) and detail tables until no further table exists
				while (true) try {
					String tableName = ECA.getRequestTableName(workflowID + "", k);
					if (k == 0) {
						kvf(t, "Main Table", X.cs(tableName, "#000", true));
						DataSet d1 = SQL.select(SQL.sql.array(
								new StringBuilder("select * from ").append(tableName).append(" where requestID = ?").toString()
								, requestID), defaultCMD);
						t.addRow(SQL.LastSQL);
						// Detail rows are found by this main id; if it is not positive, detail
						// tables are named nowhere and skipped.
						mainID = d1.get("id", int.class);
						kvf(t, "ID (MainID in Detail Table)", mainID);
						for (String f: d1.keys()) {
							if ("id".equals(f)) continue;
							kvf(t, f, d1.get(f));
						}
					} else {
						if (mainID > 0) {
							kvf(t, "Detail Table " + k, X.cs(tableName, "#000", true));
							DataSet d1 = SQL.select(SQL.sql.array(
								new StringBuilder("select * from ").append(tableName).append(" where mainID = ?").toString()
								, mainID), defaultCMD);
							t.addRow(SQL.LastSQL);
							Table s = new Table();
							t.addRow(s).getCell(0).addStyle("padding", "2px");
							s.setBorderColor1px("#000");
							TableRow sh = s.addRow(X.cs("ID", "#000", true));
							List<String> fs = new ArrayList<String>();
							for (String f: d1.keys()) {
								// id is already the first column and mainid is the same for every
								// row here, so both are left out. The comparison is
								// case-sensitive.
								if ("id".equals(f) || "mainid".equals(f)) continue;
								fs.add(f);
								sh.addCell(X.cs(f, "#000", true));
							}
							while (d1.next()) {
								// Each data row starts with its id cell, then the remaining
								// columns in the same order as the header.
								TableRow r = s.addRow(d1.get("id"));
								for (String f: fs) {
									r.addCell(d1.get(f));
								}
							}
						}
					}
					k++;
				} catch(NoData e) {
					html.append(t);
					break;
				}
			}
		}
		Form f = new Form(this, formKey, EU(this));
		f.setInner(html.toString());
		f.addHidden(K.x.toString(), "1");
		return new Div().setInner(f).addStyle("text-align", "center").toString();
	}
	/**
	 * Adds a two-cell row: the label aligned right and the value aligned left.
	 */
	private void kvf(Table t, String k, Object v) {
		TableRow r = t.addRow();
		r.addCell(k).addStyle("text-align", "right").addStyle("padding-right", "17px");
		r.addCell(v).addStyle("text-align", "left").addStyle("padding-left", "17px");
	}

	public enum K {
		x, cdMixBy, workflowID, requestID, requestMark, requestName
	}
}
