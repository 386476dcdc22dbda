/*
 * Scan match callback: true stops the scan, and null signals its end.
 */
package com.raldeza;

import android.bluetooth.BluetoothDevice;

public interface ScanResult {
    boolean find(BluetoothDevice device);
}
