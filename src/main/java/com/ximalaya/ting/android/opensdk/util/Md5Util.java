/*
 * Computes MD5 digests of byte arrays or of strings encoded as UTF-8, and turns them into
 * lowercase hex. A new digest instance is fetched on each call, and checked exceptions are
 * rethrown as unchecked ones.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	static MessageDigest getMessageDigest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	protected static String toHexString(byte[] bytes) {
		int l = bytes.length;
		// Each byte gives two hex characters, so the output is twice the input length; for example
		// byte -1 masks to 0xF0 >>> 4 = 15 and 0x0F = 15, giving "ff".
		char[] out = new char[l << 1];

		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
			out[j++] = HEX_DIGITS[0x0F & bytes[i]];
		}

		return new String(out);
	}

	public static byte[] md5(byte[] input) {
		return getMessageDigest("MD5").digest(input);
	}

	public static String md5HexOfString(String string) {
		// A 16-byte MD5 digest always gives a 32-character string.
		return toHexString(md5(getUtf8Bytes(string)));
	}

	public static String md5HexOfBytes(byte[] bs) {
		return toHexString(md5(bs));
	}

	private static byte[] getUtf8Bytes(String string) {
		try {
			return string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is ubiquitous, so this should never occur.
			throw new RuntimeException(e);
		}
	}
}
