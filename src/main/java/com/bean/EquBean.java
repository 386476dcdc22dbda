package com.bean;

import java.io.Serializable;

public class EquBean implements Serializable {
	private static final long serialVersionUID = 1L;
//	deviceType	string	 设备类型	否	心电仪
//	deviceId	string	  设备ID	否
//	deviceName	string	 设备名称	否
//	deviceTypeId	string	是
//	devSerial	string	  设备序列号	否
//	patientId	string	  患者ID	否
//	patientName	string	 患者名称	否
//	isPublic	string	 是否公开	否	1 公开 2 私有
//	imgPath	string	  图片路径	否
	public String deviceId;
	public String deviceName;
	public String deviceType;
	public String isPublic;
	public String imgPath;
	public String devSerial;
	public String deviceTypeId;
	public String patientId;
	public String patientName;
	/**
	 * Returns deviceType followed by deviceName in parentheses, e.g. "ECG(X1)". A null part prints
	 * as "null".
	 */
	public String getDeviceName() {
		return deviceType+"("+deviceName+")";
	}
	/**
	 * Lists only five fields; the serial, type id and patient fields are left out.
	 */
	@Override
	public String toString() {
		return "EquBean [deviceId=" + deviceId + ", deviceName=" + deviceName
				+ ", deviceType=" + deviceType + ", isPublic=" + isPublic + ", imgPath=" + imgPath + "]";
	}
	
}
