package com.bean;

import java.io.Serializable;

/**
 * @Description: 生活方式
 */
public class LifeTypeBean implements Serializable {

    /**
     * 当前吸烟，1目前吸，2戒烟，3从不吸
     */
    public String smoke;

    /**
     * 当前喝酒，1目前喝酒，2不喝酒或少喝，3戒酒
     */
    public String drink;

    /**
     * 1很规律，2较规律，3不规律
     */
    public String eatHabit;

    /**
     * 1达标，2不达标
     */
    public String adjust;

    /**
     * 1锻炼，2不锻炼
     */
    public String sport;

    /**
     * 	1初级，2中级，3高级
     */
    public String behavior;

    /**
     * 吸烟目标 1达标，2不达标
     */
    public String targetSmoke;

    /**
     * 酒目标 1达标，2不达标
     */
    public String targetDrink;

    /**
     * 运动目标 1达标，2不达标
     */
    public String targetSport;

    /**
     * 每周锻炼次数 3运动次数
     */
    public String sportTime;

    /**
     * 每周锻炼次数 备注 1达标，2不达标
     */
    public String targetSportTime;



}
