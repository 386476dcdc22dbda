package com.bean;

import java.io.Serializable;

/**
 * Doctor profile with every field, birthday included, held as a string.
 */
public class HealthCareDoctorSerializable implements Serializable {
	public String birthday;//生日
	public String mobileNo;//手机号码
	public String sex;//	性别
	public String doctorId;//id
	public String headPhoto;//头像
	public String majorLevel;//	string	专责level
	public String doctorName;//医生名称
}
