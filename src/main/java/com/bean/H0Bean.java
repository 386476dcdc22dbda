package com.bean;

import java.io.Serializable;

/**
 * 家族史（字符集W）	H0 心脏病家族史	id	   	描述

	00	  	父母
	01	  	父母日期

 */
public class H0Bean implements Serializable{
	public String code;
	public String date;
	/**
	 * Pairs a family-history code with a date. getName scans GetValue.Data0 from the end, so the
	 * last matching pair wins. It returns an empty string when nothing matches.
	 */
	public String name() {
		return getName(code);
	}
	public static String getName(String code) {
		for (int i = GetValue.Data0.size() - 1 ; i >=0; i--) {
			if(GetValue.Data0.get(i).first.equals(code)) {
				return GetValue.Data0.get(i).second;
			}
		}
		return "";
	}

}
