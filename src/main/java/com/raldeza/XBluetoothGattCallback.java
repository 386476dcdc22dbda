/*
 * Logs each GATT client event it overrides to standard output and does nothing else, not even
 * calling the superclass. Passing it to connectGatt traces the traffic.
 */
package com.raldeza;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.Arrays;

public class XBluetoothGattCallback extends BluetoothGattCallback {
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // status and newState are printed as raw integers, with newState being a BluetoothProfile
        // state constant.
        System.out.println("onConnectionStateChange status = " + status + " newState = " + newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        System.out.println("onServicesDiscovered status = " + status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("onCharacteristicRead status = " + status
                + " characteristic = " + characteristic.getUuid().toString());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        System.out.println("onCharacteristicWrite status = " + status
                + " characteristic = " + characteristic.getUuid().toString());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        System.out.println("onCharacteristicChanged  characteristic = " + characteristic.getUuid().toString());
        // Arrays.toString prints bytes as signed decimals, so 0xFF appears as -1.
        System.out.println(Arrays.toString(characteristic.getValue()));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Only the descriptor UUID is logged, not the status or the value.
        System.out.println("onDescriptorRead  descriptor = " + descriptor.getUuid().toString());
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The status is not printed, so failed and successful descriptor writes look the same
        // here.
        System.out.println("onDescriptorWrite  descriptor = " + descriptor.getUuid().toString());
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        System.out.println("onReliableWriteCompleted status = " + status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // The rssi value itself is not printed, only the status.
        System.out.println("onReadRemoteRssi status = " + status);
    }
}
