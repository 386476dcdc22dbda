/*
 * Holds one doctor's name, role, office and organisation as serializable strings.
 */
package com.bean;

import java.io.Serializable;

public class SignDoctorBean implements Serializable{

	public String doctorId;
	public String createTime;
	public String doctorName;
	public String officeName;
	public String teamRoleName;
	public String orgName;
	public String orgId;
	public String officeId;
}
