package com.bean;

import java.io.Serializable;

/**
 * 糖尿病史（字符集W）	H1 糖尿病	id	   	描述

	00	  	糖尿病史	
	01	  	应用胰岛素
	99  		无

 */
public class H1Bean implements Serializable {
	public String code;
	public String date;
	/**
	 * Looks code up in GetValue.Data1 from the last entry backward, so with duplicate keys the
	 * later pair's text is used. It returns an empty string when there is no match.
	 */
	public String name() {
		return getName(code);
	}

	public static String getName(String code) {
		for (int i = GetValue.Data1.size() - 1; i >= 0; i--) {
			if (GetValue.Data1.get(i).first.equals(code)) {
				return GetValue.Data1.get(i).second;
			}
		}
		return "";
	}
}
