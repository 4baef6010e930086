/*
 * Base for paged lists of one person's requests, read from a workflow's request table. Subclasses
 * supply the column names for person, amount and date, plus the workflow id. table() filters on p,
 * fetches the person's last name and the request name through subqueries, and shows name, date and
 * amount. opt renders the name column as a request link.
 */
package ixmelor.ecp.p.workflow;

import ixmelor.eca.ECA;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.carry.tableString.TableColumnMethod;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.carry.tableString.TableString;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.p.Lister;

public abstract class BorrowHistory extends Lister {
	
	/**
	 * Person id used in the equality filter of table(). It has to be set before the table is
	 * built.
	 */
	private String p;
	public String getP() { return p; }
	public void setP(String p) { this.p = p; }
	
	protected abstract String field_Psn();
	protected abstract String field_Money();
	protected abstract String field_Date();
	protected abstract String workflowID();

	@Override
	protected TableString table() {
		TableSQL t = new TableSQL();
		t.addWhere_equals( field_Psn(), ECR.ns(p) );
		t.setField("requestid," + field_Money() + "," + field_Psn()
				+ ",(select s.lastName from hrmResource s where s.id = " + field_Psn() + ") psn,"
				+ field_Date() + ",(select s.requestName from workflow_requestBase s where s.requestid = t.requestid) rn");
		t.setFrom(" from " + ECA.getRequestTableName(workflowID()) + " t");
		t.setOrderBy(field_Psn());
		t.setPk("t.id");
		
		TableString tableString = new TableString(10, t);
		// The column calls opt on the runtime class with the requestid and rn values. opt expects
		// them joined by '+'.
		TableColumnMethod c = new TableColumnMethod("opt", getClass(), new String[]{ "requestid", "rn" });
		tableString.addTableColumn("流程名称", "50%", c );
		tableString.addTableColumn("申请日期", "15%", field_Date() );
		tableString.addTableColumn("借款金额", "10%", field_Money() );
		
		return tableString;
	}
	
	public String opt( String s, String param ) {
		// For "123+Loan", requestID is "123" and name is "Loan". A request name containing '+'
		// keeps only the part before its first '+'.
		String requestID = param.split("[+]")[0];
		String name = param.split("[+]")[1];
		return X.A_EcologyRequest( name, requestID ) + "";
	}

}
