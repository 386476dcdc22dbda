package com.bean;

import java.io.Serializable;

/**
 * All fields are strings, so weight and height must be parsed before any arithmetic.
 */
public class FollowPatientnSerializable implements Serializable {
	/**
	 * lastFlupDate String 对应上次访视日期(重点疾病)
	 */
	public String lastFlupDate;
	/**
	 * bloodGrade String 血压分级
	 */
	public String bloodGrade;
	/**
	 * weight String 体重
	 */
	public String weight;
	/**
	 * height String 身高
	 */
	public String height;
	/**
	 * headPhoto String 头像
	 */
	public String headPhoto;
	/**
	 * patientName String 患者名字
	 */
	public String patientName;
	/**
	 * patientId String 患者ID
	 */
	public String patientId;
	/**
	 * namePinyin String String 名字的拼音
	 */
	public String namePinyin;

}
