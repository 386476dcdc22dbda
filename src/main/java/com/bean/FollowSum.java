package com.bean;

//	数据	singleObject	数据统计结果集
//	totalNum	string	任务总数量
//	highRiskNum	string	高危未管理人数
//	lowRiskNum	string	低危未管理人数

public class FollowSum {
	public String totalNum;
	public String highRiskNum;
	/**
	 * middleRiskNum and higherRiskNum are not in the field list above.
	 */
	public String middleRiskNum;
	public String lowRiskNum;
	public String higherRiskNum;
	
}
