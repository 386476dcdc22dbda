/*
 * Holds one signed patient's summary as serializable strings, including the signing date and
 * package type.
 */
package com.bean;

import java.io.Serializable;

public class SignPatientBean implements Serializable{

	public String age;
	public String patientName;
	public String signedDate;
	public String identityNo;
	public String signedNo;// 签约编号
	public String patientId;
	public String sex;
	public String headPhoto;
	public String regionName;
	public String comboPackageType;
}
