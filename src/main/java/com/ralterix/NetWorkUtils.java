package com.ralterix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";
    // Is there any available connection
    public static boolean isConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return (mNetworkInfo != null && mNetworkInfo.isConnected());
    }
    
    /**
     * Get the connection types from the currently available connections
     * 
     * @param context : Context
     * @return 0 : No networking   1 : WIFI   2 : 3G 4G etc. mobile network
     */
    public static int getNetType(Context context){
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if(mNetworkInfo==null|| !mNetworkInfo.isConnected()){
            return 0;
        }
        switch (mNetworkInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return 1;
        default:
            return 2;
        }
    }
    
    /**
     * GET request.
     */
    public static InputStream get(String requestURL) {
        HttpURLConnection urlConnection = null;
        InputStream returnInputStream = null;
        try {
            URL url = new URL(requestURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.connect();
            if (urlConnection.getResponseCode() == 200) {
                returnInputStream = urlConnection.getInputStream();
            } else {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "the connection is timeout, maybe the server was closed.");
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnInputStream;
    }
    
    /**
     * @func: Is it a HTTP URL format.
     * @param: target URL String.
     * @return: boolean flag.
     */
    public static boolean isHttpUrl(String Url) {
        if (Url != null && Url.length() > 6 && Url.substring(0, 7).equalsIgnoreCase("http://")) {
            return true;
        }
        return false;
    }

    /**
     * @func: Is it a HTTPS URL format.
     * @param: target URL String.
     * @return: boolean flag.
     */
    public static boolean isHttpsUrl(String Url) {
        if (Url != null && Url.length() > 7 && Url.substring(0, 8).equalsIgnoreCase("https://")) {
            return true;
        }
        return false;
    }

    /**
     * @func: Whether is a Network URL format.
     * @param: target URL String.
     * @return: boolean flag.
     */
    public static boolean isNetworkUrl(String Url) {
        if (Url == null || Url.length() == 0) {
            return false;
        }
        if (!isHttpUrl(Url) && !isHttpsUrl(Url)) {
            return false;
        }
        return true;
    }
    
    /**
     * @func: Inputstream convert to app update info.
     * @param: InputStream
     * @return: AppUpdateInfo
     */
    public static AppUpdateInfor toUpdateInfo(InputStream inputStream) throws Exception {
        if (inputStream == null) {
            return null;
        }
        String jsonString = new String(readStream(inputStream));
        inputStream.close();
        AppUpdateInfor updateInfo = new AppUpdateInfor();
        JSONObject jsonObj = toJson(jsonString);
        if (jsonObj == null) {
            throw new Exception("update info is not valid JSON");
        }
        updateInfo.setApkUrl(getAsString(jsonObj, "apkUrl"));
        updateInfo.setAppName(getAsString(jsonObj, "appName"));
        updateInfo.setVersionCode(getAsInt(jsonObj, "versionCode"));
        updateInfo.setVersionName(getAsString(jsonObj, "versionName"));
        updateInfo.setChangeLog(getAsString(jsonObj, "changeLog"));
        updateInfo.setUpdateTips(getAsString(jsonObj, "updateTips"));
        return updateInfo;
    }
    /**
     * @func: convert to json object.
     * @param: json string.
     * @return: JSONObject
     */
    private static JSONObject toJson(String jsonString) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonString);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObj;
    }

    /**
     * @func: json object get string.
     * @param: JSONObject.
     * @return: String.
     */
    private static String getAsString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            value = jsonObj.getString(key);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return value;
    }

    /**
     * @func: json object get int.
     * @param: JSONObject.
     * @return: int.
     */

    private static int getAsInt(JSONObject jsonObj, String key) {
        int value = 0;
        try {
            value = jsonObj.getInt(key);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return value;
    }
    /**
     * @func: read input stream.
     * @param: InputStream.
     * @return: byte[].
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        out.close();
        return out.toByteArray();
    }
}
