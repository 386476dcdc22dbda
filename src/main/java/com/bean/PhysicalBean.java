package com.bean;

import java.io.Serializable;

/**
 * @Description: 四道关口
 */
public class PhysicalBean implements Serializable {
    /**
     * 编码说明
     * 1身高
     * 2体重
     * 3脉搏
     */
    public String type;
    /**
     * 身高
     */
    public String height;
    /**
     * 体重
     */
    public String weight;
    /**
     * 1正常，2异常
     */
    public String arteriopalmus;
    /**
     * 血压 最高
     */
    public String shr;
    /**
     * 血压 最低
     */
    public String dia;
    /**
     * BMI
     */
    public String bmi;
    /**
     * 血糖时间
     */
    public String gluTime;
    /**
     * 血糖
     */
    public String glyx;
    /**
     * 其他信息
     */
    public String other;

}
