/*
 * A LitePal row for an account that has logged in here, holding its user name, password, doctor id
 * and picture URL.
 */
package com.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * An account that logged in on this device, kept by user name.
 */
public class LoginDB extends DataSupport implements Serializable {
	private String userName;
	private String passWord;
	private String doctorId;
	private String url;// 头像

	/**
	 * Identifies the row by userName alone, so the password, doctorId and url take no part in
	 * matching an existing account.
	 */
	@Override
	public String[] getUnique() {
		return new String[] { "userName = ?", userName };
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
