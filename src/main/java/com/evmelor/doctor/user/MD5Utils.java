/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters, and returns
 * null if the digest fails.
 */
package com.evmelor.doctor.user;

import android.util.Log;

import java.security.MessageDigest;

public class MD5Utils {

	public static String md5(String data) {
		MessageDigest msg = null;
		try {
			msg = MessageDigest.getInstance("MD5");
			msg.update(data.getBytes("UTF-8"));
		} catch (Exception ex) {
			Log.e("MD5Util", ex.getMessage(), ex);
			return null;
		}
		byte[] bytes = msg.digest();
		byte[] destBytes = new byte[bytes.length];
		System.arraycopy(bytes, 0, destBytes, 0, destBytes.length);
		return byteToHexString(destBytes);
	}

	public static String byteToHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff". Single digits
			// are padded, so 10 gives "0a", and the result is then upper-cased.
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = "0" + str;
			}
			sb.append(str.toUpperCase());
		}
		return sb.toString();
	}
}
