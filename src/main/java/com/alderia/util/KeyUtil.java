/*
 * Derives an order key as the Md5Util.md5 digest of the transaction data, so equal data gives an
 * equal key.
 */
package com.alderia.util;

public final class KeyUtil {

	// Key of an official-pay order: the result callback must bring back the same key
	public static String makeKey(String transData) {
		return Md5Util.md5(transData);
	}
}
