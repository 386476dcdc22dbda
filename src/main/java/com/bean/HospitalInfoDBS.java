/*
 * Holds one institution entry for a user as a LitePal record that can also be sent through Java
 * serialization. Every field is a string behind plain getters and setters, and hisid starts at "1"
 * unless it is set. Identity rests on hospitalId alone: equals, hashCode and the getUnique
 * condition all use that one field. Two entries that differ only in office, region, duty or names
 * therefore count as the same.
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * @Description:用户机构表
 */
public class HospitalInfoDBS extends DataSupport implements Serializable{
	private String officeId;
	private String hospitalName;
    private String hospitalId;
    private String hospitalType;
    private String hospitalRegion;
    private String hospitalRegionName;
    private String official_duty_name;
    private String role_type_name;
    private String technology_level_name;
    private String employee_number;
    private String officeName;
    private String hisid="1";
    
    /**
     * Mixes only hospitalId into the usual 31-based formula, so the hash matches equals. A null id
     * gives 31*1+0 = 31, and a non-null id gives 31 plus its string hash.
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
		HospitalInfoDBS other = (HospitalInfoDBS) obj;
		if (hospitalId == null) {
			if (other.hospitalId != null)
				return false;
		} else if (!hospitalId.equals(other.hospitalId))
			return false;
		return true;
	}

    /**
     * Returns a condition with one placeholder followed by its argument, both taken from
     * hospitalId. When the id is null, the argument element is null.
     */
    @Override
    public String[] getUnique() {
    	return new String[]{"hospitalId = ?",hospitalId};
    }

	public String getHospitalId() {
		return hospitalId;
	}

	/**
	 * Changing the id changes equality, the hash and the unique condition at once. Do not call it
	 * while the object sits in a HashSet or is a HashMap key, or the entry can no longer be found.
	 */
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

	public void setHisid(String hisid) {
		this.hisid = hisid;
	}
}
