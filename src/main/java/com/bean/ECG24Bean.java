package com.bean;

//24 小时动态 Holter 报告的时间轴分析
public class ECG24Bean {
	/**
	 * ecgType	string
	 * 心电类型
	 */
	public String ecgType;

	/**
	 * takeLength	string
	 * 心电时间长度
	 */
	public String takeLength;
	/**
	 * takeTime	string		2009-03-15 08:25:22
	 */
	public String takeTime;
	/**
	 * All values, including length and time, are kept as plain strings.
	 */
	public String fileId;
	public String result;
}
