package com.ralterix;

public interface OnUpdateListener {
    
    /**
     * 开始下载
     */
    public void onStartDownload();

    /**
     * 下载中
     * 
     * @param progress
     */
    public void onDownloading(int progress);

    /**
     * 下载完成
     */
    public void onFinshDownload();

    /**
     * 开始检查更新
     */
    public void onStartCheck();
    /**
     * 检完更新返回信息
     * @param updateInfor
     */
    public void onFinishCheck(AppUpdateInfor updateInfor);
}
