package com.bean;

//数据	singleObject	设备信息
//devieType	string	设备类型
//totalNum	string	设备总数
//usedNum	string	已分发数量
//unusedNum	string	未分发数量
public class EquipmentCountBean {
	/**
	 * devieType is spelled as in the list above, and all counts are strings.
	 */
	public String devieType;
	public String totalNum;
	public String usedNum;
	public String unusedNum;
}
