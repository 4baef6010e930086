package weaver.general;

/** Stands in for the host: extranet help switch (printed as a bare JS value) and its address. */
public class KtreeHelp {
	public static String isEnableExtranetHelp = "0";
	public static String extranetUrl = "";
}
