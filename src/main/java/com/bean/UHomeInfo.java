package com.bean;

/**
 * 会员首页信息
 */
public class UHomeInfo {
	/**
	 * Every field is a string as received, and nothing here parses or checks it.
	 */
	public String disabilityType;// 残障类型
	public String isMedicalPension;// 是否重点关注对象
	public String personCategory;// 人群分类
	public String managementLevel;// 管理级别
	public String riskStratification;// 分层
	public String strokePiskPro;// 缺血性卒中
	public String icvdPiskPro;// 脑出血
	public String bpLevel;// 血压
}
