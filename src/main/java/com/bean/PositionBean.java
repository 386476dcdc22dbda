package com.bean;

import android.text.TextUtils;

import com.ralvoro.FormatUtils;

public class PositionBean {

    public String safeIslandVerifyRadius;//判断安全岛半径
    public String safeIslandLongitude;//安全岛经度
    public String safeIslandLatitude;//安全岛纬度
    public String address;
    public String settingSafeIslandFlag;//是否设置安全岛 Y是 N否

    /**
     * Passes 500.0 as the fallback, unlike the 0.0 used for both coordinates.
     */
    public double getSafeIslandVerifyRadius() {
        return FormatUtils.toDouble(safeIslandVerifyRadius, 500.0);
    }

    /**
     * Takes an int and stores its text, so 300 becomes "300", even though the getter returns a
     * double.
     */
    public void setSafeIslandVerifyRadius(int safeIslandVerifyRadius) {
        this.safeIslandVerifyRadius = String.valueOf(safeIslandVerifyRadius);
    }

    public double getSafeIslandLongitude() {
        return FormatUtils.toDouble(safeIslandLongitude, 0.0);
    }

    public void setSafeIslandLongitude(double safeIslandLongitude) {
        this.safeIslandLongitude = String.valueOf(safeIslandLongitude);
    }

    public double getSafeIslandLatitude() {
        return FormatUtils.toDouble(safeIslandLatitude, 0.0);
    }

    public void setSafeIslandLatitude(double safeIslandLatitude) {
        this.safeIslandLatitude = String.valueOf(safeIslandLatitude);
    }


    /**
     * Returns "--" when address is null or empty, so this getter never yields null.
     */
    public String getAddress() {
        if (!TextUtils.isEmpty(address)) {
            return address;
        } else {
            return "--";
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSettingSafeIslandFlag() {
        return settingSafeIslandFlag;
    }

    public void setSettingSafeIslandFlag(String settingSafeIslandFlag) {
        this.settingSafeIslandFlag = settingSafeIslandFlag;
    }
}
