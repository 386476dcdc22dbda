/*
 * Only areaId can be set. The getters return the raw server values, while toSex, toBirthday and
 * getDiseaseTypeName turn the coded sex, date and disease flags into display text.
 */
package com.bean;

import com.ralvoro.FormatUtils;

import java.io.Serializable;

/**
 * 患者基本资料(C014)。字段名即服务器的参数名，EditPatientP 以 setArgs 整体回传。
 */
public class PatientInfo implements Serializable {
	private String patientId;
	private String headPhoto;
	private String realName;
	private String sex;// 1男 2女
	private String birthday;// yyyyMMdd
	private String height;
	private String weight;
	private String mobileNo;
	private String areaId;
	private String regionName;
	private String diseaseType;// 16位标志, 同 AddUserAct

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getRealName() {
		return realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	public String toSex() {
		// Any value other than "1" or "2", null included, shows 未填.
		return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未填";
	}

	/**
	 * yyyyMMdd 转为 yyyy-MM-dd, 无生日时为 ""
	 */
	public String toBirthday() {
		// Checking for null and empty here keeps FormatUtils from ever seeing a missing birthday.
		if (birthday == null || birthday.isEmpty())
			return "";
		// For example, "19800512" becomes "1980-05-12".
		return FormatUtils.formatDate("yyyyMMdd", "yyyy-MM-dd", birthday);
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getDiseaseType() {
		return diseaseType;
	}

	public String getPatientId() {
		return patientId;
	}

	/**
	 * "慢病类型:" 加上所选慢病, 如 "慢病类型:高血压,糖尿病"
	 */
	public String getDiseaseTypeName() {
		// The decoding of the flag string is left entirely to UserSelectFra.getValue, so any
		// change to its flag order also changes this text.
		return com.evmelor.doctor.UserSelectFra.getValue(diseaseType);
	}
}
