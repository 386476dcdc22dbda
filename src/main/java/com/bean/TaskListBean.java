/*
 * Holds one measurement task as serializable strings. The only logic builds a device label from
 * the type name, the device name and the tail of the serial number.
 */
package com.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TaskListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String memo;// 备注
	public String age;
	public String times;// 测量次数
	public String checkItemPid;// 测量项目父id
	public String endDate;// 结束时间
	public String temperature;
	public String deviceTypeName;// 设备类型名
	public String deviceSerialNo;
	public String realStartDate;// 开始测量时间
	public String createTime;
	public String checkType;// 测量项目类型
	public String realEndDate;// 实际测量时间
	public String officeId;// 科室id
	public String deviceId;// 设备id
	public String checkItemId;// 检查id
	public String status;// 状态
	public String checkTypeDesc;// 测量项目名称
	public String doctorId;
	public String patientId;// 患者id
	public String patientName;// 患者姓名
	public String startDate;// 开始时间
	public String deviceName;
	public String deviceType;
	/**
	 * Kept beside times, so the progress of a task is the pair of both strings.
	 */
	public String realTimes;// 已测量次数
	public String doctorName;// 医生名称

	/**
	 * Returns null when deviceTypeName or deviceName is null, and returns deviceName unchanged if
	 * it already holds ")". Otherwise it builds type(name_suffix), where the suffix is the last
	 * four characters of a serial longer than four, or else the whole serial. For example "BP",
	 * "Meter" and "SN123456" give "BP(Meter_3456)". A null serial gives "BP(Meter_null)", and an
	 * empty one gives "BP(Meter_)".
	 */
	public String getDevName() {
		String name = null;
		if (deviceTypeName == null) {
			return null;
		}
		if (deviceName == null) {
			return null;
		}
		if (deviceName.contains(")")) {
			return deviceName;
		}

		String postfix = deviceSerialNo;

		if (!TextUtils.isEmpty(postfix) && deviceSerialNo.length() > 4) {
			postfix = deviceSerialNo.substring(deviceSerialNo.length() - 4, deviceSerialNo.length());
		}
		name = deviceTypeName + "(" + deviceName + "_" + postfix + ")";
		return name;
	}
}
