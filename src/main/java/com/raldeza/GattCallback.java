/*
 * Drives one BLE client connection. connection() opens it with this object as the callback, and a
 * successful connect starts service discovery. Discovery finds the read and write characteristics
 * whose UUIDs come from bleBodyInter and subscribes to changes on the read one, whose values go to
 * nCallback.read; two seconds later this object runs on the background handler to report
 * notifiyFinish. write() sends bytes only after discovery has found the write characteristic.
 * bleBodyInter must be set before discovery completes, while nCallback may stay null, in which
 * case events are simply dropped.
 */
package com.raldeza;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.UUID;

public class GattCallback extends BluetoothGattCallback implements Runnable {
    Context context;

    public GattCallback(Context context) {
        this.context = context;
    }

    //連結
    public void connection(BluetoothDevice dev) {
        // autoConnect is false, so the system makes one direct connection attempt instead of
        // waiting for the device to show up; every later event arrives on this object.
        dev.connectGatt(context, false, this);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.gatt = gatt;
            gatt.discoverServices();
            if (nCallback != null) {//連結成功
                // connected is reported right after discovery is requested, so the characteristics
                // may not be found yet when it runs.
                nCallback.connected(gatt);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            //断线
            // The client is done; the next scan connects with a new one.
            gatt.close();
            if (nCallback != null) {//断线
                nCallback.disconnected();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status != BluetoothGatt.GATT_SUCCESS) return;
        List<BluetoothGattService> services = gatt.getServices();
        int s = services.size();
        BluetoothGattService service;
        BluetoothGattCharacteristic characteristic;
        List<BluetoothGattCharacteristic> characteristics;
        // Services and characteristics are walked from last to first; every match is handled, so
        // if several services expose the read UUID, each posts its own delayed run and
        // notifiyFinish can fire more than once.
        while (--s >= 0) {
            service = services.get(s);
            characteristics = service.getCharacteristics();
            int c = characteristics.size();
            while (--c >= 0) {
                characteristic = characteristics.get(c);
                if (characteristic.getUuid().equals(bleBodyInter.getCharacteristicRead())) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    // The descriptor write is issued when the characteristic has no READ
                    // property or has the NOTIFY property. Otherwise only local notification is enabled.
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0
                            || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifiy(gatt, characteristic);
                    }
                    // This object's run() is posted to report notifiyFinish after two seconds; the
                    // delay is a fixed time, not tied to onDescriptorWrite.
                    getBgHandler().postDelayed(this, 2000);
                }
                if (characteristic.getUuid().equals(bleBodyInter.getCharacteristicWrite())) {
                    writeCh = characteristic;
                }
            }
        }
    }

    private void notifiy(BluetoothGatt gatt, final BluetoothGattCharacteristic ch) {
        // Writing ENABLE_NOTIFICATION_VALUE to this descriptor makes the device start sending
        // change notifications; if it is absent only the local notification flag is set.
        BluetoothGattDescriptor descriptor = ch.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (nCallback != null) {//接收
            // Only the read characteristic has notifications enabled in this class, so these are
            // its values.
            nCallback.read(characteristic.getValue());
        }
    }

    private BleBodyInter bleBodyInter;

    public BleBodyInter getBleBodyInter() {
        return bleBodyInter;
    }

    public void setBleBodyInter(BleBodyInter bleBodyInter) {
        this.bleBodyInter = bleBodyInter;
    }

    BluetoothGatt gatt;

    private NCallback nCallback;

    public NCallback getnCallback() {
        return nCallback;
    }

    public void setnCallback(NCallback nCallback) {
        this.nCallback = nCallback;
    }


    public interface NCallback {
        void connected(BluetoothGatt gatt);

        void disconnected();

        void read(byte[] d);

        void notifiyFinish();
    }

    private BluetoothGattCharacteristic writeCh;

    public void write(byte[] data) {
        //向设备写入数据
        if (writeCh != null) {
            writeCh.setValue(data);
            if (gatt != null) {
                gatt.writeCharacteristic(writeCh);
            }
        }
    }

    private Handler bgHandler;

    public Handler getBgHandler() {
        if (bgHandler == null) {
            // Filled lazily from BgHandler.getIntance() unless setBgHandler ran first.
            bgHandler = BgHandler.getIntance();
        }
        return bgHandler;
    }

    public void setBgHandler(Handler bgHandler) {
        this.bgHandler = bgHandler;
    }

    @Override
    public void run() {
        if (nCallback != null) {
            nCallback.notifiyFinish();
        }
    }
}
