/*
 * String-only record of a report: id, creation time, type code and name, and the reporting
 * hospital's and doctor's ids and names.
 */
package com.bean;

public class AppraisalReportBean {
    public String id;
    public String create_time;
    public String type;
    public String type_name;
    public String report_hospital_bid;
    public String report_hospital_name;
    public String report_doctor_bid;
    public String report_doctor_name;
}
