/*
 * Pairs a doctorId with a list of HospitalInfo entries, both as unchecked public fields.
 */
package com.bean;

import java.util.ArrayList;

// 用户详情
public class LoginInfo {
    public String doctorId;
    public ArrayList<HospitalInfo> list;


}
