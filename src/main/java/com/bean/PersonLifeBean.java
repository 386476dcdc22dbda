/*
 * Carries one person's smoking, drinking, eating and exercise answers as serializable public
 * strings. Codes, ages, amounts and durations are all text, with no parsing or checks.
 */
package com.bean;

import java.io.Serializable;

/**
 * @Description: 个人生活方式
 */
public class PersonLifeBean implements Serializable {

    /**
     * Raw status code string; nothing in this class maps or validates it.
     */
    public String smokeStatusCode;
    /**
     * 每天吸烟量
     */
    public String dailySmokeAmt;
    /**
     * 开始吸烟年龄
     */
    public String startSmokeAge;
    /**
     * 戒烟年龄
     */
    public String stopSmokeAge;

    public String eatingHabitCode;
    public String drinkFreqCode;
    /**
     * 酒类型ID
     */
    public String alcoholType;
    /**
     * 每天饮酒量
     */
    public String dailyDrinkAmt;
    /**
     * 开始饮酒年龄
     */
    public String startDrinkAge;
    /**
     * 是否戒酒
     */
    public String stopDrinkMark;

    /**
     * 戒酒年龄
     */
    public String stopDrinkAge;
    /**
     * 锻炼频率
     */
    public String exerciseFreqCode;
    /**
     * 每次锻炼多长时间（分钟）
     */
    public String exerciseDurationMins;
    /**
     * 坚持锻炼多久
     */
    public String exerciseMonths;
    /**
     * 锻炼方式
     */
    public String exerciseWay;

}
