package com.bean;

/**
 * Rates and counts are Strings and must be parsed before any arithmetic.
 */
public class DoctorOverviewBean {

    public String healthyRate;	//健康率
    public String healthyNum;	//健康数量
    public String highBloodrate;//高血压率
    public String highBloodNum; //高血压数量
    public String diabetesRate;//糖尿病率
    public String diabetesNum; //糖尿病数量
    public String strokeRate; //中风率
    public String strokeNum;	//中风数量
    public String heartDesRate;//心脏病率
    public String heartDesNum; //心脏病数量
    public String otherRate;	//其他率
    public String otherNum;	//其他数量
    public String docNum;//签约人数
    public String totalNum;//总人数

}
