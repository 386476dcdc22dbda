/*
 * Describes a doctor team's regions, organisation, service packages and agent doctor as strings,
 * plus a list of TeamNumberBean entries.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class MyTeamBean implements Serializable{
	    public String doctorTeamNo,regionCodes, jionTime, teamCount,regionNames, 
	    				doctorTeamIntroduction,doctorTeamAlias,
	    				managerOrgId, servicePackageIds,agentDoctorId,
	    				managerOrgName,servicePackageNames ,agentDoctorName;
	    public List<TeamNumberBean> list;
}
