/*
 * Describes one ECG recording that LitePal persists, with takeTime as its identity: equals,
 * hashCode, the unique condition and the sort order all use it. saveOrUpdate marks the record
 * local, starts UpdateDataService and then saves. The duration comes from the size of the file
 * named by fileName. getStartTime subtracts that duration from the times value. name() turns the
 * leads code into a report title.
 */
package com.bean;

import android.content.Intent;

import com.Configs;
import com.telbelix.UpdateDataService;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

import org.litepal.crud.DataSupport;

public class EcgBean extends DataSupport implements Comparable<EcgBean>,
		Serializable {

	/**
	 * Filled from Configs when the bean is constructed, so an instance made before login details
	 * are set keeps whatever Configs gave at that moment.
	 */
	private String userNo = Configs.getUserNo();
	private String deviceNo;
	private String deviceType;
	/**
	 * Defaults to the doctor id from Configs, not to an id of the file itself.
	 */
	private String fileId = Configs.getDoctorId();
	private String fileName;
	private String filePath;
	private String takeTime;
	private String checkType;
	private String leads;
	private String times;
	private String lat;
	private String lon;
	private String local;

	private String report;
	private String analysisFlag = "0";
	public String checkSummaryBid;

	public String getAnalysisName() {
		return analysisName;
	}

	public void setAnalysisName(String analysisName) {
		this.analysisName = analysisName;
	}

	/**
	 * Only "0" or "1" survives saveOrUpdate, because any other value is reset to "0" there.
	 */
	private String error = "0";// 0 是否可以重复分析,是

	private String analysisName;
	private String rid;// 服务器 id

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public String getCheckType() {
		return checkType;
	}

	public void setCheckType(String checkType) {
		this.checkType = checkType;
	}

	public String getLeads() {
		return leads;
	}

	public void setLeads(String leads) {
		this.leads = leads;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	/**
	 * Returns 1 while local is still null and 0 once it is set. saveOrUpdate sets local to "1", so
	 * any bean saved through this class reports 0.
	 */
	public int updated() {
		return local == null ? 1 : 0;
	}

	@Override
	public String[] getUnique() {
		// The condition and its argument select rows by takeTime, which keeps the stored identity
		// in step with equals and hashCode.
		return new String[] { "takeTime = ?", takeTime };
	}

	@Override
	public int compareTo(EcgBean another) {
		// Reversed comparison, so sorting puts the latest takeTime first. String order matches
		// time order only for fixed-width, zero-padded timestamps. A null takeTime on the other
		// bean throws.
		return another.getTakeTime().compareTo(takeTime);
	}

	public String status() {
		return analysisName;
	}

	/**
	 * Any leads value not listed here falls through to the last title, and so do "110" and null.
	 */
	public String name() {
		if ("1".equals(leads))
			return "片段心电报告";
		if ("3".equals(leads))
			return "24小时动态心电报告";
		if ("12".equals(leads))
			return "常规心电图报告";
		if ("24".equals(leads))
			return "24小时心电分析";
		if ("26".equals(leads))
			return "院外便携式心电分析";
		if ("110".equals(leads))
			;
		return "单导静态心电分析";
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

	public String getStartTime() {
		Calendar calendar = Calendar.getInstance();
		// Treats times as the end of the recording. For example, a 400-second file and times
		// 08:30:00 give a start of 08:23:20.
		calendar.setTime(FormatUtils.parse("yyyy-MM-dd HH:mm:ss", times));
		calendar.add(Calendar.SECOND, -(int) getLongTime());
		return FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss",
				calendar.getTime());
	}

	public long getLongTime() {
		File file = getFile();
		// Multiplies before dividing so integer truncation happens late. For example, 64000 bytes
		// gives 64000*4/5/128 = 400. A missing file gives 0, so the start time then equals times.
		return file != null ? file.length() * 4 / 5 / 128 : 0;
	}

	public File getFile() {
		// Builds the path from fileName, not filePath. Returns null when the name is unset or no
		// such file exists.
		if (fileName != null) {
			File file = new File(fileName);
			if (file.exists())
				return file;
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((takeTime == null) ? 0 : takeTime.hashCode());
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
		EcgBean other = (EcgBean) obj;
		if (takeTime == null) {
			if (other.takeTime != null)
				return false;
		} else if (!takeTime.equals(other.takeTime))
			return false;
		return true;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	@Override
	public boolean saveOrUpdate() {
		System.out.println(toString());
		// Normalizes error so that only "1" is kept and every other value, null included, becomes
		// "0".
		error = "1".equals(error) ? error : "0";
		local = "1";
		// The service is started before the row is written, and it is started even if the save
		// then fails.
		XApp.getContext().startService(
				new Intent(XApp.getContext(), UpdateDataService.class));
		return super.saveOrUpdate();
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "EcgBean [rid=" + rid + ", userNo=" + userNo + ", deviceNo="
				+ deviceNo + ", deviceType=" + deviceType + ", fileId="
				+ fileId + ", fileName=" + fileName + ", filePath=" + filePath
				+ ", takeTime=" + takeTime + ", checkType=" + checkType
				+ ", leads=" + leads + ", times=" + times + ", lat=" + lat
				+ ", lon=" + lon + ", local=" + local + ", report=" + report
				+ ", error=" + error + "]";
	}

	public String getAnalysisFlag() {
		return analysisFlag;
	}

	public void setAnalysisFlag(String analysisFlag) {
		this.analysisFlag = analysisFlag;
	}

}
