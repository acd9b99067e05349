/*
 * Builds a random string of the requested length, drawing each character uniformly from CHARS with
 * SecureRandom. A length of 0 gives an empty string, and a negative length makes the StringBuilder
 * constructor throw.
 */
package com.galvovio.util;

import java.security.SecureRandom;

public class GeneratePublicKey {

	/**
	 * The alphabet leaves out I, O, l, 0 and 1.
	 */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
	private static final SecureRandom random = new SecureRandom();

	public static String generateRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
