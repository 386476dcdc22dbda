/*
 * Carries account, password, url, port, email and phone as serializable public strings.
 */
package com.bean;

import java.io.Serializable;

public class HuaweiBean implements Serializable{
	public String account, password, url, port, email, phone;

}
