/*
 * Serializable pair holding a doctor team's alias and its number.
 */
package com.bean;

import java.io.Serializable;

public class DoctorTeamBean implements Serializable {
    public String doctorTeamAlias;
    public String doctorTeamNo;
}
