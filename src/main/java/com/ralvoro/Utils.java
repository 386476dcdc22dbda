package com.ralvoro;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Small checks and comparisons shared by the screens and presenters.
 */
public class Utils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECKS = "10X98765432";

	/**
	 * An 11-digit mainland mobile number starting 13-19; null gives false.
	 */
	public static boolean isPhoneNo(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	/**
	 * A 15-digit card, or an 18-character one whose last character matches its check code.
	 */
	public static boolean isIDCard(String s) {
		if (s == null || !ID_CARD.matcher(s = s.trim()).matches())
			return false;
		if (s.length() == 15)
			return true;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
		return Character.toUpperCase(s.charAt(17)) == ID_CHECKS.charAt(sum % 11);
	}

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean equ(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Compares the arguments pairwise, (a0, b0, a1, b1, ...); true only when every pair is equal.
	 */
	public static boolean equs(Object... pairs) {
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (!equ(pairs[i], pairs[i + 1]))
				return false;
		}
		return true;
	}

	/**
	 * The text of o, or null for null.
	 */
	public static String valueOf(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * Pixels to scaled pixels, following the user's font scale.
	 */
	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
