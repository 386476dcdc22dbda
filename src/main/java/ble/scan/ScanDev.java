/*
 * Runs a Bluetooth LE scan for at most eight seconds and reports each recognised device once to a
 * ScanResultCallback. startScan starts the compat scanner with this object as its callback and
 * posts itself to a main-thread Handler as the timeout. run and stopScan both end the scan, drop
 * that post and send find(null, null, null) as the end marker. onScanResult keeps a stored DevBean
 * per address in step with the advertised name before reporting.
 */
package ble.scan;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ble.BleLogUtil;

import com.bean.DevBean;

import java.util.HashSet;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ScanDev extends ScanCallback implements Runnable {
    ScanResultCallback mScanResult;
    BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
    volatile boolean isScanning = false;
    /**
     * Addresses already reported in the current scan; startScan clears it, so each address is
     * reported at most once per scan.
     */
    HashSet<String> devs = new HashSet<>();
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each call returns a new instance, so nothing is shared between callers.
     */
    public static ScanDev getInstance(ScanResultCallback scanResult) {
        return new ScanDev(scanResult);
    }

    public ScanDev(ScanResultCallback scanResult) {
        mScanResult = scanResult;
    }

    public synchronized void startScan() {
        if (!isScanning) {
            devs.clear();
            isScanning = true;
            scanner.startScan(this);
            handler.postDelayed(this, 8 * 1000);
        }
    }

    @Override
    public void run() {
        stopScan();
    }

    public synchronized void stopScan() {
        if (isScanning) {
            isScanning = false;
            // Removing the post stops a leftover timeout from ending a later scan early.
            handler.removeCallbacks(this);
            scanner.stopScan(this);
            mScanResult.find(null, null, null);
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        if (results != null) {
            for (ScanResult sr : results) {
                onScanResult(0, sr);
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (result == null) {
            return;
        }

        BluetoothDevice device = result.getDevice();
        if (device == null) {
            return;
        }

        String address = device.getAddress();
        String scanName = device.getName();

        String name = null;
        DevBean devBean = DevBean.getObject(DevBean.class, "address = ?", address);
        // An unknown device is stored and reported only if it advertises a non-empty name;
        // otherwise devBean stays null and the device is skipped. Example: stored "A" and
        // advertised "B" updates the record and reports "B", while an empty advertised name keeps
        // reporting "A".
        if (devBean == null) {
            if (!TextUtils.isEmpty(scanName)) {
                devBean = new DevBean();
                devBean.setAddress(address);
                devBean.setName(scanName);
                devBean.saveOrUpdate();
                BleLogUtil.d("save " + devBean);
                name = scanName;
            }
        } else {
            BleLogUtil.d("get " + devBean);
            if (!TextUtils.isEmpty(scanName) && !scanName.equals(devBean.getName())) {
                devBean.setName(scanName);
                devBean.saveOrUpdate();
                name = scanName;
            } else {
                name = devBean.getName();
            }
        }


        if (devBean != null) {
            if (!devs.contains(address)) {
                devs.add(address);
                mScanResult.find(name, address, device);
            }
        }
    }
}
