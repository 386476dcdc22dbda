/*
 * Holds one task for a patient and doctor, with its type and finish time.
 */
package com.bean;

public class TaskBean {

	public String doctorId;
	public String finishTime;
	public String patientId;
	public String patientName;
	public String taskId;
	public String type;
	public String typeNo;
	public String hospitalId;
	public String headPhoto;
}
