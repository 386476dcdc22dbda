package com.bean;

//是否关注心房颤动情况	object		否
//"focusGroupsNo": "1",
//"focusGroupsName": "特例告知情况",
//"isCheck":"0"
public class FocusBean {
	public String  focusGroupsNo;
	public String focusGroupsName;
	/**
	 * Boolean here, while the sample above sends isCheck as "0". isCheckBox is a separate string.
	 */
	public boolean isCheck ;
	public String isCheckBox;
	
}
