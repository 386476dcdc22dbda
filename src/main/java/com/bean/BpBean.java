/*
 * One blood-pressure reading kept through LitePal, with the pressures, heart rate, time dt,
 * movement count, location and device fields stored as strings. Identity rests on dt: getUnique,
 * equals, hashCode and compareTo all read only that field. level grades the systolic/diastolic
 * pair into six bands, and saveOrUpdate normalizes error and starts UpdateDataService before the
 * base save. The constructor fills bloodGrade from Configs.getDoctorId.
 */
package com.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.Configs;
import com.telbelix.UpdateDataService;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BpBean extends DataSupport implements Comparable<BpBean>, Serializable {
    public String xlbqFlag;
    public String h24Flag;
    private String shr;//收缩压
    private String dia;//舒张压
    private String hr;//心率
    private String dt;//时间
    private String dev;//走动次数
    private String lat;//纬度
    private String lon;//经度
    public String deviceId;
    public String deviceType;//////判断设备是大白还是手环1：大白，2：手环
    private String bloodGrade;////判断数据医生id
    private String userNo;
    /**
     * saveOrUpdate rewrites any value other than "1" to "0".
     */
    private String error;
    public String bpId;
    public String temperature;
    public String humidity;



    public boolean isNull;

    @Override
    public String[] getUnique() {
        // The condition and its argument identify a stored row by dt alone.
        return new String[]{"dt = ?", dt};
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getBloodGrade() {
        return bloodGrade;
    }

    public void setBloodGrade(String bloodGrade) {
        this.bloodGrade = bloodGrade;
    }

    public BpBean() {
        this.bloodGrade = Configs.getDoctorId();
    }

    public String getShr() {
        return shr;
    }

    public void setShr(String shr) {
        this.shr = shr;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    @Override
    public int compareTo(BpBean another) {
        // Orders newest first by dt string; if either dt is null or empty, the two compare as
        // equal (0).
        if (!TextUtils.isEmpty(dt) && !TextUtils.isEmpty(another.dt)) {
            return another.dt.compareTo(dt);
        }
        return 0;
    }

    public String value() {
        return getShr() + "/" + getDia();
    }

    public int updated() {
        // Returns 1 when userNo is null or empty, otherwise 0.
        return TextUtils.isEmpty(userNo) ? 1 : 0;
    }

    public int level() {
        int shrValue = FormatUtils.toInteger(this.getShr(), 0);
        int diaValue = FormatUtils.toInteger(this.getDia(), 0);

        // Bands are tested from most severe down, and either value reaching a band's limit selects
        // that band: 150/85 grades 3 and 125/70 grades 2. Only the ideal band needs both values,
        // so 110/70 grades 1 while 100/55 falls through to 0.
        if (shrValue >= 180 || diaValue >= 110) {
            return 5;// "重度高血压";
        } else if (shrValue >= 160 || diaValue >= 100) {
            return 4;// "中度高血压";
        } else if (shrValue >= 140 || diaValue >= 90) {
            return 3;// "轻度高血压";
        } else if (shrValue >= 120 || diaValue >= 80) {
            return 2;// "高值血压";
        } else if (shrValue >= 90 && diaValue >= 60) {
            return 1;// "理想血压";
        }

        return 0;// "血压进代";
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }


    @Override
    public boolean saveOrUpdate() {
        // Unlike BioBean, userNo is left as set. The service is started even if the base save then
        // fails.
        if (!"1".equals(error)) {
            error = "0";
        }

        Context context = XApp.getContext();
        Intent intent = new Intent(context, UpdateDataService.class);
        context.startService(intent);
        return super.saveOrUpdate();
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // hashCode and equals both use only dt, so readings with the same time are equal and
        // collapse to one entry in hash sets and maps.
        result = prime * result + ((dt == null) ? 0 : dt.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BpBean other = (BpBean) obj;
        if (dt == null) {
            if (other.dt != null)
                return false;
        } else if (!dt.equals(other.dt))
            return false;
        return true;
    }

    public String unit() {
        return "mmHg";
    }
}
