package com.bean;

/**
 * All readings and thresholds are Strings; not Serializable, unlike BpBean.
 */
public class BpAndEcgBean {
    public String heartRate;//心率
    public String takeTime;//测量时间
    public String breatheRate;//呼吸率
    public String bloodOxygen;//血氧
    public String pluse;//脉波
    public String shrinkThreshold;//所有者收缩压阈值
    public String diastoleThreshold;//所有者舒张压阈值
    public String alertTime;//报警时间
    public String report;//心电报告
    public String url;//跳转链接
    public String diastole;//所有者舒张压
    public String shrink;//所有者收缩压
    public String suggestion;//出具建议
}
