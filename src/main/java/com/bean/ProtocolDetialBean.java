package com.bean;

import java.util.ArrayList;

/**
 * Unlike Protocol, this class does not implement Serializable, so it cannot be passed where a
 * Serializable is required. It repeats Protocol's fields and adds team and doctor phone numbers.
 */
public class ProtocolDetialBean {
    //协议id
    public String agreementNo;
    //患者id
    public String patientId;
    //身份证号码
    public String identityNo;
    //--姓名
    public String realName;
    //--年龄
    public String age;
    //--性别
    public String sex;
    //手机号码
    public String mobileNo;
    public String tel;
    //电子健康档案号
    public String healthRecordNo;
    //出生日期
    public String birthday;
    //常住地址
    public String curResideAddress;
    //户籍地址
    public String permanentAddress;
    //套餐类型
    public String comboPackageType;
    //监护人名称
    public String guardianName;
    //监护人身份证号码
    public String guardianIdentityNo;
    //签约日期
    public String signedDate;
    //有效期
    public String expiryDate;
    //签约医生编号
    public String signedDoctorNo;
    //签约医生姓名
    public String signedDoctorName;
    //签约编号
    public String signedNo;
    //团队编号
    public String doctorTeamNo;
    //签约状态：0签约中，1签约成功，2解约成功
    public String signedStatus;
    // 是否重点人群：Y，是 N，否
    public String isFocusGroups;
    //解约原因
    public String cancelNotes;
    //重点人群编码，1：老年人，2：高血压，3：糖尿病，4：残障人士，5：孕产妇，6重性精神病，7肺结核
    public ArrayList<String> focusGroupsType;
    //重点人群编码名称
    public String focusGroupsTypeName;

    //团队电话
    public String doctorTeamServicesPhone;
    //督导医生电话
    public String doctorTeamSupervisePhone;
    //有证医生电话
    public String agentDoctorPhone;
    //团队名称
    public String doctorTeamName;
    //有证医生姓名
    public String agentDoctorName;

    //签收医生电话
    public String signedDoctorPhone;


    //  见面医生姓名
    public String witMedFitCrowd;
    /**
     * Like startDate, socSecRecdStatus and relationParty have no description here. Protocol
     * documents the same names.
     */
    public String startDate;
    public String socSecRecdStatus;
    public String relationParty;
}
