/*
 * Holds one answer option with its code, text, count and percentage.
 */
package com.bean;

public class QuestionItemBean {
	public String answerOptionCode;

	public String optionPercent;

	public String optionAmount;
	
	public String answerOptionDesc;

}
