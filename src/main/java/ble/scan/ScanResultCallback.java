/*
 * Receives each newly found device; the end of a scan arrives as all-null arguments.
 */
package ble.scan;

import android.bluetooth.BluetoothDevice;

public interface ScanResultCallback {
    boolean find(String name, String mac, BluetoothDevice device);
}
