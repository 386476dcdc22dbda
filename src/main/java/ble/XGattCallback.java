/*
 * Forwards the callbacks of one GATT connection to a BleEventListener and keeps the connected
 * BluetoothGatt so that read(ch) can subscribe later. A connect reports onPeripheralConnected and
 * starts service discovery. A successful discovery reports each service UUID and then that
 * service's characteristics, and ends with onDiscoveredComplete. read does nothing until a connect
 * or a successful discovery has stored the gatt.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

/**
 * Relays one GATT connection to a BleEventListener: connection, every service and characteristic
 * found, notifications and write completions. read(ch) turns on a characteristic's notifications.
 */
public class XGattCallback extends BluetoothGattCallback {

    /**
     * The standard Client Characteristic Configuration descriptor (0x2902) in the Bluetooth base
     * UUID form.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleEventListener listener;
    /**
     * Null until the first connect or successful discovery callback stores it.
     */
    private BluetoothGatt gatt;

    public XGattCallback(BleEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            this.gatt = gatt;
            listener.onPeripheralConnected();
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Any disconnect is reported as a failed connection, including one that ends a working
            // link.
            listener.onFailConnectPeripheral();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery reports nothing, not even onDiscoveredComplete.
        if (status != BluetoothGatt.GATT_SUCCESS)
            return;
        this.gatt = gatt;
        for (BluetoothGattService service : gatt.getServices()) {
            listener.onServiceFound(service.getUuid().toString());
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                listener.onCharacteristicsFound(ch);
            }
        }
        listener.onDiscoveredComplete();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        listener.onCharacteristicsRetreived(ch.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
        // The write status is not checked, so a failed write also reports completion.
        listener.onWriteComplete();
    }

    /** Subscribes to ch: local routing plus the client configuration descriptor, if it has one. */
    public void read(BluetoothGattCharacteristic ch) {
        if (gatt == null)
            return;
        // This only routes notifications locally; the peripheral starts sending them once the
        // descriptor holds the enable value.
        gatt.setCharacteristicNotification(ch, true);
        BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
        }
    }
}
