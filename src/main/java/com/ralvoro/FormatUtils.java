package com.ralvoro;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number and date conversions that never throw: a bad input gives the default.
 */
public class FormatUtils {
	public static final String DEFAULT_DATE = "yyyy-MM-dd HH:mm";

	/**
	 * Surrounding blanks are ignored; null or unparsable text gives def. For example, " 12 " gives
	 * 12 and "abc" gives def.
	 */
	public static int toInteger(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static float toFloat(String s, float def) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * DecimalFormat pattern, e.g. ("#.##", 3.14159) gives "3.14".
	 */
	public static String formatDouble(String pattern, double d) {
		return new DecimalFormat(pattern).format(d);
	}

	/**
	 * The current time in pattern.
	 */
	public static String formatDate(String pattern) {
		return formatDate(pattern, new Date());
	}

	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Re-formats value from one pattern to another, e.g. ("yyyy-MM-dd HH:mm:ss", "HH:mm",
	 * "2017-05-01 08:30:00") gives "08:30". Text that does not parse is returned unchanged.
	 */
	public static String formatDate(String from, String to, String value) {
		try {
			return formatDate(to, new SimpleDateFormat(from, Locale.getDefault()).parse(value));
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Parses value in the default pattern "yyyy-MM-dd HH:mm".
	 */
	public static Date parse(String value) {
		return parse(DEFAULT_DATE, value);
	}

	/**
	 * Never returns null: text that does not parse gives the current time. Callers pass either
	 * (pattern, value) or (value, pattern), so the swapped order is tried when the first fails.
	 */
	public static Date parse(String pattern, String value) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
		} catch (Exception e) {
		}
		try {
			return new SimpleDateFormat(value, Locale.getDefault()).parse(pattern);
		} catch (Exception e) {
		}
		return new Date();
	}

	/**
	 * Joins the parts with no separator and skips nulls, e.g. (60, '-', 90, "bpm") gives
	 * "60-90bpm".
	 */
	public static String toString(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			if (o != null)
				sb.append(o);
		}
		return sb.toString();
	}
}
