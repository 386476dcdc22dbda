/*
 * A plain serializable holder for one region of the C124 reply, with a getter and a setter per
 * field.
 */
package com.bean;

import java.io.Serializable;

/**
 * 行政区域(C124): longCode 区域编码, regionName 名称
 */
public class AreaBean implements Serializable {
	private String longCode;
	private String regionName;

	public String getLongCode() {
		return longCode;
	}

	public void setLongCode(String longCode) {
		this.longCode = longCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
}
