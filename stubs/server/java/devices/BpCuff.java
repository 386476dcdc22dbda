// Stand-in for the BG…/J… blood-pressure cuffs (serial-port BLE module, "+SLA:" text), played over Robolectric's Bluetooth shadows.
package devices;


import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A cuff that measures when the app writes "+SLA:1": it reports the rising cuff pressure
 * ("+SLA:2^p^…") once a second, then the reading "+SLA:3^shr^dia^hr^0" (shr 0: the measurement
 * failed). BG… is the ffe0 module (ffe1 both ways), J… the ff12 one (notify ff02, write ff01).
 */
public class BpCuff extends SerialModuleDevice {
    public volatile int shr, dia, hr;
    private volatile boolean measuring;

    public BpCuff(String name, String mac, int shr, int dia, int hr) {
        super(name, mac, "BG");
        this.shr = shr;
        this.dia = dia;
        this.hr = hr;
    }

    @Override
    protected void onWrite(UUID ch, byte[] value) {
        if (measuring || !new String(value, StandardCharsets.US_ASCII).startsWith("+SLA:1"))
            return;
        measuring = true;
        for (int i = 1; i <= 3; i++) {
            int p = 60 * i;
            after(1000L * i, () -> say("+SLA:2^" + p + "^0^0^0"));
        }
        after(4000, () -> {
            measuring = false;
            say("+SLA:3^" + shr + "^" + (shr == 0 ? 0 : dia) + "^" + (shr == 0 ? 0 : hr) + "^0");
        });
    }

    private void say(String text) {
        send(notifying(), text.getBytes(StandardCharsets.US_ASCII));
    }
}
