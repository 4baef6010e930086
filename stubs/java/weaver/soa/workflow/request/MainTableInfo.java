package weaver.soa.workflow.request;

/** Stands in for the host: main form fields of a request. */
public class MainTableInfo {
	private Property[] property = new Property[0];

	public int getPropertyCount() { return property.length; }
	public Property getProperty(int i) { return property[i]; }
	public void setProperty(Property[] property) { this.property = property == null ? new Property[0] : property; }
}
