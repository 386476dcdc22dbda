package com.ralterix;

import java.io.Serializable;

/**
 * What an update check returns: the newest version and where its APK is. NetWorkUtils fills one
 * from the server's JSON; ApkInfor maps it onto its own field names.
 */
public class AppUpdateInfor implements Serializable {
	protected int versionCode;
	protected String versionName;
	protected String apkUrl;
	protected String appName;
	protected String changeLog;
	protected String updateTips;
	protected String packageName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
