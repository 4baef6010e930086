/*
 * Computes a message digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal, two
 * digits per byte.
 */
package ixmelor.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要(Message Digest), 输出小写十六进制.
 */
public class MDX {

	public enum X {
		MD5("MD5");

		private final String algorithm;

		X(String algorithm) {
			this.algorithm = algorithm;
		}
	}

	/**
	 * @param text
	 *            UTF-8 文本.
	 * @return 十六进制摘要, MD5 为32位.
	 */
	public static String x(String text, X x) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte b : MessageDigest.getInstance(x.algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
				s.append(String.format("%02x", b & 0xff));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this path only surfaces an unusual runtime.
			throw new IllegalStateException(e);
		}
	}

}
