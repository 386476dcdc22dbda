/*
 * Holds one record of four readings (pt, aptt, tt, fib) as strings, with who took it, on which
 * device and when, and can be stored through its DataSupport base. Each reading is ranked 1, 2 or
 * 3 against its own fixed band, and level() folds the four ranks into one flag. Records sort by
 * takeTime, equality and hashing rest on takeTime plus userNo, and getUnique offers takeTime as
 * the lookup key.
 */
package com.bean;

import com.ralvoro.FormatUtils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 生化指标
 */
public class Qlabs extends DataSupport implements Serializable, Comparable<Qlabs>{

	private String rid;
	private String userNo;
	private String pt;
	private String aptt;
	private String tt;
	private String fib;
	private String deviceId;
	/**
	 * Every new record starts as "qlabs" until setDeviceType overwrites it.
	 */
	private String deviceType = "qlabs";
	private String operator;
	private String takeTime;
	private String hospitalId;
	private String doctorId;
	private String operatingOfficeId;
	/**
	 * Public with no accessors, and left out of equals, hashCode and toString.
	 */
	public String checkid;
	
	
	public String getHospitalId()
	{
		return hospitalId;
	}

	public void setHospitalId(String hospitalId)
	{
		this.hospitalId = hospitalId;
	}

	public String getDoctorId()
	{
		return doctorId;
	}

	public void setDoctorId(String doctorId)
	{
		this.doctorId = doctorId;
	}

	public String getOperatingOfficeId()
	{
		return operatingOfficeId;
	}

	public void setOperatingOfficeId(String operatingOfficeId)
	{
		this.operatingOfficeId = operatingOfficeId;
	}

	/**
	 * Gives 2 only when all four ranks are 2. A reading below its band is flagged 3 just like one
	 * above it, so pt 7 makes levelP 1 and level 3.
	 */
	public int level(){
		if(levelA() == 2 && levelP() == 2 && levelT() == 2 && levelF() == 2)
			return 2;
		return 3;
	}
	
	
	public int levelP(){
		double d = FormatUtils.toDouble(pt, 13.0);
		if (d < 8) {
			return 1;
		}else if (d > 17) {
			return 3;
		}
		return 2;
	}
	
	/**
	 * Same scheme for aptt with the band 15 to 47; the second argument, 25.0, lies inside it.
	 */
	public int levelA(){
		double d = FormatUtils.toDouble(aptt, 25.0);
		if (d < 15) {
			return 1;
		}else if (d > 47) {
			return 3;
		}
		return 2;
	}
	
	/**
	 * Same scheme for tt with the band 9 to 19.
	 */
	public int levelT(){
		double d = FormatUtils.toDouble(tt, 12.0);
		if (d < 9) {
			return 1;
		}else if (d > 19) {
			return 3;
		}
		return 2;
	}
	
	/**
	 * Same scheme for fib with the band 2 to 4, so 4.5 ranks 3 and 1.9 ranks 1.
	 */
	public int levelF(){
		double d = FormatUtils.toDouble(fib, 3.0);
		if (d < 2) {
			return 1;
		}else if (d > 4) {
			return 3;
		}
		return 2;
	}
	
	/**
	 * Puts the larger takeTime first by plain string comparison: "b" against "a" returns a
	 * negative number. A null takeTime sorts after all others, two nulls compare as 0, and a
	 * shared takeTime compares as 0 whatever the userNo.
	 */
	@Override
	public int compareTo(Qlabs arg0) {
		if (takeTime == null) {
			if (arg0.takeTime != null) {
				return 1;
			}else{
				return 0;
			}
		}else if (arg0.takeTime == null) {
			return -1;
		}else {
			return arg0.takeTime.compareTo(takeTime);
		}
	}

	/**
	 * Returns a condition with one placeholder followed by takeTime as its argument, which is null
	 * while takeTime is unset.
	 */
	@Override
	public String[] getUnique() {
		return new String[] { "takeTime = ? ", takeTime };
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getPt() {
		return pt;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public String getAptt() {
		return aptt;
	}

	public void setAptt(String aptt) {
		this.aptt = aptt;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public String getFib() {
		return fib;
	}

	public void setFib(String fib) {
		this.fib = fib;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	/**
	 * Hashes only the two fields equals compares, so records that differ only in their readings
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((takeTime == null) ? 0 : takeTime.hashCode());
		result = prime * result + ((userNo == null) ? 0 : userNo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Qlabs other = (Qlabs) obj;
		if (takeTime == null) {
			if (other.takeTime != null)
				return false;
		} else if (!takeTime.equals(other.takeTime))
			return false;
		if (userNo == null) {
			if (other.userNo != null)
				return false;
		} else if (!userNo.equals(other.userNo))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "Qlabs [rid=" + rid + ", userNo=" + userNo + ", pt=" + pt + ", aptt=" + aptt + ", tt=" + tt + ", fib=" + fib + ", deviceId=" + deviceId + ", deviceType=" + deviceType + ", operator=" + operator + ", takeTime=" + takeTime + ", hospitalId=" + hospitalId + ", doctorId=" + doctorId + ", operatingOfficeId=" + operatingOfficeId + "]";
	}

	
	
}
