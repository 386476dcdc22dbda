/*
 * Serializable leaderboard row: ranking, doctor id and name, score and photo, all kept as strings.
 */
package com.bean;

import java.io.Serializable;

public class DoctorRank implements Serializable {

    public String ranking;
    public String doctorId;
    public String doctorName;
    public String score;
    public String headPhoto;
}
