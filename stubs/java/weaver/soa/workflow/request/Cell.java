package weaver.soa.workflow.request;

/** Stands in for the host: one field of a detail row. */
public class Cell {
	private String name, value;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
