package com.bean;

import java.io.Serializable;

/**
 * 
 * 输血史（字符集W）	H4 输血史	id	   	被定义描述

	00	  	全血	
	01	  	输血原因

 */
public class H4Bean implements Serializable {

	/**
	 * <name>code</name> <nameCn>请输入</nameCn> <nameEn>Paramers</nameEn>
	 * <MaxLength>32</MaxLength> </elem> <elem> <type>01</type>
	 * <name>wholeBlood</name> <nameCn>全血</nameCn> <nameEn>清醒</nameEn>
	 * <MaxLength>32</MaxLength> </elem> <elem> <type>01</type>
	 * <name>bloodTransfCause</name> <nameCn>输血原因</nameCn> <nameEn>输血原因</nameEn>
	 * <MaxLength>32</MaxLength> </elem> <elem> <type>00</type>
	 * <name>date</name> <nameCn>输入原因</nameCn> <nameEn>输入原因</nameEn>
	 * <MaxLength>32</MaxLength> </elem>
	 */
	public String code; // :"",//键
	public String date; // :"",//值
	public String wholeBlood; // :"",//键
	public String bloodTransfCause; // :"",//值

	/**
	 * Resolves code through GetValue.Data4. A null or unknown code yields an empty string, not
	 * null.
	 */
	public String name() {
		return getName(code);
	}

	public static String getName(String code) {
		// Backward scan: when a code appears twice, the later entry in Data4 is returned.
		for (int i = GetValue.Data4.size() - 1; i >= 0; i--) {
			if (GetValue.Data4.get(i).first.equals(code)) {
				return GetValue.Data4.get(i).second;
			}
		}
		return "";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWholeBlood() {
		return wholeBlood;
	}

	public void setWholeBlood(String wholeBlood) {
		this.wholeBlood = wholeBlood;
	}

	public String getBloodTransfCause() {
		return bloodTransfCause;
	}

	public void setBloodTransfCause(String bloodTransfCause) {
		this.bloodTransfCause = bloodTransfCause;
	}

}
