// Stand-in for the blood glucose / urine sugar / uric acid / cholesterol meter, played over Robolectric's Bluetooth shadows.
package devices;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A meter (service fff0): once the app listens on ffe4 it takes its reading (2 s) and notifies it
 * as text, value and unit, e.g. "5.6 mmol/L".
 */
public class BioMeter extends BleDevice {
    public volatile String reading;

    public BioMeter(String name, String mac, String reading) {
        super(name, mac);
        this.reading = reading;
    }

    @Override
    protected String service() {
        return "fff0";
    }

    @Override
    protected Object[][] characteristics() {
        return new Object[][]{{"ffe4", PROPERTY_NOTIFY}, {"ffe9", PROPERTY_WRITE}};
    }

    @Override
    protected void onSubscribed(UUID ch) {
        after(2000, () -> send("ffe4", reading.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    protected void onWrite(UUID ch, byte[] value) {
    }
}
