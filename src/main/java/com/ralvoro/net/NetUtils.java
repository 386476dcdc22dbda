package com.ralvoro.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvoro.XApp;

/**
 * Network state of the device; safe to call from worker threads.
 */
public class NetUtils {

	/**
	 * True when the active network is connected. Without an application context there is nothing
	 * to ask, and false is returned.
	 */
	public static boolean isNetworkConnected() {
		Context context = XApp.getContext();
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
