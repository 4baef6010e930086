package weaver.servicefiles;

/** Stands in for the host: there is no XML file cache to reset. */
public class ResetXMLFileCache {
	public static void resetCache() {
	}
}
