/*
 * Consultation request record. It holds patient identity and body data; target and source
 * hospital, office and doctor; consultation name, purposes, tentative diagnosis and summary; and
 * the consultation time, apply time and task level, all as strings. Six history lists carry the
 * related patient histories, and list holds FileBean items.
 */
package com.bean;

import java.util.List;

public class ConsultaRecordBean {
    public String patientId;
    public String patientName;
    public String age;
    public String sex;
    public String birthday;
    public String permanentAddress;
    public String mobileNo;
    public String married;
    public String height;
    public String weight;

    public String targetHospitalId;
    public String targetHospitalName;
    public String targetOfficeId;
    public String targetOfficeName;
    public String targetDoctorId;
    public String targetDoctorName;

    public String sourceHospitalId;
    public String sourceHospitalName;
    public String sourceOfficeId;
    public String sourceOfficeName;
    public String sourceDoctorId;
    public String sourceDoctorName;
    public String consultationTime;

    public String consultationName;
    public String purposes;
    public String tentativeDiagnosis;
    public String summary;

    public String applyTime;
    public String taskLevel;

    /**
     * All six history lists share the DiseaseHistoryBean element type, so entries are told apart
     * only by the list that holds them.
     */
    public List<DiseaseHistoryBean> diseaseHisList;
    public List<DiseaseHistoryBean> traumaHisList;
    public List<DiseaseHistoryBean> transfusionHisList;
    public List<DiseaseHistoryBean> allergyHisList;
    public List<DiseaseHistoryBean> deformityHisList;
    public List<DiseaseHistoryBean> fhxHisList;

    public List<FileBean> list;// 病历的ids
}
