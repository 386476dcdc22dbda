/*
 * Callback contract for BLE scan, connect, discovery, notification data and write-completion
 * events.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;

public interface BleEventListener {
    void onPeripheralFound();

    void onFailConnectPeripheral();

    void onPeripheralConnected();

    void onServiceFound(String serviceName);

    void onCharacteristicsFound(BluetoothGattCharacteristic gattCharacteristic);

    void onCharacteristicsRetreived(byte[] data);

    void onDiscoveredComplete();

    void onWriteComplete();
}
