/*
 * Finds a BLE device by scanning, connects to it, wires up its read and write characteristics and
 * relays events to an NCallback on the main thread. A caller sets the service, read and write UUID
 * strings, an optional name or mac filter and the NCallback through the chained setters, then
 * calls start. ScanDev reports matches through find, which connects; onConnectionStateChange
 * starts service discovery, and onServicesDiscovered enables notifications on the read
 * characteristic and stores the write one. Outgoing data passes through one shared single-thread
 * executor, which paces each write on the semaphore that onCharacteristicWrite releases.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class GattCallback extends BluetoothGattCallback implements
        ScanResultCallback, Handler.Callback {

    /**
     * Message codes for bgHandler, each mapped to one NCallback method in handleMessage.
     */
    public static final int connect_timeout = 2;
    public static final int Connect_Ok = 3;
    public static final int Dis_Connect = 4;
    public static final int Find_Dev = 5;
    public static final int notification_ok = 1;
    public static final int No_Dev = 6;

    /**
     * UUID strings in short or full form, expanded by BleUtils.fromString when compared during
     * discovery.
     */
    String service, read, write;
    /**
     * Holds the scanner that reports back through find; ScanDev.getInstance returns null below API
     * 18.
     */
    ScanDev scanDev = ScanDev.getInstance(this);
    /**
     * Posts to the main looper, so every NCallback method except read runs on the main thread.
     */
    private Handler bgHandler = new Handler(Looper.getMainLooper(), this);

    private NCallback nCallback;

    public interface NCallback {
        void connected(BluetoothGatt gatt);

        void disconnected();

        void read(byte[] value);

        void connectTimeout();

        void notifiyFinish();

        void findDev(BluetoothDevice device);

        void noDev();
    }

    public GattCallback callback(NCallback nCallback) {
        this.nCallback = nCallback;
        return this;
    }

    /**
     * Set by onConnectionStateChange and cleared by find when a scan ends with no device; the
     * timeout case reads it to decide whether to close.
     */
    public boolean isConnected = false;

    /**
     * Set only when discovery finds the write UUID; write and writeB skip their work until then.
     */
    private BluetoothGattCharacteristic writeCh;

    Context context;

    public GattCallback(Context context) {
        this.context = context;
    }

    public static GattCallback getInstance(Context context) {
        GattCallback gattCallback = new GattCallback(context);

        return gattCallback;
    }

    public GattCallback name(String name) {
        scanDev.name(name);
        return this;
    }

    public GattCallback mac(String mac) {
        scanDev.mac(mac);
        return this;
    }

    public GattCallback read(String read) {
        this.read = read;
        return this;
    }

    public GattCallback write(String write) {
        this.write = write;
        return this;
    }

    public GattCallback service(String service) {
        this.service = service;
        return this;
    }

    public void start() {
        // Clearing device lets find(null) at scan end report No_Dev only when this scan found
        // nothing.
        device=null;
        scanDev.startLeScan(service);
    }

    void connection(Context context, BluetoothDevice device) {
        // 10 s connect timeout. It is removed on STATE_CONNECTED, and handleMessage ignores it if
        // a connection is up; otherwise it closes this client.
        bgHandler.sendEmptyMessageDelayed(connect_timeout, 10000);
        gatt = device.connectGatt(context, false, this);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Removing the pending timeout here stops a late connect_timeout from closing a live
        // connection.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            isConnected = true;
            this.gatt = gatt;
            gatt.discoverServices();
            bgHandler.removeMessages(connect_timeout);
            bgHandler.sendEmptyMessage(Connect_Ok);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            isConnected = false;
            // The client is done; the next start() connects with a new one.
            gatt.close();
            bgHandler.sendEmptyMessage(Dis_Connect);
        }
    }

    BluetoothGatt gatt;

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status != BluetoothGatt.GATT_SUCCESS)
            return;
        List<BluetoothGattService> gattServices = gatt.getServices();
        // Walks services and characteristics from last to first; a characteristic matching both
        // UUIDs is handled by both checks.
        for (int i = gattServices.size(); --i >= 0; ) {
            BluetoothGattService bluetoothGattService = gattServices.get(i);
            System.out
                    .println("service =  " + bluetoothGattService.getUuid());
            List<BluetoothGattCharacteristic> characteristics = bluetoothGattService
                    .getCharacteristics();
            for (int j = characteristics.size(); --j >= 0; ) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = characteristics
                        .get(j);
                System.out.println("\tcharateristic =  "
                        + bluetoothGattCharacteristic.getUuid());
                if (bluetoothGattCharacteristic.getUuid().equals(
                        BleUtils.fromString(read))) {
                    // Notifications are enabled locally. The descriptor write happens when the
                    // characteristic lacks the READ property or has the NOTIFY property.
                    gatt.setCharacteristicNotification(
                            bluetoothGattCharacteristic, true);
                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0
                            || (bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifiy(gatt, bluetoothGattCharacteristic);
                    }
                }
                if (bluetoothGattCharacteristic.getUuid().equals(
                        BleUtils.fromString(write))) {
                    writeCh = bluetoothGattCharacteristic;
                    // Delays notifiyFinish by 2 s after the write characteristic is found, giving
                    // the descriptor write time to finish before the caller starts sending.
                    bgHandler.sendEmptyMessageDelayed(notification_ok, 2000);
                }
            }

        }

    }

    /**
     * Writes ENABLE_NOTIFICATION_VALUE to the Client Characteristic Configuration descriptor
     * (0x2902), so the peripheral starts sending notifications; skipped when the characteristic
     * has no such descriptor.
     */
    private void notifiy(BluetoothGatt gatt,
                         BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        BluetoothGattDescriptor clientConfig = bluetoothGattCharacteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig != null) {
            clientConfig
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(clientConfig);
        }
    }

    /**
     * Calls nCallback.read directly on the GATT callback thread rather than through bgHandler.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (nCallback != null) {
            nCallback.read(characteristic.getValue());
        }
    }

    /**
     * Runs the writes of every call, one call after another, so no call's value overwrites
     * another's before it has gone out.
     */
    private static final Executor WRITER = Executors.newSingleThreadExecutor();
    /**
     * Given back by onCharacteristicWrite, which send waits for.
     */
    private final Semaphore written = new Semaphore(0);

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Each completed write frees one waiter in send, whatever its status.
        written.release();
    }

    /**
     * Writes one value, then waits (up to 1 s) for its onCharacteristicWrite and a further 10 ms,
     * since the stack takes one write at a time. Runs on WRITER, with writeCh found.
     */
    private void send(byte[] value) {
        writeCh.setValue(value);
        // Clears any late release from an earlier write, so this wait ends only on this write's
        // completion or the timeout.
        written.drainPermits();
        // When the write is not accepted, only the 10 ms pause remains before the next value goes
        // out.
        boolean sent = gatt != null && gatt.writeCharacteristic(writeCh);
        try {
            if (sent) written.tryAcquire(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the raw value unchanged; values written before writeCh exists are dropped, not held.
     */
    public void write(final byte[] buffer) {
        WRITER.execute(new Runnable() {

            @Override
            public void run() {
                if (writeCh != null) {
                    send(buffer);
                }
            }
        });

    }

    /**
     * Frames the value as 0x02, payload, 0x03, then the CRC of those bytes, and sends it in pieces
     * of at most 20 bytes. The allocation leaves room for two CRC bytes; e.g. a 30-byte payload
     * gives 32 framed bytes plus 2 CRC bytes, 34 in all, sent as 20 then 14.
     */
    public void writeB(final byte[] buffer) {
        WRITER.execute(new Runnable() {

            @Override
            public void run() {
                if (writeCh != null) {
                    byte[] iniRequest = new byte[2 + buffer.length];
                    iniRequest[0] = (byte) 0x02;
                    System.arraycopy(buffer, 0, iniRequest, 1, buffer.length);
                    iniRequest[iniRequest.length - 1] = (byte) 0x03;
                    byte[] xorResult = CRC16.calcCrc16B(iniRequest);
                    ByteBuffer byteBuffer = ByteBuffer.allocate(buffer.length
                            + 4);
                    byteBuffer.put(iniRequest);
                    byteBuffer.put(xorResult);
                    byteBuffer.rewind();

                    // send the framed packet in chunks of at most 20 bytes
                    int length = byteBuffer.capacity();
                    int rlength = Math.min(20, length);
                    while (rlength > 0) {
                        byte[] rbytes = new byte[rlength];
                        byteBuffer.get(rbytes, 0, rlength);

                        // The next chunk goes out once this one's write has completed.
                        send(rbytes);
                        length -= rlength;
                        rlength = Math.min(20, length);
                    }
                }
            }
        });

    }

    /**
     * ScanDev calls this with a matching device, or with null when a scan stops. Null reports
     * No_Dev only if this scan took no device. Returning true makes ScanDev stop scanning before
     * the connect proceeds.
     */
    @Override
    public boolean find(BluetoothDevice device) {
        if (device == null) {
            if (this.device == null) {
                isConnected = false;
                bgHandler.sendEmptyMessage(GattCallback.No_Dev);
            }
            return false;
        }
        this.device = device;
        bgHandler.sendEmptyMessage(GattCallback.Find_Dev);
        connection(context, device);
        return true;
    }

    BluetoothDevice device;

    /**
     * Every case calls nCallback without a null check, so callback() must be called before start.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case notification_ok:
                nCallback.notifiyFinish();
                break;
            case connect_timeout:
                // After a successful connect the timeout was removed, so this mostly fires when
                // the connect never completed; the client is closed before the caller is told.
                if (!isConnected) {
                    if (gatt != null) {
                        gatt.close();
                    }
                    nCallback.connectTimeout();
                }
                break;
            case Connect_Ok:
                nCallback.connected(gatt);
                break;
            case Dis_Connect:
                nCallback.disconnected();
                break;
            case Find_Dev:
                nCallback.findDev(device);
                break;
            case No_Dev:
                nCallback.noDev();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing
        // here.
        return false;
    }

}
