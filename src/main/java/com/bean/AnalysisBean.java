/*
 * Plain holder of analysis figures, all kept as strings: sign, population, focus and surrender
 * values for the basic, basic-per, expanding and expanding-per types, plus the over-expiry and
 * in-expiry amounts. Unlike most beans here it is not Serializable.
 */
package com.bean;

public class AnalysisBean {
    public String basicTypeSign;
    public String basicTypePopulation;
    public String basicPerTypeSign;
    public String basicPerTypePopulation;
    public String expandingTypeSign;
    public String expandingTypePopulation;
    public String expPerTypeSign;
    public String expPerTypePopulation;
    public String basicTypeFocus;
    public String basicTypeSurrender;
    public String basicPerTypeFocus;
    public String basicPerTypeSurrender;
    public String expandingTypeFocus;
    public String expandingTypeSurrender;
    public String expPerTypeFocus;
    public String expPerTypeSurrender;
    public String overExpiryDateAmount;
    public String inExpiryDateAmount;
    public String ineffectiveAmount;//随访原因无效数量
    public String cancleAmount;//本月撤销数量

}
