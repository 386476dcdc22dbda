package com.bean;

import java.io.Serializable;

public class FollowRecordBean implements Serializable {
	public String doctorName;
	public String patientName;
	public String flupDate;
	/**
	 * flupType String 随访类型(1电话 2面询 4门诊)
	 */
	public String flupType;
	public String flupClassify;
	/**
	 * 体动
	 */
	public String behavior;
	/**
	 * 心率
	 */
	public String shr;
	public String dia;
}
