/*
 * Receives incoming bytes and status codes forwarded by BleManager.
 */
package com.raldeza;

@SuppressWarnings("ALL")
public interface BleListener {
	void read(byte[] data);
	void onHandler(int status);
}
