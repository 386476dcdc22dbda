package com.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable flat record of a signed agreement and its patient. Dates, codes and statuses are
 * all strings.
 */
public class Protocol implements Serializable {
    public String patientId;
    public String realName;//真实姓名
    public String sex;//性别
    public String headPhoto;// 头像URL
    public String birthday;//出生日期
    public String age;//年龄
    public String mobileNo;//手机号
    public String tel;  //固定电话
    public String  curResideAddress;//常住地址
    public String permanentAddress;//户籍地址

    public String signedNo;//协议ID
    public String signedDate;//签约日期
    public String expiryDate;//有效期
    public String doctorTeamNo;//团队ID
    public String signedStatus;//签约状态 1,2,3
    public String startDate;
    public String socSecRecdStatus;//社保参保情况
    public String identityNo;//身份证号码(患者本人)
    public String guardianName;//监护人姓名
    public String guardianIdentityNo;//监护人身份证号码
    public String signedDoctorNo;//签约医生编号
    public String signedDoctorName;//签约医生
    public String comboPackageType;//套餐类型


    public String cancelNotes;//解约原因
    public String focusGroupsTypeName;//重点人群类型名称
    public String healthRecordNo;//电子健康档案号
    public String agreementNo;//老年人档案号
    public String relationParty;//监护人与患者本人关系：1，监护人 2，董事 3，亲属 4，其他
    /**
     * Holds focus-group codes. isFocusGroups is a separate Y/N field and focusGroupsTypeName a
     * separate string, and neither is derived from this list.
     */
    public  ArrayList<String> focusGroupsType;//重点人群类型
    public String isFocusGroups ;//是否重点人群：Y，是 N，否
}
