/*
 * Holds a doctor's work counts and score as public strings, serializable so the whole object can
 * be passed along or stored as one value.
 */
package com.bean;

import java.io.Serializable;

public class DoctorWorkSerializable implements Serializable {
	/**
	 * 诊段
	 */
	public String checkNum;
	/**
	 * 远程分析
	 */
	public String remoteAnalysisNum;
	/**
	 * 复查
	 */
	public String reDiagnosedNum;
	/**
	 * 新诊断
	 */
	public String newlyDiagnosedNum;
	/**
	 * 随访
	 */
	public String flupNum;
	/**
	 * 任务分析
	 */
	public String taskAnalysisNum;
	/**
	 * 积分
	 */
	public String score;
}
