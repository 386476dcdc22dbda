/*
 * Holds server settings and converts them to and from the persisted ServiceBeanDB form.
 */
package com.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable{

	public String cliFlag;
	public String serverName;
	public String url;
	public String ftpUrl;
	public String hospitalId;
	
	/**
	 * Copies all five fields into a new ServiceBeanDB that keeps its default sbid. A null argument
	 * throws NullPointerException.
	 */
	public static ServiceBeanDB create(ServiceBean sb){
		ServiceBeanDB s = new ServiceBeanDB();
		s.setCliFlag(sb.cliFlag);
		s.setServerName(sb.serverName);
		s.setUrl(sb.url);
		s.setFtpUrl(sb.ftpUrl);
		s.setHospitalId(sb.hospitalId);
		return s;
	}

	/**
	 * Returns null for a null record; otherwise it copies the same five fields back.
	 */
	public static ServiceBean create(ServiceBeanDB sb)
	{
		if (sb != null) {
			ServiceBean s = new ServiceBean();
			s.cliFlag = sb.getCliFlag();
			s.url = sb.getUrl();
			s.ftpUrl = sb.getFtpUrl();
			s.serverName = sb.getServerName();
			s.hospitalId = sb.getHospitalId();
			return s;
		}
		return null;
	}
}
