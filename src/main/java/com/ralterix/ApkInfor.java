/*
 * Update info whose version code, version name and download URL are kept in its own fields. The
 * change log, app name, tips and package name come back as fixed strings.
 */
package com.ralterix;

public class ApkInfor extends AppUpdateInfor {
	public int versionId;
	public String versions;
	public String url;
	@Override
	public int getVersionCode() {
		
		return versionId;
	}

	@Override
	public String getVersionName() {
		return versions;

	}

	@Override
	public String getApkUrl() {
		return url;
	}

	@Override
	public String getChangeLog() {
		return "检测到新版本,是否下载?";
	}

	@Override
	public String getAppName() {
		
		return "clm";
	}

	@Override
	public String getUpdateTips() {
		return "版本更新";
	}

	@Override
	public String getPackageName() {
		return "com.evmelor.clm";
	}

	@Override
	public void setApkUrl(String apkUrl) {
		this.url = apkUrl;
	}

	/**
	 * This setter and the three that follow write fields inherited from AppUpdateInfor. The
	 * getters here return fixed strings and never read those fields.
	 */
	@Override
	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	@Override
	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	@Override
	public void setVersionCode(int versionCode) {
		// versionId is the field that getVersionCode returns.
		this.versionId = versionCode;
	}

	@Override
	public void setVersionName(String versionName) {
		this.versions = versionName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
}
