package com.bean;

import java.io.Serializable;

/**
 * An SMS template: its text is what SendSmsAct shows and copies into the message.
 */
public class SmsMode implements Serializable {
	public String content;

	public String getContent() {
		return content;
	}
}
