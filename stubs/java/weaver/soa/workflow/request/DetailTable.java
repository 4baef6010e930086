package weaver.soa.workflow.request;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the host: one detail table (id = the number after _dt in its table name). */
public class DetailTable {
	private String id;
	private final List<Row> rows = new ArrayList<Row>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void addRow(Row r) { rows.add(r); }
	public Row[] getRow() { return rows.toArray(new Row[0]); }
	public Row getRow(int i) { return rows.get(i); }
}
