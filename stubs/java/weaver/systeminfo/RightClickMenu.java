package weaver.systeminfo;

/** Stands in for the host: right-click menu icons; "" means no special icon. */
public class RightClickMenu {
	public static String getIconPath(int itemIndex, String buttonName) {
		return "";
	}
}
