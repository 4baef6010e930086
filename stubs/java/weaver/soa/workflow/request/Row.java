package weaver.soa.workflow.request;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the host: one row of a detail table. */
public class Row {
	private String id;
	private final List<Cell> cells = new ArrayList<Cell>();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void addCell(Cell c) { cells.add(c); }
	public Cell[] getCell() { return cells.toArray(new Cell[0]); }
	public Cell getCell(int i) { return cells.get(i); }
}
