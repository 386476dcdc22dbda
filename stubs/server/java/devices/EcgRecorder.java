// Stand-in for the BD…/H… single-lead ECG recorders (serial-port BLE module), played over Robolectric's Bluetooth shadows.
package devices;


import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A recorder that streams once the app writes "+ECG:1": 16 packets a second of 16 bytes — 0xA5 0x5A,
 * sequence (LE16), 0x10, status (bit 7 lead on, low bits battery %), then 8 samples of 10 bits
 * packed most significant bit first (128 samples a second). The trace is a beat at heartRate.
 */
public class EcgRecorder extends SerialModuleDevice {
    public volatile boolean leadOn = true;
    public volatile int heartRate, battery = 85;
    private volatile boolean streaming;
    private long start, sent;

    public EcgRecorder(String name, String mac, int heartRate) {
        super(name, mac, "BD");
        this.heartRate = heartRate;
    }

    @Override
    protected void onWrite(UUID ch, byte[] value) {
        if (!streaming && new String(value, StandardCharsets.US_ASCII).startsWith("+ECG:1")) {
            streaming = true;
            start = System.nanoTime();
            sent = 0;
            after(50, this::stream);
        }
    }

    /** Sends the packets due by now (16 a second of device time) while connected. */
    private void stream() {
        if (!connected()) {
            streaming = false;
            return;
        }
        long due = (long) ((System.nanoTime() - start) / 1e9 * Radio.speed * 16);
        for (; sent < due && connected(); sent++)
            send(notifying(), packet(sent));
        after(50, this::stream);
    }

    byte[] packet(long seq) {
        byte[] p = new byte[16];
        p[0] = (byte) 0xA5;
        p[1] = 0x5A;
        p[2] = (byte) seq;
        p[3] = (byte) (seq >> 8);
        p[4] = 0x10;
        p[5] = (byte) ((leadOn ? 0x80 : 0) | (battery & 0x7F));
        double beat = 128 * 60.0 / heartRate;
        for (int i = 0; i < 8; i++) {
            double d = (seq * 8 + i) % beat - beat / 2;
            int v = leadOn ? (int) (512 + 380 * Math.exp(-d * d / 8)) : 0;
            for (int k = 0; k < 10; k++) {
                int bit = i * 10 + k;
                if ((v >> (9 - k) & 1) != 0)
                    p[6 + bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
        }
        return p;
    }
}
