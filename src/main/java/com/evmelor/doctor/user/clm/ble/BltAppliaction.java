/*
 * Holds one Bluetooth socket in a static field shared process-wide.
 */
package com.evmelor.doctor.user.clm.ble;

import android.app.Application;
import android.bluetooth.BluetoothSocket;

public class BltAppliaction extends Application {

    public static BluetoothSocket bluetoothSocket;

}
