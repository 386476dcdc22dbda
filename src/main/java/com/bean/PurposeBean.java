/*
 * Carries flupAttention and flupPurpose as serializable strings.
 */
package com.bean;

import java.io.Serializable;

/**
 * @Description: 随访目的
 */
public class PurposeBean implements Serializable{
	public String flupAttention,flupPurpose;
}
