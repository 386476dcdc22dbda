/*
 * Stores one heart-rate range per user through LitePal, defaulting to 60 and 100. It offers a
 * check for an inverted range and a formatted text form of the range.
 */
package com.bean;

import com.Configs;
import com.ralvoro.FormatUtils;

import org.litepal.crud.DataSupport;

public class HeartRateThreshold extends DataSupport{
	private String warringId;
	/**
	 * Taken from Configs when the object is built, so it ties the threshold to whichever user was
	 * current at that time.
	 */
	private String userNo=Configs.getUserNo();
	private int upperLimit=100;
	private int lowerLimit=60;
	public String getWarringId() {
		return warringId;
	}
	public void setWarringId(String warringId) {
		this.warringId = warringId;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public int getUpperLimit() {
		return upperLimit;
	}
	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}
	public int getLowerLimit() {
		return lowerLimit;
	}
	public void setLowerLimit(int lowerLimit) {
		this.lowerLimit = lowerLimit;
	}
	/**
	 * True when the lower limit is not below the upper limit.
	 */
	public boolean checkFail() {
		return lowerLimit>=upperLimit;
	}
	
	public String getHeartThreshold(){
		return FormatUtils.toString(lowerLimit,'-',upperLimit,"bpm");
	}
	@Override
	public String[] getUnique() {
		// Keying the unique condition on userNo means saving for the same user addresses one row
		// rather than adding another.
		return new String[] { "userNo=?",userNo };
	}
}
