package com.ble;

/**
 * Events of a BleManager, both delivered on the manager's looper: onHandler gets a status code
 * (BleManager.SCANNING … FAILED), onGetData each notification the device sends.
 */
public interface BleListener {
	void onHandler(int what);

	void onGetData(byte[] data);
}
