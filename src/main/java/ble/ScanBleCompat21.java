/*
 * Scanner for API 21 and later that uses BluetoothLeScanner with a ScanCallback instead of the
 * older LeScanCallback. Each result first passes ScanDev.check, which drops nameless or
 * already-seen devices. Only then does the first advertised service UUID go to ScanDev.find for
 * UUID and name or mac filtering. A batch of results or a scan failure ends the scan through
 * stopLeScan.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class ScanBleCompat21 extends ScanDev {

    public ScanBleCompat21(ScanResultCallback mScanResult) {
        super(mScanResult);
    }

    /**
     * Processes a batch from last to first and stops scanning afterwards, even if no device
     * matched.
     */
    public void batchScanResults(List<ScanResult> results) {
        Log.d("ScanDev", "batchScanResults = " + results);
        for (int i = results.size(); --i >= 0; ) {
            scan(results.get(i));
        }
        stopLeScan();
    }

    /**
     * A failed scan goes through stopLeScan, which reports find(null) if a scan was active.
     */
    public void scanFailed(int errorCode) {

        Log.d("ScanDev", "scanFailed = " + errorCode);
        stopLeScan();
    }


    public void scanResult(int callbackType, ScanResult result) {
        // Ignores first-match and match-lost callback types.
        if (ScanSettings.CALLBACK_TYPE_ALL_MATCHES == callbackType) {
            scan(result);
        }
    }

    /**
     * Forwards each ScanCallback event to the matching public method.
     */
    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            batchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            scanResult(callbackType, result);
        }
    };

    /**
     * Only the first service UUID in the scan record is checked, so a device advertising the
     * wanted service later in its list is not matched.
     */
    private void scan(ScanResult result) {
        if (check(result.getDevice()))
            return;
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord != null) {
            List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids != null && !uuids.isEmpty()) {
                UUID uuid = uuids.get(0).getUuid();
                find(uuid, result.getDevice());
            }
        }
    }

    @Override
    protected void startScan() {
        // Start and stop do nothing when there is no adapter or no LE scanner.
        BluetoothLeScanner blue = getBluetoothLeScanner();
        if (null != blue)
            blue.startScan(mScanCallback);
    }

    @Override
    protected void stopScan() {
        BluetoothLeScanner blue = getBluetoothLeScanner();
        if (null != blue)
            blue.stopScan(mScanCallback);
    }

    private BluetoothLeScanner getBluetoothLeScanner() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return (bluetoothAdapter != null ? bluetoothAdapter
                .getBluetoothLeScanner() : null);
    }
}
