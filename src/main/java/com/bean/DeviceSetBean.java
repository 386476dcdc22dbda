package com.bean;

import java.io.Serializable;

/**
 * Flags are String codes such as "00" and "01", so compare them as text. Nothing here checks that
 * a code is valid.
 */
public class DeviceSetBean implements Serializable {

    public String startDateTime;//报警开始时间
    public String stopDateTime;//报警结束时间
    public String interval;//报警间隔

    public String bpAlarm1;//报警阈值1
    public String bpAlarm2;//报警阈值2
    public String bpAlarm3;//报警阈值3
    public String bpAlarmFlag;//血压报警开关 00 关闭 01 2防 02 4防 10 6防

    public String mediAlarm1;//报警阈值1
    public String mediAlarm2;//报警阈值2
    public String mediAlarm3;//报警阈值3
    public String mediAlarm4;//报警阈值4
    public String mediAlarm5;//报警阈值5
    public String mediAlarmFlag;//服药报警开关 00  01  02

    public String bp24Flag;//24小时血压监测开关 00 - off 默认， 01 - on

}
