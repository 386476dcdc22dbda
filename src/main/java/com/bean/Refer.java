/*
 * Holds one referral as strings, with getters that turn the sex code and the age into display
 * text.
 */
package com.bean;

import java.io.Serializable;

public class Refer implements Serializable{

	public String id;
	public String name;
	public String sex;
	public String age;
	public String applyTime;
	public String referralReason;
	public String referralHospital;
	public String result;
	public String referralWay;
	public String referralName;
	public String diseaseDiagnosis;
	
	public String getSex()
	{
		// Only "1" maps to 男; any other value, null included, gives 女.
		if (sex != null) {
			if (sex.equals("1")) {
				return "男";
			}
		}
		return "女";
	}
	
	public String getAge(){
		// A null age gives "null岁".
		return age+ "岁";
	}
}
