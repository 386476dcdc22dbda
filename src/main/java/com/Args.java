/*
 * Holds the string keys that Configs uses to read and write values in Cache. Several are prefixes
 * that Configs extends with a hospital/server tag or a team id before use.
 */
package com;

public class Args {
	
	public static final String HUAW_Name = "huawi";
	
	/**
	 * 团队代码
	 */
	public static final String DOC_NO = "DocNO";
	/**
	 * 团队名字
	 */
	public static final String DOC_Name = "DocName";
	
	/**
	 * 用户代码
	 */
	public static final String USER_NO = "UserNO";
	public static final String USER = "User";
	
	/**
	 * 设备
	 */
	public static final String EQU_LIST = "EquLists";
	public static final String SERVICE_INFO = "ServiceInfo";
	public static final String HOSPITAL_INFO = "HospitalInfo";
	
	public static final String HOSPITAL_INFOS = "HospitalInfos";
	
	/**
	 * 医生编号
	 */
	public static final String DOCTOR_ID = "DoctorId";
	/***
	 * 医生姓名
	 */
	public static final String DOCTOR_NAME = "DoctorName";
	public static final String USER_LIST = "UserList";
	/**
	 * (团队)医生列表
	 */
	public static final String Doctor_LIST = "UserList";
	/**
	 * 团队列表
	 * */
	public static final String Team_LIST = "TeamList";
}
