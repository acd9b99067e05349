/*
 * Encrypts and decrypts strings with a fresh random salt and IV for each message. encrypt derives
 * an AES key from the pass phrase and the new salt, encrypts the UTF-8 bytes, and packs salt, IV
 * and cipher text into one token. decrypt splits the token at the same fixed offsets and derives
 * the same key from the stored salt. Both methods print any failure and return null instead of
 * throwing.
 */
package com.galvovio.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES, using a key derived from a pass phrase (PBKDF2).
 * The encrypted text is URL-safe Base64 of salt + iv + cipher text.
 */
public class StringEncrypter {

	private static final String KEY_ALGORITHM = "PBKDF2WithHmacSHA256";
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	/**
	 * KEY_LENGTH is in bits, so 128 gives a 16-byte AES key. Iterations, key length, salt and IV
	 * sizes must match on both sides, or decrypt returns null.
	 */
	private static final int ITERATIONS = 10000;
	private static final int KEY_LENGTH = 128;
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 16;

	private final char[] passPhrase;
	private final SecureRandom random = new SecureRandom();

	public StringEncrypter(String passPhrase) {
		// A null pass phrase throws NullPointerException here.
		this.passPhrase = passPhrase.toCharArray();
	}

	public String encrypt(String str) {
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(salt);
			random.nextBytes(iv);

			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(salt), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));

			// The layout is 16 salt bytes, 16 IV bytes, then the cipher text. With PKCS5 padding a
			// 5-byte input becomes 16 cipher bytes, 48 bytes in all, which unpadded URL-safe
			// Base64 writes as 64 characters.
			ByteBuffer out = ByteBuffer.allocate(salt.length + iv.length + enc.length);
			out.put(salt).put(iv).put(enc);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(out.array());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String decrypt(String str) {
		try {
			byte[] in = Base64.getUrlDecoder().decode(str);
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			// A token that decodes to fewer than 32 bytes makes this length negative. The
			// exception is caught below and null is returned, as it is for a wrong pass phrase,
			// which usually shows as a padding failure.
			byte[] enc = new byte[in.length - SALT_LENGTH - IV_LENGTH];
			ByteBuffer buf = ByteBuffer.wrap(in);
			buf.get(salt).get(iv).get(enc);

			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, getKey(salt), new IvParameterSpec(iv));
			return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private SecretKeySpec getKey(byte[] salt) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		// PBKDF2 runs with 10000 iterations on every encrypt and decrypt, because each token
		// carries its own salt and so the key cannot be reused.
		byte[] key = factory.generateSecret(new PBEKeySpec(passPhrase, salt, ITERATIONS, KEY_LENGTH)).getEncoded();
		return new SecretKeySpec(key, "AES");
	}
}
