/*
 * Pairs an allergy-history code with a date. getName scans GetValue.Data6 from the end, returning
 * the last matching text or an empty string.
 */
package com.bean;

import java.io.Serializable;

/**
 * 过敏史（字符集W）	H6 过敏史	id	   	描述

	00		过敏史				
	date
 */
public class H6Bean implements Serializable {

	public String code;
	public String date;

	public String name() {
		return getName(code);
	}

	public static String getName(String code) {
		for (int i = GetValue.Data6.size() - 1; i >= 0; i--) {
			if (GetValue.Data6.get(i).first.equals(code)) {
				return GetValue.Data6.get(i).second;
			}
		}
		return "";
	}
}
