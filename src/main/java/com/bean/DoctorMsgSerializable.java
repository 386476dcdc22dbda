/*
 * Serializable summary of a doctor conversation and its last message. create builds a User with
 * only patientId and patientName copied, and compareTo orders the latest lastTime first by string
 * comparison.
 */
package com.bean;

import java.io.Serializable;

public class DoctorMsgSerializable implements Serializable ,Comparable<DoctorMsgSerializable>{

    public String doctorId;
    public String doctorName;
    public String doctorTitle;
    public String headPhoto;
    public String lastContent;
    public String lastTime;
    public String patientName;
    public String patientId;


    public User create() {
        User user = new User();
        user.patientId = patientId;
        user.patientName = patientName;
        return user;
    }
    @Override
    public int compareTo(DoctorMsgSerializable another) {
        return another.lastTime.compareTo(lastTime);
    }
}
