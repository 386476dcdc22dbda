/*
 * Holds a report's advice and result text.
 */
package com.bean;

public class ReportBean {
public String advice;

public String result;
}
