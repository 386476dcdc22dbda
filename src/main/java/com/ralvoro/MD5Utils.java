/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as uppercase hexadecimal, two
 * characters per byte, so a result is 32 characters long. A failure while hashing is logged and
 * yields null.
 */
package com.ralvoro;

import android.util.Log;

import java.security.MessageDigest;

/**
 * MD5加密
 */

public class MD5Utils {

	/**
	 * 对字符串md5加密(大写+数字)
	 *
	 * @param str
	 *            传入要加密的字符串
	 * @return MD5加密后的字符串
	 */
	public static String md5(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e("MD5Util", e.getMessage(), e);
			return null;
		}

		byte[] byteArray = messageDigest.digest();

		byte[] md5Bytes = new byte[byteArray.length];
		System.arraycopy(byteArray, 0, md5Bytes, 0, byteArray.length);
		return byteToHexString(md5Bytes);
	}

	/**
	 * bytes转换为16进制字符串
	 * @param   bytes
	 * @return  String
	 */
	public static String byteToHexString(byte[] bytes){
		StringBuffer hexString = new StringBuffer();
		for (int i=0;i<bytes.length;i++){
			// Masking with 0xFF reads the byte as unsigned, so -1 becomes 255 and gives "ff"
			// rather than a sign-extended value.
			String str = Integer.toHexString(bytes[i] & 0xFF);
			if (str.length() == 1) {
				str = "0" + str;
			}
			hexString.append(str.toUpperCase());
		}
		return hexString.toString();
	}
}
