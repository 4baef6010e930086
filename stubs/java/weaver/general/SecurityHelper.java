package weaver.general;

/** Stands in for the host: the stand-in keeps data source passwords in plain text, so decrypt gives them back. */
public class SecurityHelper {
	public static String decrypt(String key, String text) {
		return text;
	}
}
