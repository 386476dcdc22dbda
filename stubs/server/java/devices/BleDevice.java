// Stand-in for a Bluetooth peripheral (a measuring device), played over Robolectric's Bluetooth shadows; written from this app's calls.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One device in range of the Radio: it advertises its name and service, serves its GATT table to
 * every connection, and answers what the app writes (onWrite, on the device's own thread) with
 * notifications. Timings are divided by Radio.speed.
 */
public abstract class BleDevice {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name, mac;
    BluetoothDevice device;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattService table;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "device");
        t.setDaemon(true);
        return t;
    });

    protected BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** The advertised service: a 4-digit short form or a full UUID. */
    protected abstract String service();

    /** The characteristics of the service: {uuid, properties} pairs. */
    protected abstract Object[][] characteristics();

    /** What the device does with bytes the app wrote to characteristic ch. */
    protected abstract void onWrite(UUID ch, byte[] value);

    /** The app turned on notifications of ch. */
    protected void onSubscribed(UUID ch) {
    }

    static UUID uuid(String s) {
        return UUID.fromString(s.length() == 4 ? "0000" + s + "-0000-1000-8000-00805f9b34fb" : s);
    }

    /** Flags, the service list (16- or 128-bit) and the complete local name. */
    byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        UUID u = uuid(service());
        if (service().length() == 4) {
            int v = Integer.parseInt(service(), 16);
            out.write(3);
            out.write(0x03);
            out.write(v);
            out.write(v >> 8);
        } else {
            ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            b.putLong(u.getLeastSignificantBits()).putLong(u.getMostSignificantBits());
            out.write(17);
            out.write(0x07);
            out.write(b.array(), 0, 16);
        }
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    /** Called by ShadowBluetoothDevice when the app connects: serve the table, then report the link. */
    void connect(BluetoothGatt g) {
        ShadowBluetoothGatt sg = shadowOf(g);
        table = new BluetoothGattService(uuid(service()), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (Object[] c : characteristics()) {
            int props = (Integer) c[1];
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid((String) c[0]), props,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                ch.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            table.addCharacteristic(ch);
        }
        sg.addDiscoverableService(table);
        app = sg.getGattCallback();
        gatt = g;
        sg.setGattCallback(new Tap(app));
        after(100, () -> sg.notifyConnection(mac));
    }

    public boolean connected() {
        BluetoothGatt g = gatt;
        return g != null && !shadowOf(g).isClosed() && shadowOf(g).isConnected();
    }

    /** The device drops the link (switched off, out of range). */
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null)
            clock.execute(() -> shadowOf(g).notifyDisconnection(mac));
    }

    /** Notifies value on ch, in pieces of at most 20 bytes; dropped when nobody is connected. */
    protected void send(String ch, byte[] value) {
        BluetoothGattCharacteristic c = table == null ? null : table.getCharacteristic(uuid(ch));
        for (int i = 0; i < value.length && c != null && connected(); i += 20) {
            c.setValue(Arrays.copyOfRange(value, i, Math.min(value.length, i + 20)));
            app.onCharacteristicChanged(gatt, c);
        }
    }

    protected void after(long millis, Runnable r) {
        clock.schedule(r, (long) (millis / Radio.speed), TimeUnit.MILLISECONDS);
    }

    /** Passes every event on to the app's callback and lets the device see the writes. */
    class Tap extends BluetoothGattCallback {
        final BluetoothGattCallback to;

        Tap(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            to.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            to.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] v = ch.getValue().clone();
            UUID u = ch.getUuid();
            clock.execute(() -> onWrite(u, v));
            to.onCharacteristicWrite(g, ch, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                UUID u = d.getCharacteristic().getUuid();
                clock.execute(() -> onSubscribed(u));
            }
            to.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            to.onCharacteristicChanged(g, ch);
        }
    }
}
