/*
 * Carries one service record as public strings with no logic. It names the member, the service
 * item and its package, the doctor team, and the doctor, office and organisation that delivered
 * the service. The operating ids and names record a separate doctor, office and organisation.
 */
package com.bean;

import java.io.Serializable;

/**
 * 服务记录bean
 */
public class ServiceRecord implements Serializable {

    public String remark;
    public String serviceDoctorName;
    public String doctorTeamNo;
    /**
     * The operating fields are separate from the service fields, so both sides are kept even when
     * they name the same doctor or organisation.
     */
    public String operatingDoctorId;
    public String serviceOfficeId;
    public String operatingOrgId;
    public String serviceDoctorId;
    public String serviceOrgName;
    public String serviceItemId;
    public String serviceOrgId;
    public String memberCertNo;
    public String operatingOrgName;
    public String operatingDoctorName;
    public String servicePackageId;
    public String operatingOfficeId;
    public String serviceTime;
    public String contractServiceId;
    public String serviceItemName;
    public String memberPhone;
    public String createTime;
    public String servicePackageName;
    public String doctorTeamAlias;
    public String signedNo;
    public String serviceType;
    public String patientId;
    public String memberName;
}
