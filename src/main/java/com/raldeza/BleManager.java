/*
 * Runs BLE scanning, connection and writes on one Handler thread, and routes every status change
 * through queued STATUS_WHAT messages before it reaches the BleListener. Callers must call setBBI,
 * then init (which wires ScanDev and GattCallback back to this handler), then setBleListener, and
 * then startScan. Each step that waits queues a 3-second error status. An accepted device leads to
 * connect, a connected GATT to connected, and enabled notifications to notifiyFinish; each of
 * these cancels the pending error and posts the next status.
 */
package com.raldeza;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

public class BleManager extends Handler implements ScanResult, GattCallback.NCallback{
	public static int STATUS_WHAT = 0x6e, SEND_WHAT= 0x77;

	private ScanResult mScanResult;
	private ScanDev mScanDev;
	private GattCallback mGattCallback;
	private BluetoothGatt mGatt;
	private BleBodyInter bodyInter;
	private BleListener bleListener;
	
	/**
	 * The device accepted by the scan filter; while it is still null, stopScan reports noDev.
	 */
	BluetoothDevice mDevice;

	/**
	 * The last status delivered; it changes only in handleMessage, on this handler's thread.
	 */
	int status = BleStatus.init;

	public BleManager(Looper looper) {
		super(looper);
	}

	public static BleManager create() {
		HandlerThread thread = new HandlerThread("t" + System.currentTimeMillis());
		thread.start();
		
		return new BleManager(thread.getLooper());
	}
	
	public void destory() {
		close();
		// Looper.quit drops any messages still queued, so no later statuses or writes are handled.
		getLooper().quit();
	}
	
	public boolean isConnect() {
		// Tests bit 0, which of the BleStatus codes only conDeved (33) and notifyed (97) set.
		return (status & 1) > 0;
	}
	
	public BleManager setBBI(BleBodyInter bodyInter) {
		this.bodyInter = bodyInter;
		return this;
	}
	
	public void init(Context context) {
		mScanDev = new ScanDev();
		mScanDev.setBgHandler(this);
		mScanDev.setScanResult(this);
		mGattCallback = new GattCallback(context);
		mGattCallback.setBgHandler(this);
		mGattCallback.setBleBodyInter(bodyInter);
		mGattCallback.setnCallback(this);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (STATUS_WHAT == msg.what) {
			// Except while connecting, discards every pending status message, including a queued
			// timeout error and any status queued behind this one. setBleListener must be called
			// before the first status.
			if (msg.arg1 != BleStatus.conDeving && msg.arg1 != BleStatus.conDeved) {
				removeMessages(STATUS_WHAT);
			}

			status = msg.arg1;
			bleListener.onHandler(status);
		} else if (SEND_WHAT == msg.what) {
			write((ByteBuffer)msg.obj);
		}
	}

	@Override
	public boolean find(BluetoothDevice device) {
		// A null device stops the scan; otherwise the filter decides, and the default filter
		// accepts every device, so the first device found is connected.
		if (device == null) {
			stopScan();
		} else {
			if (getScanResult().find(device)) {
				mDevice = device;
				connect();
			}
		}

		return true;
	}

	private void connect() {
		// The error timeout is queued before conDeving; conDeving runs first and removes nothing,
		// so the error fires after 3 s unless connected cancels it.
		mGattCallback.connection(mDevice);
		checkStatus();
		
		setStatus(BleStatus.conDeving);
	}
	
	public void startScan() {
		if (isConnect()) {
			close();
		}
		
		// Uses the service UUID from setBBI, so that call must come first.
		mScanDev.startLeScan(
				bodyInter.getServiceUUID());
	}

	private void stopScan() {
		if (mDevice == null) {
			setStatus(BleStatus.noDev);
		}
	}

	@Override
	public void connected(BluetoothGatt gatt) {
		// Cancels the connect timeout, then starts a new 3-second window within which
		// notifiyFinish must arrive.
		removeMessages(STATUS_WHAT);
		checkStatus();
		
		setStatus(BleStatus.conDeved);
		this.mGatt = gatt;
	}

	@Override
	public void disconnected() {
		setStatus(BleStatus.closed);
	}

	@Override
	public void read(byte[] data) {
		bleListener.read(data);
	}

	public void write(byte[] data) {
		mGattCallback.write(data);
	}

	@Override
	public void notifiyFinish() {
		removeMessages(STATUS_WHAT);
		setStatus(BleStatus.notifyed);
	}
	
	// reports an error unless a newer status arrives within 3 seconds
	public void checkStatus() {
		sendMessageDelayed(Message.obtain(this, STATUS_WHAT, BleStatus.error, 0), 3000);
	}
	
	public void setStatus(int status) {
		sendMessage(Message.obtain(this, STATUS_WHAT, status, 0));
	}

	public void close() {
		if (mGatt != null) {
			// Queues init only when a GATT is open; with no GATT, nothing is posted.
			setStatus(BleStatus.init);
			mGatt.close();
			mGatt = null;
		}
	}

	public ScanResult getScanResult() {
		if (mScanResult == null) {
			// The default filter accepts every device until setScanResult replaces it.
			mScanResult = new ScanResult() {
				@Override
				public boolean find(BluetoothDevice device) {
					return true;
				}
			};
		}

		return mScanResult;
	}

	public void setScanResult(ScanResult mScanResult) {
		this.mScanResult = mScanResult;
	}

	public BleListener getBleListener() {
		return bleListener;
	}

	public void setBleListener(BleListener bleListener) {
		this.bleListener = bleListener;
	}
	
	public void to(ByteBuffer bb) {
		// Queues the write on the handler thread; the delayed overload below does the same after
		// the given number of milliseconds.
		sendMessage(Message.obtain(this, SEND_WHAT, bb));
	}
	
	public void to(ByteBuffer bb, long delay) {
		sendMessageDelayed(Message.obtain(this, SEND_WHAT, bb), delay);
	}
	
	// sends the buffer in chunks of at most 20 bytes
	public void write(ByteBuffer bb) {
    	// Reads capacity bytes from the buffer's current position, for example 45 bytes go out as
    	// chunks of 20, 20 and 5 with a 10 ms pause after each. When called from handleMessage,
    	// the pauses also hold back status messages.
    	int c = bb.capacity(), l = Math.min(20, c); 
    	while((l = Math.min(20, c)) > 0) {
    		byte[] b = new byte[l];
    		bb.get(b, 0, l);
    		write(b);
    		try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		
    		c -= l;
    	}
	}
	
}
