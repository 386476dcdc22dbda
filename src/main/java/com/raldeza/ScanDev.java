/*
 * Runs one BLE scan at a time through the adapter's LE scan API. Each named device not yet seen in
 * this scan whose first advertised service UUID matches is reported to mScanResult. A scan ends
 * when find returns true, when the run posted five seconds after the start fires, or when
 * stopLeScan is called, and each end calls find(null). setScanResult must come before scanning,
 * because find is called without a null check.
 */
package com.raldeza;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.UUID;

public class ScanDev implements BluetoothAdapter.LeScanCallback,Runnable {
    boolean isScanning = false;
    /**
     * Addresses already handled in this scan; cleared on each start, so a device is reported at
     * most once per scan.
     */
    HashSet<String> devs = new HashSet<>();
    UUID[] uuids;
    ScanResult mScanResult;

    public synchronized void startLeScan(UUID... uuids) {
        if (!isScanning) {
            devs.clear();
            this.uuids = uuids;
            isScanning = true;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter filters by UUID only when exactly one is given; with none or several,
            // every device comes back and check() does the filtering.
            adapter.startLeScan(uuids.length == 1 ? uuids : null, this);
            getBgHandler().postDelayed(this, 5000);
        }
    }

    public synchronized void stopLeScan() {
        if (isScanning) {
            mScanResult.find(null);
            isScanning = false;
            getBgHandler().removeCallbacks(this);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.stopLeScan(this);
        }
    }

    public ScanDev setScanResult(ScanResult scanResult) {
        this.mScanResult = scanResult;
        return this;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String key = device.getAddress();
        // Unnamed devices return before being recorded, so they are looked at again if later seen
        // with a name.
        if (TextUtils.isEmpty(device.getName())) return;
        if (devs.contains(key)) return;
        devs.add(key);
        UUID uuid = parseUUIDs(scanRecord);
        if (check(uuid)) {
            if (mScanResult.find(device)) {
                getBgHandler().removeCallbacks(this);
                stopLeScan();
            }
        }
    }

    private boolean check(UUID uuid) {
        if (uuid == null) return false;
        // An empty filter, as from startLeScan() with no arguments, accepts any device that
        // advertises a UUID.
        if (uuids.length == 0) return true;
        int us = uuids.length;
        while (--us >= 0) {
            if (uuid.equals(uuids[us])) return true;
        }
        return false;
    }

    /**
     * Returns the first service UUID in the advertising records, each a length byte that counts
     * the type byte, then type, then data. Only 16-bit list types 0x02/0x03 and 128-bit types
     * 0x06/0x07 are read, and other records are skipped. Returns null if none is found.
     */
    public UUID parseUUIDs(final byte[] advdata) {
        int offset = 0;
        while (offset < (advdata.length - 2)) {
            int len = advdata[offset++] & 0xFF;
            if (len == 0) break;
            if (offset + len > advdata.length) break;
            byte type = advdata[offset++];
            switch (type) {
                case 0x02:
                case 0x03: {
                    if (len > 2) {
                        String low = String.format("%02x", advdata[offset] & 0xFF);
                        String high = String.format("%02x", advdata[offset + 1] & 0xFF);
                        // Little-endian: the bytes 0x0D, 0x18 give the string
                        // "180d-0000-1000-8000-00805f9b34fb".
                        return UUID.fromString(high + low + "-0000-1000-8000-00805f9b34fb");
                    }
                    break;
                }
                case 0x06:
                case 0x07: {
                    while (len >= 16) {
                        try {
                            ByteBuffer buffer = ByteBuffer.wrap(advdata, offset++, 16).order(ByteOrder.LITTLE_ENDIAN);
                            long lsb = buffer.getLong();
                            // The first eight little-endian bytes form the low half of the UUID.
                            long msb = buffer.getLong();
                            return  new UUID(msb, lsb);
                        } catch (IndexOutOfBoundsException e) {
                        } finally {
                            // Together with offset++ this moves 16 bytes on to the next UUID after
                            // a failed read.
                            offset += 15;
                            len -= 16;
                        }
                    }
                    break;
                }
                default: {
                    offset += (len - 1);
                    break;
                }
            }
        }
        return null;
    }
    private Handler bgHandler;

    public Handler getBgHandler() {
        if (bgHandler == null) {
            bgHandler = BgHandler.getIntance();
        }
        return bgHandler;
    }

    public void setBgHandler(Handler bgHandler) {
        this.bgHandler = bgHandler;
    }

    @Override
    public void run() {
        stopLeScan();
    }
}
