/*
 * Persists the server settings through DataSupport. sbid starts as "1" and getUnique pairs the
 * condition "sbid = ?" with it, so every instance that ServiceBean.create makes carries the same
 * key value. The five other fields are plain strings with getters and setters.
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ServiceBeanDB extends DataSupport implements Serializable {
	/**
	 * Only setSbid changes this default, and getUnique reads it.
	 */
	private String sbid = "1" ;
	private String cliFlag;
	private String serverName;
	private String url;
	private String ftpUrl;
	private String hospitalId;

	@Override
	public String[] getUnique() {
		// The second element is the placeholder's argument and follows the current sbid.
		return new String[] { "sbid = ?", sbid };
	}

	public String getFtpUrl() {
		return ftpUrl;
	}

	public void setFtpUrl(String ftpUrl) {
		this.ftpUrl = ftpUrl;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getCliFlag() {
		return cliFlag;
	}

	public void setCliFlag(String cliFlag) {
		this.cliFlag = cliFlag;
	}

	public String getSbid() {
		return sbid;
	}

	public void setSbid(String sbid) {
		this.sbid = sbid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
