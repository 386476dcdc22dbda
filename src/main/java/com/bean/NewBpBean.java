/*
 * Stores one blood-pressure reading as a LitePal record, along with heart rate, location,
 * temperature, humidity, flags and blood-oxygen data. Each record is linked to a file on disk
 * through fileName. The fields are strings behind plain getters and setters, and error starts at
 * "0". Deleting a record first deletes its file and then the row, and the record's unique key is
 * its mesureTime. toBpBean turns a reading into a BpBean that carries only the core pressure
 * values.
 */
package com.bean;

import java.io.File;

import org.litepal.crud.DataSupport;

public class NewBpBean extends DataSupport {

    private String userNo, deviceId, deviceType, shr, dia, heartRate,
            mesureTime, longitude, latitude, temperature, humidity, xlbqFlag,
            h24Flag;
    // 血氧
    private String CCData, DC30, DC200, length;
    private String pointNum;

    // 是否有错
    private String error = "0";// 1有错，0没错

    /**
     * Path of the file tied to this record. Both getFile and delete build a File from this string.
     */
    private String fileName;

    /**
     * Synchronized on this instance, and it removes the file before the row. The boolean from
     * File.delete is not checked, so the row is still deleted when the file cannot be removed.
     */
    @Override
    public synchronized int delete() {
        getFile().delete();
        return super.delete();
    }

    /**
     * Returns a condition with one placeholder plus mesureTime as its argument. Two readings with
     * the same mesureTime therefore share one key, and a null mesureTime leaves the argument null.
     */
    @Override
    public String[] getUnique() {
        return new String[]{"mesureTime = ?", mesureTime};
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getMesureTime() {
        return mesureTime;
    }

    public void setMesureTime(String mesureTime) {
        this.mesureTime = mesureTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getXlbqFlag() {
        return xlbqFlag;
    }

    public void setXlbqFlag(String xlbqFlag) {
        this.xlbqFlag = xlbqFlag;
    }

    public String getH24Flag() {
        return h24Flag;
    }

    public void setH24Flag(String h24Flag) {
        this.h24Flag = h24Flag;
    }

    public String getCCData() {
        return CCData;
    }

    public void setCCData(String cCData) {
        CCData = cCData;
    }

    public String getDC30() {
        return DC30;
    }

    public void setDC30(String dC30) {
        DC30 = dC30;
    }

    public String getDC200() {
        return DC200;
    }

    public void setDC200(String dC200) {
        DC200 = dC200;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPointNum() {
        return pointNum;
    }

    public void setPointNum(String pointNum) {
        this.pointNum = pointNum;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Builds a new File from fileName on each call without touching the disk. A null fileName
     * makes the File constructor throw NullPointerException, which in delete happens before the
     * row is touched.
     */
    public File getFile() {
        return new File(getFileName());
    }

    /**
     * Copies mesureTime into dt, heartRate into hr, and dia, shr and userNo as they are, while lat
     * gets the fixed string "new". Device, location, environment, blood-oxygen, flag, error and
     * fileName fields are not carried over.
     */
    public BpBean toBpBean() {
        BpBean mBpBean = new BpBean();
        mBpBean.setDt(mesureTime);
        mBpBean.setDia(dia);
        mBpBean.setHr(heartRate);
        mBpBean.setShr(shr);
        mBpBean.setLat("new");
        mBpBean.setUserNo(userNo);
        return mBpBean;
    }

    /**
     * Lists all twenty fields, with fileName printed before error.
     */
    @Override
    public String toString() {
        return "NewBpBean [userNo=" + userNo + ", deviceId=" + deviceId
                + ", deviceType=" + deviceType + ", shr=" + shr + ", dia="
                + dia + ", heartRate=" + heartRate + ", mesureTime="
                + mesureTime + ", longitude=" + longitude + ", latitude="
                + latitude + ", temperature=" + temperature + ", humidity="
                + humidity + ", xlbqFlag=" + xlbqFlag + ", h24Flag=" + h24Flag
                + ", CCData=" + CCData + ", DC30=" + DC30 + ", DC200=" + DC200
                + ", length=" + length + ", pointNum=" + pointNum
                + ", fileName=" + fileName + ", error=" + error + "]";
    }

}
