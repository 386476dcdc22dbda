/*
 * Lazily creates one shared Handler bound to its own started HandlerThread; the synchronized
 * getter makes concurrent first calls get the same instance.
 */
package com.raldeza;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

@SuppressWarnings("ALL")
public class BgHandler extends Handler {
	private static BgHandler intance;
	
	
	public BgHandler(Looper looper) {
		super(looper);
	}
	
	public static synchronized BgHandler getIntance() {
		if (intance == null) {
			HandlerThread thread = new HandlerThread("bgHandler");
			thread.start();
			intance = new BgHandler(thread.getLooper());
		}
		
		return intance;
	}
}
