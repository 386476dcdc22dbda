/*
 * Holds one question: its code, text, answer count and answer options.
 */
package com.bean;

import java.util.ArrayList;

public class QuestionBean {
	public String questionCode;

	public String questionDesc;

	public String answerAmount;
	
	public ArrayList<QuestionItemBean> answers;
	
	
}
