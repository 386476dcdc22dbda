// Stand-in for the HM113B (P1…) and HM116B (P5…) cuffs with their framed protocol, played over Robolectric's Bluetooth shadows.
package devices;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import ble.bp.CRC8;

/**
 * Frames '[' cmd seq(LE16) len(LE16) state param crc8 ']' on service fee9 (write …600, notify …601).
 * When the app listens the cuff logs in (cmd 1) and waits for the time (cmd 1 back); 0x11 starts a
 * measurement: cmd 2, then the result (cmd 7: type, shr, dia, hr). It then hands over the 24-hour
 * record it holds: header (cmd 4, acknowledged by the app), data packets (cmd 3, seq 0…n-1) and
 * the end (cmd 5, seq n), which the app answers with the bit map of the packets it got; missing
 * ones are sent again.
 */
public class RecordCuff extends BleDevice {
    static final String READ = "d44bc439-abfd-45a2-b575-925416129601", WRITE = "d44bc439-abfd-45a2-b575-925416129600";
    public volatile int shr, dia, hr;
    /** The time the app set, as the cuff counts it (local seconds); 0 until then. */
    public volatile long clock;
    /** Readings of the 24-hour record still to hand over: {shr, dia, hr} each; null once taken. */
    public volatile int[][] record;
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private byte[] data;

    public RecordCuff(String name, String mac, int shr, int dia, int hr, int[][] record) {
        super(name, mac);
        this.shr = shr;
        this.dia = dia;
        this.hr = hr;
        this.record = record;
    }

    @Override
    protected String service() {
        return "fee9";
    }

    @Override
    protected Object[][] characteristics() {
        return new Object[][]{{READ, PROPERTY_NOTIFY}, {WRITE, PROPERTY_WRITE}};
    }

    @Override
    protected void onSubscribed(UUID ch) {
        after(300, () -> frame(1, 0, 0, name.getBytes()));
    }

    private void frame(int cmd, int seq, int state, byte[] param) {
        int len = 9 + (param == null ? 0 : param.length);
        ByteBuffer b = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) '[').put((byte) cmd).putShort((short) seq).putShort((short) len).put((byte) state);
        if (param != null)
            b.put(param);
        b.put(CRC8.calcCrc8(b.array(), 1, len - 3)).put((byte) ']');
        send(READ, b.array());
    }

    @Override
    protected void onWrite(UUID ch, byte[] value) {
        in.write(value, 0, value.length);
        byte[] b = in.toByteArray();
        while (b.length >= 9) {
            if (b[0] != '[') {
                b = Arrays.copyOfRange(b, 1, b.length);
                continue;
            }
            ByteBuffer f = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            int cmd = f.get(1), seq = f.getShort(2), len = f.getShort(4);
            if (len < 9 || b.length < len)
                break;
            if (b[len - 1] == ']' && b[len - 2] == CRC8.calcCrc8(b, 1, len - 3))
                handle(cmd, seq, Arrays.copyOfRange(b, 7, len - 2));
            b = Arrays.copyOfRange(b, len, b.length);
        }
        in.reset();
        in.write(b, 0, b.length);
    }

    private void handle(int cmd, int seq, byte[] param) {
        switch (cmd) {
            case 1: // the time: yy MM dd HH mm ss
                clock = java.time.LocalDateTime.of(2000 + param[0], param[1], param[2], param[3], param[4], param[5])
                        .toEpochSecond(java.time.ZoneOffset.UTC);
                break;
            case 0x11:
                if (clock == 0)
                    return;
                frame(2, 0, 1, new byte[]{0, 0});
                after(3000, () -> {
                    ByteBuffer r = ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN);
                    r.put((byte) 0).putShort((short) shr).putShort((short) dia).putShort((short) hr);
                    frame(7, 0, shr == 0 ? 0 : 1, r.array());
                    if (record != null)
                        after(1000, this::header);
                });
                break;
            case 4: // header acknowledged: the packets, then the end
                for (int i = 0; i * 64 < data.length; i++)
                    frame(3, i, 1, Arrays.copyOfRange(data, i * 64, Math.min(data.length, i * 64 + 64)));
                frame(5, (data.length + 63) / 64, 1, null);
                break;
            case 5: // the app's bit map: bit i of byte i/8, most significant first
                int n = (data.length + 63) / 64, missing = 0;
                for (int i = 0; i < n; i++)
                    if (i / 8 >= param.length || (param[i / 8] & (0x80 >> (i % 8))) == 0) {
                        frame(3, i, 1, Arrays.copyOfRange(data, i * 64, Math.min(data.length, i * 64 + 64)));
                        missing++;
                    }
                if (missing > 0)
                    frame(5, n, 1, null);
                else
                    record = null;
                break;
        }
    }

    /** The record's header: 28 bytes, little-endian. */
    private void header() {
        int[][] r = record;
        long end = clock + 3600;
        ByteBuffer d = ByteBuffer.allocate(r.length * 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < r.length; i++)
            d.putInt((int) (end - (r.length - 1 - i) * 1800L)).put((byte) r[i][0]).put((byte) r[i][1]).put((byte) r[i][2]).put((byte) 0);
        data = d.array();
        int[] last = r[r.length - 1];
        ByteBuffer h = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt((int) end).putShort((short) last[0]).putShort((short) last[1]).putShort((short) last[2]).putShort((short) 365)
                .put((byte) 45).put((byte) 0).put((byte) (name.startsWith("P1") ? 1 : 0))
                .putShort((short) 100).putShort((short) 30).putShort((short) 200).putInt(data.length)
                .put((byte) r.length).put((byte) 0).put((byte) 0);
        frame(4, 0, 1, h.array());
    }
}
