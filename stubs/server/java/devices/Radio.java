// Stand-in for the air between the phone and the measuring devices, over Robolectric's Bluetooth shadows; written from this app's calls.
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices in range. Every 100 ms each one advertises to the running LE scans (both the
 * LeScanCallback and the BluetoothLeScanner kind), and while a classic discovery runs they are
 * reported as found, then the discovery ends. Connections go to the device itself (BleDevice).
 */
public final class Radio {
    /** How much faster than real time the devices act (tests use more than 1). */
    public static volatile double speed = 1;
    private static final List<BleDevice> devices = new CopyOnWriteArrayList<>();
    private static Thread ticker;

    private Radio() {
    }

    /** Switches the phone's Bluetooth on and brings the devices in range. */
    public static synchronized void on(BleDevice... ds) {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        shadowOf(a).setEnabled(true);
        for (BleDevice d : ds) {
            BluetoothDevice bd = a.getRemoteDevice(d.mac);
            shadowOf(bd).setName(d.name);
            shadowOf(bd).setGattConnectionInterceptor(d::connect);
            d.device = bd;
            devices.add(d);
        }
        if (ticker == null) {
            ticker = new Thread(Radio::run, "radio");
            ticker.setDaemon(true);
            ticker.start();
        }
    }

    /** Takes every device out of range. */
    public static synchronized void off() {
        if (ticker != null)
            ticker.interrupt();
        ticker = null;
        devices.clear();
        speed = 1;
    }

    private static void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                tick();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // off()
        }
    }

    private static void tick() {
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        if (!a.isEnabled())
            return;
        for (BleDevice d : devices) {
            byte[] adv = d.advertisement();
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(a).getLeScanCallbacks()))
                cb.onLeScan(d.device, -60, adv);
            BluetoothLeScanner scanner = a.getBluetoothLeScanner();
            if (scanner != null)
                for (ScanCallback cb : new ArrayList<>(shadowOf(scanner).getScanCallbacks()))
                    cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                            new ScanResult(d.device, ScanRecord.parseFromBytes(adv), -60, SystemClock.elapsedRealtimeNanos()));
        }
        if (a.isDiscovering()) {
            Context c = RuntimeEnvironment.getApplication();
            for (BleDevice d : devices)
                c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d.device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, d.name));
            a.cancelDiscovery();
            c.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
    }
}
