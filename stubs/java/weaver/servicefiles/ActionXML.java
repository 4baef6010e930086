package weaver.servicefiles;

/** Stands in for the host: the stand-in keeps no action registry file, so registering does nothing. */
public class ActionXML {
	public void writeToActionXMLAdd(String actionName, String actionShowName, String className) {
	}
}
