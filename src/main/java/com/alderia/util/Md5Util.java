/*
 * Hex-encodes the MD5 digest of a string. md5 returns uppercase hex. md5WithSalt appends the
 * static salt set by setSalt before hashing and returns lowercase hex.
 */
package com.alderia.util;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

public final class Md5Util {
	private static String salt = "";

	public static void setSalt(String str) {
		salt = str;
	}

	@SuppressLint("DefaultLocale")
	public static final String md5WithSalt(String str) {
		str = md5(str + salt);
		return str.toLowerCase();
	}

	public static final String md5(String str) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int length = md.length;
			char[] cs = new char[length * 2];
			int k = 0;
			for (int i = 0; i < length; i++) {
				byte byte0 = md[i];
				// Each byte becomes two hex digits, high nibble first, and the mask removes sign
				// extension; 0xAB gives 'A' then 'B'.
				cs[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
				cs[(k++)] = hexDigits[(byte0 & 0xF)];
			}
			return new String(cs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null str throws inside the try and is caught, so md5 returns null for it.
		return null;
	}
}
