/*
 * Base scanner that runs one time-limited BLE scan and hands matching devices to a
 * ScanResultCallback. startLeScan converts the wanted service UUID strings and starts the platform
 * scan through startScan. It also posts itself to the main handler so run stops the scan after 8
 * s. Subclasses feed each advertisement through check(device) for de-duplication and then
 * find(uuid, device), which applies the UUID, name and mac filters. stopLeScan, reached by
 * timeout, by a taken match or by a subclass, stops the platform scan and always reports
 * find(null) once per scan.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public abstract class ScanDev implements Runnable,ScanResultCallback {

	public static ScanDev getInstance(ScanResultCallback mScanResult) {
		// Returns null below API 18, and otherwise always the LeScanCallback-based scanner.
		if (Build.VERSION.SDK_INT < 18) {
			return null;
		} else {
			return new ScanBleCompat18(mScanResult);
		}
	}

    public ScanDev name(String name) {
        this.name = name;
        return this;
    }

    public ScanDev mac(String mac) {
        this.mac = mac;
        return this;
    }

	protected String mac;

	public ScanDev(ScanResultCallback mScanResult) {
        this.mScanResult = mScanResult;
    }

    protected String name;

	boolean isScanning = false;

	protected UUID[] uuids;

    final ScanResultCallback mScanResult;

	/**
	 * Runs on a new thread under lock. A second call while a scan is active is ignored. Otherwise
	 * it clears the seen set, converts each UUID string, starts scanning and schedules the 8 s
	 * stop on the main looper. With no arguments, uuids is empty and check(uuid) accepts any
	 * advertised UUID.
	 */
	public void startLeScan(final String... serviceUuids) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if (isScanning)
						return;
					isScanning = true;
					Log.d("ScanDev", "startLeScan = "
							+ Arrays.toString(serviceUuids));
					synchronized (devs) {
						devs.clear();
					}
					uuids = new UUID[serviceUuids.length];
					for (int i = uuids.length; --i >= 0;) {
						uuids[i] = BleUtils.fromString(serviceUuids[i]);
					}
					startScan();
					// stop scanning after 8 seconds
					handler.postDelayed(ScanDev.this, 8000);
				}
			}
		}).start();

	}

	/**
	 * Stops scanning as soon as the callback takes a device, so at most one device is connected
	 * per scan.
	 */
	protected void find(UUID uuid, BluetoothDevice device) {
		if (check(uuid) ) {
			if (find(device)) {
				stopLeScan();
			}
		}
	}

	/**
	 * A name filter wins over mac: when name is set, mac is not checked. Name matches by prefix,
	 * e.g. name "BP" accepts "BP-01"; mac must match exactly. With neither set, every device
	 * passes to the callback.
	 */
	@Override
	public boolean find(BluetoothDevice device) {
		if (name != null) {
			String scanName = device.getName();
			if (!scanName.startsWith(name)) {
				return false;
			}
		} else if (mac != null) {
			String scanMac = device.getAddress();
			if (!mac.equals(scanMac)) {
				return false;
			}
		}

        return mScanResult.find(device);
    }

    /**
     * Addresses already seen in the current scan; cleared at each startLeScan.
     */
    HashSet<String> devs = new HashSet<String>();

	Handler handler = new Handler(Looper.getMainLooper());

	Object lock = new Object();

	/**
	 * Returns true to skip a device: one with no name, or one whose address was already seen. The
	 * address is recorded on the first sighting, so each device reaches the UUID filter at most
	 * once per scan.
	 */
	protected boolean check(BluetoothDevice device) {
		String mac = device.getAddress();
		String name=  device.getName();
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		synchronized (devs) {
			if (devs.contains(mac))
				return true;
			Log.d("ScanDev", "find a dev name = " + name);
			devs.add(mac);
		}
		return false;
	}

	/**
	 * A null UUID is rejected; an empty wanted list accepts any non-null UUID.
	 */
	protected boolean check(UUID uuid) {
		if (uuid == null)
			return false;
		if (uuids.length == 0)
			return true;
		for (int i = uuids.length; --i >= 0;) {
			if (uuid.equals(uuids[i])) {
				return true;
			}
		}
		return false;
	}

	protected abstract void startScan();

	protected abstract void stopScan();

	/**
	 * Cancels the pending 8 s stop first. Only an active scan is stopped and reported, so
	 * find(null) reaches the callback once per scan even when timeout and match race.
	 */
	protected void stopLeScan() {
		synchronized (lock) {
			handler.removeCallbacks(this);
			if (isScanning) {
                Log.d("ScanDev", "stopLeScan = " + Arrays.toString(uuids));
				stopScan();
				isScanning = false;
                mScanResult.find(null);
			}
		}
	}

	@Override
	public void run() {
		stopLeScan();
	}

}
