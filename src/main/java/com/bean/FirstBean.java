/*
 * Wraps a list of QuestionBean items under the field name list.
 */
package com.bean;

import java.util.List;

public class FirstBean {
	public List<QuestionBean> list;
}
