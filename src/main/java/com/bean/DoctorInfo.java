/*
 * Serializable doctor profile: id, name, gender, photo, mobile number and login id, all kept as
 * strings.
 */
package com.bean;

import java.io.Serializable;

public class DoctorInfo implements Serializable{
    public String doctorId;
    public String doctorName;
    public String gender;
    public String headPhoto;
    public String mobileNo;
    public String loginId;
}
