/*
 * Connects to the Bluetooth LE device the view supplies, finds its data service, turns on
 * notifications and hands each notified value to the view. start posts a two-minute timeout on the
 * view's handler and opens the GATT link. The callback then runs connection, service discovery and
 * notification setup in that order. The connecting flag is shared with handle, so the timeout
 * reports failure only if no matching service was found in time.
 */
package com.telbelix.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.ble.BleDefineds;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;

import java.util.UUID;

public class ConnectDevP extends BaseP<ConnectDevP.ConnectDevV> {
    private BluetoothGatt mBluetoothGatt;


    private BluetoothGattService mBluetoothGattService;
    /**
     * 1000 * 60 * 2 = 120000 ms, so connectFail comes two minutes after start unless a service was
     * found.
     */
    private static final long CONNECT_TIMEOUT = 1000 * 60 * 2;

    /**
     * Cleared only when the service is found; a disconnect leaves it set, so the timeout still
     * fires after a dropped attempt.
     */
    boolean connecting = false;

    public ConnectDevP(ConnectDevV baseV) {
        super(baseV);
    }

    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            // Message 3 is the timeout posted by start; it is ignored once connecting was cleared.
            case 3:
                if (connecting)
                    mBaseV.connectFail();
                break;
        }


    }

    @Override
    public void start(Object... params) {
        connecting = true;
        // Dropping any pending timeout first keeps a repeated start from being failed by the
        // older, earlier message.
        mBaseV.getHandler().removeMessages(3);
        mBaseV.getHandler().sendEmptyMessageDelayed(3, CONNECT_TIMEOUT);
        // 连接设备
        mBluetoothGatt = mBaseV.getDev().connectGatt(XApp.getContext(), false, mGattCallback);
    }

    /**
     * 初始化GattCallback，这里主要是接收状态信息/返回的数据
     */

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            ConnectDevP.this.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            ConnectDevP.this.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            ConnectDevP.this.onCharacteristicChanged(gatt, characteristic);
        }


    };


    protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            mBaseV.connected(mBluetoothGatt);
            mBluetoothGatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            mBaseV.disconnected();
        }
    }

    protected void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        mBaseV.onGetData(characteristic.getValue());
    }


    protected void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        // isDouble picks which service to look up; without it nothing is reported and the timeout
        // later calls connectFail.
        mBluetoothGattService = gatt.getService(mBaseV.isDouble() ? BleDefineds.Service.DOUBLE : BleDefineds.Service.SINGLE);
        if (mBluetoothGattService != null) {
            connecting = false;
            BluetoothGattCharacteristic bluetoothGattCharacteristic = mBluetoothGattService.getCharacteristic(mBaseV.isDouble() ? BleDefineds.Characteristic.DOUBLE : BleDefineds.Characteristic.SINGLE_NOTIFY);
            if (bluetoothGattCharacteristic != null) {
                // This only enables delivery on the Android side; the single variant also writes
                // the descriptor below, the double variant does not.
                gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                if (!mBaseV.isDouble())
                    notifiy(gatt, bluetoothGattCharacteristic);
            }
            mBaseV.findService(mBluetoothGattService);
        }
    }


    private void notifiy(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Uses the standard client characteristic configuration descriptor; if the characteristic
        // has none, nothing is written.
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID
                .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig != null) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientConfig);
        }
    }


    public interface ConnectDevV extends BaseV {
        BluetoothDevice getDev();
        Handler getHandler();
        void onGetData(byte[] bytes);

        void findService(BluetoothGattService bluetoothGattService);

        void connectFail();

        void connected(BluetoothGatt mBluetoothGatt);

        boolean isDouble();

        void disconnected();

    }

}
