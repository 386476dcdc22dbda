/*
 * Checks a 15- or 18-character ID number rule by rule, and reads the age from it. The validator
 * stops at the first failed rule, in this order: length, digits, birth date, region code and, for
 * 18 characters, the check character. birthday supplies the date string to both methods.
 */
package com.evmelor.doctor.signed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验: 长度、数字、出生日期、省份编码和 18 位号码的校验码。
 */
public class IDCardValidate {
	/**
	 * The leading and trailing commas make contains match whole two-digit codes only: ",11,"
	 * matches, but a lone "1" cannot.
	 */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * Indexed by the weighted digit sum modulo 11, so a remainder of 2 requires X and a remainder
	 * of 0 requires 1.
	 */
	private static final String CHECKS = "10X98765432";

	/**
	 * 有效时返回 "", 否则返回错误说明
	 */
	public static String IDCardValidate(String idStr) throws ParseException {
		if (idStr == null || idStr.trim().isEmpty())
			return "身份证号码不能为空";
		// Upper-casing lets a lowercase x pass as the check character.
		String id = idStr.trim().toUpperCase(Locale.ROOT);
		if (id.length() != 15 && id.length() != 18)
			return "身份证号码长度应该为15位或18位";
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+"))
			return "身份证15位号码都应为数字;18位号码除最后一位外都应为数字";
		String birth = birthday(id);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
		// Strict parsing rejects a date such as 19990230 instead of rolling it over into March.
		f.setLenient(false);
		Date date;
		try {
			date = f.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		Calendar now = Calendar.getInstance();
		if (date.after(now.getTime()) || now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4)) > 150)
			return "身份证生日不在有效范围";
		if (!PROVINCES.contains("," + id.substring(0, 2) + ","))
			return "身份证地区编码错误";
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++)
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			if (CHECKS.charAt(sum % 11) != id.charAt(17))
				return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}

	/**
	 * 身份证上的周岁; 号码无法取出生日期时返回 -1
	 */
	public static int getAge(String idStr) {
		if (idStr == null)
			return -1;
		String id = idStr.trim();
		if ((id.length() != 15 && id.length() != 18) || !id.substring(0, id.length() - 1).matches("\\d+"))
			return -1;
		String birth = birthday(id);
		Calendar now = Calendar.getInstance();
		int y = Integer.parseInt(birth.substring(0, 4)), md = Integer.parseInt(birth.substring(4));
		int age = now.get(Calendar.YEAR) - y;
		// Compares month and day as MMDD numbers. For a birthday of 0315, today 04-02 gives 402,
		// not below 315, so no year is subtracted; on 03-14 one is.
		if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md)
			age--;
		return age;
	}

	private static String birthday(String id) {
		// A 15-character number holds a two-digit year at index 6, read as 19xx, so six digits
		// there become 19yyMMdd.
		return id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
	}
}
