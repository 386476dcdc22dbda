/*
 * Joins a Wi-Fi network picked from a scan result and reports through the Con callback whether the
 * join worked. init registers a receiver for network state changes and fetches the WifiManager, so
 * it must run before connect, disconnect or any broadcast handling; onDestory unregisters that
 * receiver. connect classifies the capabilities string, builds a WifiConfiguration, then adds and
 * enables it. If that fails at once, Con gets false right away; otherwise the receiver reports
 * later, true on a completed connection to the pending SSID and false on a disconnect from it. The
 * pending request lives in mIsNeedToSetParam and mCurConnSsidString, which connect sets and the
 * receiver reads and clears.
 */
package com.evmelor.doctor.device.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ConWifi {

    private WifiManager mWifiManager;
    WifiStateReceiver mWifiStateReceiver;
    /**
     * SSID of the pending request, stored without quotes; the receiver compares the quoted form
     * with WifiInfo.getSSID().
     */
    private String mCurConnSsidString;
    public boolean mIsScanningString;
    /**
     * True while a connect request awaits its outcome; the receiver clears it on the first
     * matching broadcast, so each request is reported at most once from there.
     */
    private boolean mIsNeedToSetParam;
    final Context mContext;
    Con mCon;

    public WifiManager getmWifiManager() {
        return mWifiManager;
    }

    public void setmWifiManager(WifiManager mWifiManager) {
        this.mWifiManager = mWifiManager;
    }

    public ConWifi setCon(Con con) {
        this.mCon = con;
        return this;
    }

    public ConWifi(Context context) {
        mContext = context;
    }

    /**
     * Returns this for chaining, e.g. new ConWifi(context).setCon(callback).init().
     */
    public ConWifi init() {
        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mWifiStateReceiver, intentFilter);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return this;
    }

    public void connect(ScanResult wifiScanResult, String password) {
        String encryption = wifiScanResult.capabilities;
        String ssid = wifiScanResult.SSID;
        AuthenticationType authenticationType = getWifiAuthenticationType(encryption);
        // Set before the network is enabled, so a state broadcast caused by enabling it finds the
        // request pending.
        mIsNeedToSetParam = true;
        mCurConnSsidString = ssid;
        switch (authenticationType) {
        case TYPE_NONE:
        case TYPE_WEP:
        case TYPE_WPA:
        case TYPE_WPA2:
            // The inner connect returns false when the manager or config is null, when addNetwork
            // gives -1, or when enableNetwork fails.
            if (!connect(generateWifiConfiguration(authenticationType, ssid, password)) && mCon != null) {
                mCon.connect(false);
            }
            break;
        default:
            break;
        }
    }

    public void onDestory() {
        mContext.unregisterReceiver(mWifiStateReceiver);
    }

    /**
     * WPA2 is tested before WPA because "WPA" is a substring of "WPA2". For example
     * "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives TYPE_WPA2, "[WEP][ESS]" gives TYPE_WEP and
     * "[ESS]" gives TYPE_NONE.
     */
    public AuthenticationType getWifiAuthenticationType(String encryption) {
        if (encryption.indexOf("WPA2") != -1) {
            return AuthenticationType.TYPE_WPA2;
        } else if (encryption.indexOf("WPA") != -1) {
            return AuthenticationType.TYPE_WPA;
        } else if (encryption.indexOf("WEP") != -1) {
            return AuthenticationType.TYPE_WEP;
        } else {
            return AuthenticationType.TYPE_NONE;
        }
    }

    /**
     * SSID and keys are wrapped in double quotes, the form WifiConfiguration uses for plain-text
     * values, so ssid home becomes "home" with the quotes included.
     */
    public WifiConfiguration generateWifiConfiguration(AuthenticationType type, String ssid, String password) {
        WifiConfiguration wifiConfig = new WifiConfiguration();

        String SSID = String.format("\"%s\"", ssid);
        wifiConfig.SSID = SSID;

        switch (type) {
        case TYPE_NONE:
            // An open network gets an empty quoted WEP key at index 0 and no key management.
            wifiConfig.wepKeys[0] = "\"\"";
            wifiConfig.wepTxKeyIndex = 0;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;

        // WPA and WPA2 share the same cipher and key-management sets; only the protocol differs,
        // WPA for TYPE_WPA and RSN for TYPE_WPA2.
        case TYPE_WPA:
        case TYPE_WPA2:
            password = String.format("\"%s\"", password);
            wifiConfig.preSharedKey = password;

            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);

            if (type == AuthenticationType.TYPE_WPA) {
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            } else {
                wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            }

            break;

        case TYPE_WEP:
            // The password becomes WEP key 0 in quotes, the form for a passphrase typed as text;
            // key management stays NONE, as for an open network.
            password = String.format("\"%s\"", password);
            wifiConfig.wepKeys[0] = password;
            wifiConfig.wepTxKeyIndex = 0;

            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;
        }

        return wifiConfig;
    }

    /**
     * enableNetwork with true also disables the other configured networks, so the device tries
     * only this one. When addNetwork returns -1, nothing is enabled.
     */
    public boolean connect(WifiConfiguration wifiConfig) {

        if (null == mWifiManager || null == wifiConfig) {
            return false;
        }

        int netId = mWifiManager.addNetwork(wifiConfig);

        if (-1 == netId) {
            return false;
        }

        boolean retVal = mWifiManager.enableNetwork(netId, true);

        return retVal;
    }

    /**
     * Disables the network the device is on, found by its id, without removing the saved
     * configuration.
     */
    public void disconnect() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            int netId = info.getNetworkId();
            mWifiManager.disableNetwork(netId);
        }
    }

    public enum AuthenticationType {

        TYPE_NONE,

        /**
         * WEP
         */
        TYPE_WEP,

        /**
         * WPA
         */
        TYPE_WPA,

        /**
         * WPA2
         */
        TYPE_WPA2
    }

    /**
     * Watches Wi-Fi network state changes and reports a completed connection
     * to the SSID requested through {@link #connect(ScanResult, String)}.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = networkInfo.getState();
                Log.i("TOMLEE", "network state changed action : " + state.toString());

                switch (state) {
                case CONNECTED: {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    // Reports true only when the supplicant has COMPLETED, a request is pending
                    // and the SSID matches. A request for home matches getSSID() returning "home"
                    // in quotes.
                    if ((wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) && (mIsNeedToSetParam)
                            && (wifiInfo.getSSID().equals("\"" + mCurConnSsidString + "\""))) {
                        // Clearing the request here keeps later CONNECTED broadcasts for the same
                        // network from calling Con again.
                        mIsNeedToSetParam = false;
                        mCurConnSsidString = null;
                        if (mCon != null) {
                            mCon.connect(true);
                        }
                    }
                }
                    break;

                case DISCONNECTED: {

                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    if (null == wifiInfo) {
                        return;
                    }
                    // Same matching as in CONNECTED, but it needs supplicant state DISCONNECTED
                    // and reports false.
                    if ((wifiInfo.getSupplicantState().equals(SupplicantState.DISCONNECTED)) && (mIsNeedToSetParam)
                            && (wifiInfo.getSSID().equals("\"" + mCurConnSsidString + "\""))) {
                        mIsNeedToSetParam = false;
                        mCurConnSsidString = null;
                        if (mCon != null) {
                            mCon.connect(false);
                        }
                    }
                }

                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Called with true once the requested network is joined and with false when adding, enabling
     * or connecting fails.
     */
    public static interface Con{
        void connect(boolean isCon);
    }
}
