package com.bean;

import java.io.Serializable;

public class TeamNumberBean implements Serializable{

	/**
	 * A plain serializable holder. Every id is kept as a string and is not parsed.
	 */
	public String teamRoleName;//	string	角色名
	public String doctorName;//	string	医生姓名
	public String doctorId;//	string	医生Id
	public String teamRoleId;//	string	团队角色Id
	public String createTime;//	string	创建时间
	public String officeName;//	string	科室名
	public String orgName;//	string	机构名
	public String officeId;//	string	科室Id
	public String orgId;
}
