/*
 * Pairs a doctor team's number with its alias.
 */
package com.bean;

public class Team {

	public String doctorTeamAlias;
	public String doctorTeamNo;
}
