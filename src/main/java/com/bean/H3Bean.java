package com.bean;

import java.io.Serializable;

/**
 * 创伤史（字符集W）	H3 创伤史	id	   	描述

	00		创伤				
	date
 */
public class H3Bean implements Serializable {

	/**
	 * No code lookup here, unlike H0Bean; traumaName is stored directly.
	 */
	public String traumaName;

	public String code;
	public String date;
}
