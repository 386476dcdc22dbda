/*
 * Starts a Wi-Fi scan and hands the resulting list to a Scan callback. init registers a receiver
 * for scan-result broadcasts and fetches the WifiManager, so it must run before scan or wifiName;
 * onDestory unregisters it. scan raises mIsScanningString and turns Wi-Fi on first if needed. The
 * receiver passes results on only while that flag is set and then clears it, so each scan call
 * leads to at most one delivery.
 */
package com.evmelor.doctor.device.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class ScanWifi {

    private WifiManager mWifiManager;
    WifiStateReceiver mWifiStateReceiver;
    /**
     * Set by scan and cleared by the receiver; while false, result broadcasts from scans started
     * elsewhere are ignored.
     */
    public boolean mIsScanningString;
    final Context mContext;
    Scan mScan;

    public ScanWifi setScan(Scan scan) {
        this.mScan = scan;
        return this;
    }

    public ScanWifi(Context context) {
        mContext = context;
    }

    /**
     * Returns the SSID as WifiInfo reports it, quoted for named networks, or null when there is no
     * connection info.
     */
    public String wifiName() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String name = null;
        if (null != info) {
            name = info.getSSID();
        }
        
        return name;
    }

    public ScanWifi init() {
        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(mWifiStateReceiver, intentFilter);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        return this;
    }

    public void scan() {
        // Raised before the scan starts so the results broadcast that follows is accepted.
        mIsScanningString = true;

        // Wi-Fi must be on before a scan can run
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.startScan();
        } else {
            mWifiManager.setWifiEnabled(true);
            mWifiManager.startScan();
        }
    }

    public void onDestory() {
        mContext.unregisterReceiver(mWifiStateReceiver);
    }
    
    public static interface Scan{
        public void to(List<ScanResult> result);
    }

    /**
     * Delivers scan results for a scan started with {@link #scan()}.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Clearing the flag first means a second results broadcast before the next scan
                // call is dropped.
                if (mIsScanningString) {
                    mIsScanningString = false;
                    List<ScanResult> scanResultList = mWifiManager.getScanResults();
                    
                    if(mScan!=null){
                        mScan.to(scanResultList);
                    }
                }
            }
        }
    }
}
