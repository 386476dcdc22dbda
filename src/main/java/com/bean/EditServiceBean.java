package com.bean;

public class EditServiceBean {

	/**
	 * operatingOrgId
	 * 
	 * string，签约服务的操作机构ID operatingDoctorId string，签约服务的操作医生ID
	 * contractServiceId string，签约服务ID
	 * serviceTtemId string，服务项目Id servicePackageId string，服务包Id serviceTime
	 * string，服务时间 remark string，备注说明 serviceDoctorId string ，服务签约医生ID
	 * serviceOrgId string，签约服务的提供机构ID operatingOfficeId string，签约服务的操作科室ID
	 * 
	 */
	public String operatingOrgId;
	public String operatingDoctorId;
	public String contractServiceId;
	/**
	 * serviceOfficeId has no entry in the list above, and serviceTtemId keeps the spelling listed
	 * there.
	 */
	public String serviceOfficeId;
	public String serviceTtemId;
	public String servicePackageId;
	public String serviceTime;
	public String remark;
	public String serviceDoctorId;
	public String serviceOrgId;
	public String operatingOfficeId;
}
