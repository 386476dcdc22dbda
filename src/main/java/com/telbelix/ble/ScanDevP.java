/*
 * Scans for a BLE device whose name equals the one the view asks for, reporting the match, or
 * reporting no device when the scan delivers a null device before anything matched.
 */
package com.telbelix.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import ble.scan.ScanDev;
import ble.scan.ScanResultCallback;

import com.telbelix.BaseP;
import com.telbelix.BaseV;

public class ScanDevP extends BaseP<ScanDevP.ScanDevV> implements ScanResultCallback {

    public ScanDevP(ScanDevV baseV) {
        super(baseV);
    }

    ScanDev scanDev = ScanDev.getInstance(this);

    private BluetoothDevice device;

    @Override
    public void start(Object... params) {
        // Clearing the previous match lets this scan report noDev again.
        device = null;
        scanDev.startScan();
    }

    @Override
    public boolean find(String name, String address, BluetoothDevice mDevice) {
        if (mDevice == null) {
            if (device == null) {
                mBaseV.noDev();
            }

        } else {
            // The name must match exactly; only a match returns true.
            if (mBaseV.getDevName().equals(name)) {
                this.device = mDevice;
                mBaseV.findDev(device);
                return true;

            }
        }
        return false;
    }


    public interface ScanDevV extends BaseV {

        void noDev();

        void findDev(BluetoothDevice device);

        String getDevName();

        Handler getHandler();
    }

}
