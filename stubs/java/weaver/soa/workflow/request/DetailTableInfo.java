package weaver.soa.workflow.request;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the host: the detail tables of a request. */
public class DetailTableInfo {
	private final List<DetailTable> tables = new ArrayList<DetailTable>();

	public int getDetailTableCount() { return tables.size(); }
	public DetailTable getDetailTable(int i) { return tables.get(i); }
	public void addDetailTable(DetailTable t) { tables.add(t); }
}
