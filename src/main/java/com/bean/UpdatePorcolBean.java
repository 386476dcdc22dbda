/*
 * Holds the editable fields of a signing agreement. It mirrors SignedBean but adds signedNo and
 * drops the doctor, package and date fields. focusGroupsType is the only list.
 */
package com.bean;

import java.util.ArrayList;

public class UpdatePorcolBean {

	public String operatingDoctorId;
	public String permanentAddress;
	public String operatingOfficeId;
	public String guardianIdentityNo;
	public String signedNo;
	public String tel;
	public String patientId;
	public String healthRecordNo;
	public String agreementNo;
	public String mobileNo;
	public String patientName;
	public String isFocusGroups;
	public String witMedFitCrowd;
	public String relationParty;
	public String guardianName;
	public String curResideAddress;
	public String operatingOrgId;
	public ArrayList<String> focusGroupsType;
}
