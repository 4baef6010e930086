/*
 * Makes random strings from the 62 digits and ASCII letters, using one shared SecureRandom. Each
 * character carries about 5.95 bits, so the 32-character default has about 190 bits.
 */
package ixmelor.txt.sc;

import java.security.SecureRandom;

/**
 * 随机键(Random Key): 只含 [0-9A-Za-z].
 */
public final class RK {

	private static final char[] CS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

	private static final SecureRandom R = new SecureRandom();

	private RK() {
	}

	/**
	 * @return 32位随机键, 用作新记录的主键.
	 */
	public static String rk() {
		return rk(32);
	}

	/**
	 * @return length 位随机键.
	 */
	public static String rk(int length) {
		// A length of 0 gives "". A negative length throws NegativeArraySizeException.
		char[] s = new char[length];
		for (int i = 0; i < length; i++)
			s[i] = CS[R.nextInt(CS.length)];
		return new String(s);
	}

}
