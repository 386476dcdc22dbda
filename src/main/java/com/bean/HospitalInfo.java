/*
 * Carries a user's hospital and office details as public fields, with identity based only on
 * hospitalId. Its create methods copy all eleven fields into a new HospitalInfoDB or
 * HospitalInfoDBS. Its create overloads with an argument copy the same eleven fields back into
 * this instance. Adding a field means changing all four copy methods.
 */
package com.bean;

import java.io.Serializable;

public class HospitalInfo implements Serializable {
	public String hospitalId;
	public String hospitalName;
	public String officeId;
	public String hospitalType;
	public String hospitalRegion;
	public String hospitalRegionName;
	public String official_duty_name;
	public String role_type_name;
	public String technology_level_name;
	public String officeName;
	public String employee_number;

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
		HospitalInfo other = (HospitalInfo) obj;
		// A null hospitalId is equal only to another null hospitalId.
		if (hospitalId == null) {
			if (other.hospitalId != null)
				return false;
		} else if (!hospitalId.equals(other.hospitalId))
			return false;
		return true;
	}

	/**
	 * hisid is not copied, so the new HospitalInfoDB keeps its default hisid of "1".
	 */
	public HospitalInfoDB create() {
		HospitalInfoDB db = new HospitalInfoDB();
		db.setEmployee_number(employee_number);
		db.setHospitalId(hospitalId);
		db.setHospitalName(hospitalName);
		db.setHospitalRegion(hospitalRegion);
		db.setHospitalRegionName(hospitalRegionName);
		db.setHospitalType(hospitalType);
		db.setOfficeId(officeId);
		db.setOfficeName(officeName);
		db.setOfficial_duty_name(official_duty_name);
		db.setRole_type_name(role_type_name);
		db.setTechnology_level_name(technology_level_name);
		return db;
	}
	public HospitalInfoDBS createS() {
		HospitalInfoDBS db = new HospitalInfoDBS();
		db.setEmployee_number(employee_number);
		db.setHospitalId(hospitalId);
		db.setHospitalName(hospitalName);
		db.setHospitalRegion(hospitalRegion);
		db.setHospitalRegionName(hospitalRegionName);
		db.setHospitalType(hospitalType);
		db.setOfficeId(officeId);
		db.setOfficeName(officeName);
		db.setOfficial_duty_name(official_duty_name);
		db.setRole_type_name(role_type_name);
		db.setTechnology_level_name(technology_level_name);
		return db;
	}

	/**
	 * Overwrites this object's fields in place and returns this, not a fresh instance, so callers
	 * holding the same reference see the change.
	 */
	public HospitalInfo create(HospitalInfoDB db) {
		employee_number = db.getEmployee_number();
		hospitalId = db.getHospitalId();
		hospitalName = db.getHospitalName();
		hospitalRegion = db.getHospitalRegion();
		hospitalRegionName = db.getHospitalRegionName();
		hospitalType = db.getHospitalType();
		officeId = db.getOfficeId();
		officeName = db.getOfficeName();
		official_duty_name = db.getOfficial_duty_name();
		role_type_name = db.getRole_type_name();
		technology_level_name = db.getTechnology_level_name();
		return this;
	}
	public HospitalInfo create(HospitalInfoDBS db) {
		employee_number = db.getEmployee_number();
		hospitalId = db.getHospitalId();
		hospitalName = db.getHospitalName();
		hospitalRegion = db.getHospitalRegion();
		hospitalRegionName = db.getHospitalRegionName();
		hospitalType = db.getHospitalType();
		officeId = db.getOfficeId();
		officeName = db.getOfficeName();
		official_duty_name = db.getOfficial_duty_name();
		role_type_name = db.getRole_type_name();
		technology_level_name = db.getTechnology_level_name();
		return this;
	}
}
