package ixmelor.mvc.carry;

/**
 * <pre>
 * URL标识类型；
 * End : "key.method.c" (RequestSender.UEF ends the URL);
 * Begin : "/c/key/method" (RequestSender.UBF begins it).
 * </pre>
 */
public enum URLFlagType {
	End, Begin
}
