/*
 * Persists hospital and office details through LitePal. The unique condition uses hisid, while
 * equals and hashCode use hospitalId. hisid defaults to "1" and HospitalInfo never sets it, so
 * every instance that keeps the default gives the same unique condition. Instances with different
 * hospitals therefore share one key unless setHisid is called first.
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class HospitalInfoDB extends DataSupport implements Serializable {
	/**
	 * Defaults to "1" for every new instance. It is the only field behind getUnique, and the
	 * HospitalInfo conversion methods leave it untouched.
	 */
	private String hisid = "1";// 唯一
	private String hospitalId;// string 所属公司 hospitalId
	private String hospitalName;// string 所属机构 hospitalName
	private String officeId;// string 所属科室 officeId
	private String hospitalType;// string 用户级别 hospitalType
	private String hospitalRegion;
	private String hospitalRegionName;
	private String official_duty_name;// 医生/护士姓名
	private String role_type_name;// 身份
	private String technology_level_name;// 医生/护士职称名称
	private String officeName;// 科室名称
	private String employee_number;// 职工号

	/**
	 * Like equals, this looks only at hospitalId and ignores hisid, so two rows that differ only
	 * in hisid count as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((hospitalId == null) ? 0 : hospitalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HospitalInfoDB other = (HospitalInfoDB) obj;
		// A null hospitalId is equal only to another null hospitalId.
		if (hospitalId == null) {
			if (other.hospitalId != null)
				return false;
		} else if (!hospitalId.equals(other.hospitalId))
			return false;
		return true;
	}

	@Override
	public String[] getUnique() {
		// Selects the stored row by hisid rather than hospitalId. Saving two beans that both keep
		// the default "1" therefore addresses the same row, even when their hospitals differ.
		return new String[] { "hisid = ?", hisid };
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getOfficeId() {
		return officeId;
	}

	public void setOfficeId(String officeId) {
		this.officeId = officeId;
	}

	public String getHospitalType() {
		return hospitalType;
	}

	public void setHospitalType(String hospitalType) {
		this.hospitalType = hospitalType;
	}

	public String getHospitalRegion() {
		return hospitalRegion;
	}

	public void setHospitalRegion(String hospitalRegion) {
		this.hospitalRegion = hospitalRegion;
	}

	public String getHospitalRegionName() {
		return hospitalRegionName;
	}

	public void setHospitalRegionName(String hospitalRegionName) {
		this.hospitalRegionName = hospitalRegionName;
	}

	public String getOfficial_duty_name() {
		return official_duty_name;
	}

	public void setOfficial_duty_name(String official_duty_name) {
		this.official_duty_name = official_duty_name;
	}

	public String getRole_type_name() {
		return role_type_name;
	}

	public void setRole_type_name(String role_type_name) {
		this.role_type_name = role_type_name;
	}

	public String getTechnology_level_name() {
		return technology_level_name;
	}

	public void setTechnology_level_name(String technology_level_name) {
		this.technology_level_name = technology_level_name;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getEmployee_number() {
		return employee_number;
	}

	public void setEmployee_number(String employee_number) {
		this.employee_number = employee_number;
	}

	public String getHisid() {
		return hisid;
	}

	/**
	 * Giving each instance a distinct hisid is what lets them have separate unique keys, because
	 * the default is shared.
	 */
	public void setHisid(String hisid) {
		this.hisid = hisid;
	}

}
