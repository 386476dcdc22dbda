/*
 * Holds the fields of a signing agreement: the patient, guardian, contacts, doctor team, service
 * packages and validity period. focusGroupsType is the only list, and it sits beside the
 * isFocusGroups flag. servicePackageIds is one string, not a list.
 */
package com.bean;

import java.util.ArrayList;

public class SignedBean {

	public String patientId;
	public String isFocusGroups;
	public String permanentAddress;
	public String operatingOrgId;
	public ArrayList<String> focusGroupsType;
	public String servicePackageIds;
	public String doctorTeamNo;
	public String operatingOfficeId;
	public String expiryTime;
	public String signedDoctorNo;
	public String signedDoctorName;
	public String guardianName;
	public String guardianIdentityNo;
	public String relationParty;
	public String agreementNo;
	public String startTime;
	public String mobileNo;
	public String tel;
	public String curResideAddress;
	public String witMedFitCrowd;
	public String operatingDoctorId;
	public String patientName;
	public String identityNo;
	public String healthRecordNo;
}
