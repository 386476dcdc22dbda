// Stand-in for the serial-port BLE modules that com.ble.BleManager talks to, played over Robolectric's Bluetooth shadows.
package devices;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;

/**
 * A device whose name starts with the two-letter prefix is the ffe0 module (ffe1 both ways); the
 * others are the ff12 one (notify ff02, write ff01).
 */
abstract class SerialModuleDevice extends BleDevice {
    private final String prefix;

    SerialModuleDevice(String name, String mac, String prefix) {
        super(name, mac);
        this.prefix = prefix;
    }

    boolean two() {
        return name.startsWith(prefix);
    }

    /** The characteristic that notifies the app. */
    String notifying() {
        return two() ? "ffe1" : "ff02";
    }

    @Override
    protected String service() {
        return two() ? "ffe0" : "ff12";
    }

    @Override
    protected Object[][] characteristics() {
        return two() ? new Object[][]{{"ffe1", PROPERTY_NOTIFY | PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE}}
                : new Object[][]{{"ff02", PROPERTY_NOTIFY}, {"ff01", PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE}};
    }
}
