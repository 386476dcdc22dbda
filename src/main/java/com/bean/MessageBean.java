/*
 * Serializable holder of a message's content and times plus its reply details.
 */
package com.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{
	  public String createTime, content,replyContent,replyTime, replyDoctorId;
	    public String doctorName;
	    public String userNo;
}
