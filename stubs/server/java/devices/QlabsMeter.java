// Stand-in for the qLabs coagulation meter (framed text over BLE), played over Robolectric's Bluetooth shadows.
package devices;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import ble.CRC16;

/**
 * A meter holding one test result. Frames are 0x02, text, 0x03 and the CRC16 of those. Once the app
 * listens on fff4 it sends "result{error;0;PT;… s;APTT;… s;TT;… s;FIB;… g/L;date;dd/MM/yyyy HH:mm;SN;…}"
 * and repeats it every 3 s until the app writes the frame "success" to fff1.
 */
public class QlabsMeter extends BleDevice {
    public volatile String pt, aptt, tt, fib, date, sn;
    public volatile boolean acknowledged;
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();

    public QlabsMeter(String name, String mac, String pt, String aptt, String tt, String fib, String date) {
        super(name, mac);
        this.pt = pt;
        this.aptt = aptt;
        this.tt = tt;
        this.fib = fib;
        this.date = date;
        this.sn = name.substring(5);
    }

    @Override
    protected String service() {
        return "fff0";
    }

    @Override
    protected Object[][] characteristics() {
        return new Object[][]{{"fff1", PROPERTY_WRITE}, {"fff4", PROPERTY_NOTIFY}};
    }

    @Override
    protected void onSubscribed(UUID ch) {
        after(500, this::result);
    }

    private void result() {
        if (acknowledged || !connected())
            return;
        String text = "result{error;0;PT;" + pt + " s;APTT;" + aptt + " s;TT;" + tt + " s;FIB;" + fib + " g/L;date;" + date
                + ";SN;" + sn + "}";
        send("fff4", frame(text.getBytes(StandardCharsets.US_ASCII)));
        after(3000, this::result);
    }

    static byte[] frame(byte[] text) {
        byte[] f = new byte[text.length + 2];
        f[0] = 0x02;
        System.arraycopy(text, 0, f, 1, text.length);
        f[f.length - 1] = 0x03;
        byte[] crc = CRC16.calcCrc16B(f);
        byte[] out = Arrays.copyOf(f, f.length + 2);
        out[f.length] = crc[0];
        out[f.length + 1] = crc[1];
        return out;
    }

    @Override
    protected void onWrite(UUID ch, byte[] value) {
        in.write(value, 0, value.length);
        byte[] b = in.toByteArray();
        int end = b.length - 3;
        if (b.length < 4 || b[0] != 0x02 || b[end] != 0x03)
            return;
        in.reset();
        if (Arrays.equals(frame(Arrays.copyOfRange(b, 1, end)), b)
                && "success".equals(new String(b, 1, end - 1, StandardCharsets.US_ASCII)))
            acknowledged = true;
    }
}
