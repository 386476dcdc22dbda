package com.bean;

import java.io.Serializable;

/**
 * Code fields such as flupType and type hold numeric codes as strings, so compare them with
 * equals, not ==.
 */
public class FollowRecordSerializable implements Serializable {
	/**
	 * flupClassify String 随访分类(1空腹 2餐后)
	 */
	public String flupClassify;
	/**
	 * flupDate String 随访日期
	 */
	public String flupDate;
	/**
	 * flupType String 随访类型(1电话 2面询 4门诊)
	 */
	public String flupType;
	/**
	 * type String 血压、血糖随访类型 0血压随访 1血糖随访 2血脂随访 3运动随访 4饮食随访 5用药随访
	 */
	public String type;
	public String behavior;
	public String shr;
	public String dia;

	public String gluTime;
	/**
	 * 血糖值（单位：mmol/L）长度：21（8,13）
	 */
	public String glyx;
	/**
	 * 医生名称
	 */
	public String doctorName;
	/**
	 * 病人名称
	 */
	public String patientName;
	public String flupId;
}
