/*
 * Holds the ranking response for DoctorRatedAct: the doctor's own score and place, plus every
 * ranked entry.
 */
package com.evmelor.doctor.mycent;

import com.bean.DoctorRank;

import java.util.ArrayList;

/** DoctorRank-- info 类型 */
class Info {
    public String doctorId;
    public String doctorName;
    public String headPhoto;
    public String score;
    public String ranking;
    ArrayList<DoctorRank> list;
}
