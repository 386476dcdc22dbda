/*
 * Handles one link at a time as a Handler. scannDev closes any old link and starts a ScanDev
 * search, and find, called back by the scan, connects and arms a 10 s timeout. The GATT callback
 * runs off the looper, so it only stores fields and posts messages. handleMessage then delivers
 * statuses and data to the listener and, 500 ms after discovery, reports READY and writes the
 * start command. init must run before scannDev, because the ScanDev is created there.
 */
package com.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ble.ScanDev;
import ble.ScanResultCallback;

import com.Configs;
import com.ralvoro.Cache;
import com.ralvoro.XApp;

import java.util.UUID;

/**
 * Link to the chosen serial-port cuff (init(false): Cache "BG" and "bp_mac") or ECG recorder
 * (init(true): "BD" and "ecg_mac"). scannDev() looks for it by its service and address, connects,
 * turns on its notifications and sends the start command; statuses and data reach the BleListener
 * on this handler's looper.
 */
public class BleManager extends Handler implements ScanResultCallback {

	/**
	 * These are the codes passed to onHandler: 0 to 3 cover the scan stage and 100 to 103 the link
	 * stage.
	 */
	public static final int SCANNING = 0, FOUND = 1, NO_DEV = 2, CONNECT_TIMEOUT = 3,
			DISCONNECTED = 100, CONNECTED = 101, READY = 102, FAILED = 103;

	/**
	 * These are private message kinds; WHAT_STATUS carries one of the public codes in arg1.
	 */
	private static final int WHAT_STATUS = 1, WHAT_DATA = 2, WHAT_TIMEOUT = 3, WHAT_READY = 4;

	private boolean ecg;
	private BleListener bleListener;
	private ScanDev scanDev;
	/**
	 * These fields are volatile because the GATT callback thread writes them while the looper and
	 * callers read them.
	 */
	private volatile BluetoothDevice device;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCharacteristic writeCh;
	private volatile boolean connected;

	public BleManager(Looper looper) {
		super(looper);
	}

	public BleManager init(boolean ecg) {
		this.ecg = ecg;
		// Registers this manager as the scan's result callback, which is how find gets called.
		scanDev = ScanDev.getInstance(this);
		return this;
	}

	public void setBleListener(BleListener bleListener) {
		this.bleListener = bleListener;
	}

	public String getDevName() {
		return Cache.create().getString(ecg ? "BD" : "BG", null);
	}

	public String getDevMac() {
		return Cache.create().getString(ecg ? Configs.ECG_MAC : Configs.BP_MAC, null);
	}

	/** Two-letter names (BG…, BD…) are the ffe0 module, the others the ff12 one. */
	public boolean isDouble() {
		String name = getDevName();
		return name != null && (name.startsWith("BG") || name.startsWith("BD"));
	}

	public boolean isConnected() {
		return connected;
	}

	public void scannDev() {
		close();
		device = null;
		String mac = getDevMac();
		// A stored address takes priority: the name filter is passed only when no address is
		// stored, so with both stored only the address is matched.
		scanDev.mac(mac).name(TextUtils.isEmpty(mac) ? getDevName() : null);
		status(SCANNING);
		// The service filter follows the stored name, so a device whose name was never stored is
		// searched for as the single (ff12) module.
		scanDev.startLeScan(isDouble() ? ble.BleDefineds.DoubleDev : ble.BleDefineds.SingleDev);
	}

	@Override
	public boolean find(BluetoothDevice dev) {
		// A null device marks the end of the scan. NO_DEV is reported only if nothing was found
		// since scannDev cleared device.
		if (dev == null) {
			if (device == null)
				status(NO_DEV);
			return false;
		}
		device = dev;
		status(FOUND);
		// If no connect arrives within 10 s, WHAT_TIMEOUT closes the link and reports
		// CONNECT_TIMEOUT. Returning true ends the scan.
		sendEmptyMessageDelayed(WHAT_TIMEOUT, 10000);
		gatt = dev.connectGatt(XApp.getContext(), false, callback);
		return true;
	}

	/** Writes the start command; reports FAILED when the link is not ready. */
	public void sendCmd() {
		// Local copies keep a close on another thread from nulling these between the check and the
		// write.
		BluetoothGattCharacteristic ch = writeCh;
		BluetoothGatt g = gatt;
		if (ch == null || g == null) {
			status(FAILED);
			return;
		}
		ch.setValue((ecg ? BleDefineds.Cmd.START_ECG : BleDefineds.Cmd.START_BP).getBytes());
		// writeCharacteristic returns false when the write cannot be queued, for example while
		// another GATT operation is still pending.
		if (!g.writeCharacteristic(ch))
			status(FAILED);
	}

	/** Drops the link without a status (the screen sets its own). */
	public void close() {
		// Dropping the pending messages stops a closed link from later reporting CONNECT_TIMEOUT
		// or running sendCmd.
		removeMessages(WHAT_TIMEOUT);
		removeMessages(WHAT_READY);
		BluetoothGatt g = gatt;
		gatt = null;
		writeCh = null;
		connected = false;
		if (g != null)
			g.close();
	}

	private void status(int status) {
		obtainMessage(WHAT_STATUS, status, 0).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case WHAT_STATUS:
				if (bleListener != null)
					bleListener.onHandler(msg.arg1);
				break;
			case WHAT_DATA:
				if (bleListener != null)
					bleListener.onGetData((byte[]) msg.obj);
				break;
			case WHAT_TIMEOUT:
				// Once connected, the timeout is ignored.
				if (!connected) {
					close();
					status(CONNECT_TIMEOUT);
				}
				break;
			case WHAT_READY:
				// writeCh is null when discovery failed, the service was missing or the write
				// characteristic was absent; in that case FAILED is reported instead of READY.
				if (writeCh != null) {
					status(READY);
					// READY is posted before the command, so a failed write then shows FAILED
					// after READY.
					sendCmd();
				} else {
					status(FAILED);
				}
				break;
		}
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			// While a connection is current, callbacks from any other connection are ignored.
			if (gatt != null && g != gatt)
				return;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt = g;
				connected = true;
				removeMessages(WHAT_TIMEOUT);
				status(CONNECTED);
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnect closes the GATT and reports DISCONNECTED, whether it ends a
				// connection or a failed attempt.
				close();
				status(DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			boolean d = isDouble();
			BluetoothGattService service = g.getService(d ? BleDefineds.Service.DOUBLE : BleDefineds.Service.SINGLE);
			// Even on failure WHAT_READY is posted, so the screen still hears FAILED because no
			// write characteristic has been set.
			if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
				sendEmptyMessage(WHAT_READY);
				return;
			}
			BluetoothGattCharacteristic notify = service.getCharacteristic(d ? BleDefineds.Characteristic.DOUBLE : BleDefineds.Characteristic.SINGLE_NOTIFY);
			if (notify != null) {
				g.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor cccd = notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					g.writeDescriptor(cccd);
				}
			}
			// For the double module this is the same ffe1 characteristic that notifies.
			writeCh = service.getCharacteristic(d ? BleDefineds.Characteristic.DOUBLE : BleDefineds.Characteristic.SINGLE_WRITE);
			// Let the descriptor write finish before the start command goes out.
			sendEmptyMessageDelayed(WHAT_READY, 500);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
			// Each notification value is passed to the looper as it arrives, one message per
			// notification.
			obtainMessage(WHAT_DATA, ch.getValue()).sendToTarget();
		}
	};
}
