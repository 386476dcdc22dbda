/*
 * Runs a bound Android service that connects over Bluetooth LE to a blood pressure device,
 * completes a handshake, starts a measurement and receives record data. Connects, writes and
 * received notifications are all posted as messages to a handler on the "ble" thread, so
 * handleMessage serialises them together with the protocol handling in doit. Incoming bytes pass
 * through MessageFactory into MessageBean frames, and doit answers each command, filling BitMap
 * packet slots until a record is complete and written to a file. Progress is reported as BpStatus
 * values to the registered BpV.
 */
package ble.bp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;

import ble.BleEventListener;
import ble.BleWhatInfo;
import ble.XGattCallback;
import com.raldeza.BitMap;

import com.Configs;
import com.bean.BpBean;
import com.bean.NewBpBean;
import com.raldeza.BgHandler;
import com.telbelix.UpdateDataService;
import com.ralvoro.Cache;
import com.ralvoro.FormatUtils;
import com.ralvoro.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.UUID;

public class BpService extends Service implements Handler.Callback,
        BleEventListener, BleWhatInfo {

    /**
     * Returned from onBind so a client in the same process can reach this instance through
     * getService.
     */
    LocalBinder localBinder = new LocalBinder();
    private String devId;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice device;
    /**
     * Handler on the "ble" thread created in onCreate; every method that posts to it assumes
     * onCreate has already run.
     */
    private Handler mHandler;
    private BluetoothGattCharacteristic mWriteCh;
    /**
     * Notifications from the characteristic with NewBpRead are handed to the GATT callback's read,
     * and the one with NewBpWrite becomes mWriteCh for outgoing frames.
     */
    public static final UUID NewBpRead = UUID
            .fromString("d44bc439-abfd-45a2-b575-925416129601");
    public static final UUID NewBpWrite = UUID
            .fromString("d44bc439-abfd-45a2-b575-925416129600");


    private XGattCallback mBpGattCallback = new XGattCallback(this);
    /**
     * Set only after the cmd 1 handshake is answered in doit, and cleared on each MESSAGE_CONNECT
     * and on connection failure; tryStartCmd sends nothing while it is false.
     */
    private boolean isDenglu;

    boolean isConnected = false;
    /**
     * Shared singleton parser, so a frame split across several notifications is completed by later
     * bytes.
     */
    MessageFactory messageFactory = MessageFactory.create();
    /**
     * Frame with cmd 17 and the single parameter byte 1, written by writeCmd one second after it
     * is queued.
     */
    static final byte[] NBLOODCMD = new MessageBean(
            (byte) 17, new byte[]{1}).toBytes();
    /**
     * Number of packet slots per record: data packets must carry seq 0 to 255, while the end
     * packet may carry up to 256 as a slot count.
     */
    private static final int BITMAP_SIZE = 256;
    BitMap bitmap = new BitMap(BITMAP_SIZE, false);
    /**
     * Header of the record being received, built by cmd 4 and saved once cmd 5 finds every slot
     * filled.
     */
    private NewBpBean newBpData;
    /**
     * Latest measurement result, filled by cmd 7 and returned by getResult.
     */
    BpBean bp = new BpBean();
    private NewBpBean oldtempNbb;
    /**
     * Second parameter byte of the last two-byte cmd 24 frame; -1 until one arrives.
     */
    int eng = -1;
    BpV bpV;

    public void setBpV(BpV bpV) {
        this.bpV = bpV;
    }

    public interface BpV {
        void initBg(BpStatus bpStatus);
    }

    /**
     * Forwards a status to the registered BpV, if any, on the calling thread, which for
     * handleMessage and doit is the "ble" thread.
     */
    public void init(BpStatus bpStatus) {
        if (bpV != null) {
            bpV.initBg(bpStatus);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All connects, writes and frame handling run one at a time on this single background
        // thread.
        ht = new HandlerThread("ble");
        ht.start();
        mHandler = new Handler(ht.getLooper(), this);
    }

    /**
     * Disconnects and closes the GATT client, then stops the handler thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (ht != null) {
            ht.quit();
            ht = null;
        }
    }

    private HandlerThread ht;

    /**
     * Returns true only when already connected with the handshake done, in which case the
     * measurement command is queued; otherwise it starts a connect and returns false, or returns
     * false at once when no MAC is configured.
     */
    public boolean start() {

        if (isConnected && isDenglu) {
            tryStartCmd();
            return true;
        } else {
            // A new device object is made only when none is held or the configured MAC differs
            // from it; otherwise the held device is reconnected.
            boolean dev = checkDev();
            if (dev) {
                String macString = devMac();
                if (TextUtils.isEmpty(macString))
                    return false;
                device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                        macString);
                find(device);
            } else {
                find(device);
            }
        }
        return false;
    }

    /**
     * Closes any earlier GATT client, arms a 10 second connect timeout and queues the connect
     * itself on the handler thread.
     */
    private void find(BluetoothDevice device) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        this.device = device;
        mHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT_TIMEOUT, 10000);
        mHandler.sendEmptyMessage(MESSAGE_CONNECT);
    }

    /**
     * True when no device is held yet or the configured MAC differs from its address.
     */
    private boolean checkDev() {
        if (device == null) {
            return true;
        } else {
            return !devMac().equals(device.getAddress());
        }
    }

    private String devMac() {
        // Refreshes devId from the cache as a side effect; the cmd 4 branch of doit reads it for
        // the device type and id.
        devId = Cache.create().getString("BG", null);
        return Configs.getBpMac();
    }

    private void tryStartCmd() {
        if (isDenglu) {
            writeCmd();
        }
    }

    /**
     * The literals 2 and 4 posted by write and onCharacteristicsRetreived must stay equal to
     * MESSAGE_WRITE and MESSAGE_RECEIVE_DATA to reach their cases here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_CONNECT_TIMEOUT:
                // Reports a timeout only if the system does not list the device as connected on
                // GATT.
                if (!connected()) {
                    init(BpStatus.ConnectTimeOut);
                }
                break;
            case MESSAGE_CONNECT:
                init(BpStatus.FondDev);
                mBluetoothGatt = device.connectGatt(this, false,
                        mBpGattCallback);
                // Each new connection needs a fresh handshake before measurement commands are
                // sent.
                isDenglu = false;
                break;
            case MESSAGE_WRITE:
                onWrite((byte[]) msg.obj);
                break;
            case MESSAGE_LOGIN_TIMEOUT:
                init(BpStatus.LoginTimeOut);
                break;
            case MESSAGE_RECEIVE_DATA:
                byte s[] = (byte[]) msg.obj;
                // Bytes are fed one at a time; the parser returns a frame only on its tail byte.
                for (byte b : s) {
                    MessageBean messageBean = messageFactory.init(b);
                    if (messageBean != null) {
                        doit(messageBean);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Reports Clming and queues NBLOODCMD with a one second delay.
     */
    private void writeCmd() {
        init(BpStatus.Clming);
        write(NBLOODCMD, 1000);
    }

    // Writes the message in chunks of at most 20 bytes
    private void onWrite(byte[] msg) {
        byte[] dest = null;
        int source_len = msg.length;
        int start = 0;
        int len = Math.min(20, source_len);
        // With 45 bytes, chunks of 20, 20 and 5 are written, with a 10 ms sleep after each chunk
        // but the last; the sleep blocks the "ble" thread and delays other queued messages.
        while (len > 0) {
            dest = new byte[len];
            System.arraycopy(msg, start, dest, 0, len);
            // Without a write characteristic from discovery nothing is sent, and the remaining
            // chunks are dropped as well.
            if (mWriteCh == null) {
                return;
            }
            mWriteCh.setValue(dest);
            if (mBluetoothGatt != null)
                mBluetoothGatt.writeCharacteristic(mWriteCh);
            start = start + len;
            if (source_len != len) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            source_len = source_len - len;
            len = Math.min(20, source_len);
        }
    }

    private boolean connected() {
        return isConnected(this, device);
    }

    /**
     * Asks the system BluetoothManager whether the device is connected on the GATT profile; a null
     * device or manager gives false.
     */
    public static boolean isConnected(Context context, BluetoothDevice device) {
        if (device != null) {
            BluetoothManager bm = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null) {
                if (bm.getConnectionState(device, BluetoothGatt.GATT) == BluetoothProfile.STATE_CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPeripheralFound() {

    }

    /**
     * Swaps the 10 second connect timeout for an 8 second handshake timeout, which the cmd 1
     * branch of doit removes.
     */
    @Override
    public void onPeripheralConnected() {
        isConnected = true;
        mHandler.removeMessages(MESSAGE_CONNECT_TIMEOUT);
        init(BpStatus.Logining);
        mHandler.sendEmptyMessageDelayed(MESSAGE_LOGIN_TIMEOUT, 8000);
    }

    /**
     * Reported as ConnectTimeOut, and a new handshake is needed after reconnecting.
     */
    @Override
    public void onFailConnectPeripheral() {
        isConnected = false;
        isDenglu = false;
        init(BpStatus.ConnectTimeOut);
    }

    @Override
    public void onServiceFound(String serviceName) {

    }

    @Override
    public void onCharacteristicsFound(BluetoothGattCharacteristic ch) {
        UUID uuid = ch.getUuid();
        if (uuid.equals(NewBpRead)) {
            mBpGattCallback.read(ch);
        } else if (uuid.equals(NewBpWrite)) {
            mWriteCh = ch;
        }
    }

    public boolean isC() {
        return isConnected;
    }

    /**
     * Moves received bytes onto the "ble" thread as what 4, MESSAGE_RECEIVE_DATA.
     */
    @Override
    public void onCharacteristicsRetreived(byte[] buffer) {
        if (mHandler != null) {
            Message msg = Message.obtain(null, 4, buffer);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDiscoveredComplete() {

    }

    @Override
    public void onWriteComplete() {

    }

    /**
     * Handles one checked frame by its cmd on the "ble" thread; commands with no case are ignored.
     */
    private void doit(MessageBean mb) {
        switch (mb.cmd) {
            case 1:
                // answer with the current time and start the measurement
                Time t = new Time();
                t.setToNow();
                // Time.month counts from 0, so it is sent plus one, and the year is sent minus
                // 2000 in one byte, followed by a final 1.
                byte syn[] = {(byte) (t.year - 2000), (byte) (t.month + 1),
                        (byte) t.monthDay, (byte) t.hour, (byte) t.minute,
                        (byte) t.second, 1};
                write(new MessageBean(mb.cmd, syn).toBytes());
                // Cancels the handshake timeout and sets isDenglu before tryStartCmd, because
                // tryStartCmd does nothing without it.
                if (mHandler != null) {
                    mHandler.removeMessages(MESSAGE_LOGIN_TIMEOUT);
                    isDenglu = true;
                    tryStartCmd();
                }
                break;
            case 7:
                // measurement result
                if (mb.state == 0) {
                    init(BpStatus.Fail);
                } else {
                    // param holds a type byte then three little-endian shorts stored as shr, dia
                    // and hr, so it needs at least 7 bytes.
                    ByteBuffer buff = ByteBuffer.wrap(mb.param).order(
                            ByteOrder.LITTLE_ENDIAN);
                    buff.get();// 血压检测类型，0-血压检测，1-心跳检测
                    bp.setShr(buff.getShort() + "");
                    bp.setDia(buff.getShort() + "");
                    bp.setHr(buff.getShort() + "");
                    init(BpStatus.Success);
                }

                break;
            case 5:
                // end of the data packets; save them if all arrived
                int start = mb.seq;
                // Here seq is a slot count rather than a slot index, so 256 is allowed, unlike in
                // data packets.
                if (start < 0 || start > BITMAP_SIZE) {
                    break;
                }
                bitmap.setLastBitIndex(start);
                // The record is saved only when a header has arrived and every slot up to that
                // count is filled.
                if (newBpData != null && bitmap.testAllBits()) {
                    File file = IOUtils.getFile("bp",
                            newBpData.getMesureTime());
                    // The current bitmap and header are captured for the background task because a
                    // later cmd 4 replaces both fields.
                    final BitMap tempB = bitmap;
                    final NewBpBean tempNbb = newBpData;
                    BgHandler.getIntance().post(new Runnable() {

                        @Override
                        public void run() {
                            BufferedOutputStream bos = null;
                            try {
                                bos = new BufferedOutputStream(
                                        new FileOutputStream(file));
                                // The file holds the raw header parameter followed by the data of
                                // slots 0 to lastBitIndex minus one, in order.
                                bos.write(tempB.head);
                                for (int i = 0, k = tempB.lastBitIndex; i < k; i++) {
                                    bos.write(tempB.datas[i]);
                                }
                            } catch (Throwable e) {
                                // On any write error the record is not saved and no upload service
                                // is started.
                                return;
                            } finally {
                                IOUtils.close(bos);
                            }
                            tempNbb.setFileName(file.getAbsolutePath());
                            tempNbb.saveOrUpdate();
                            startService(new Intent(BpService.this,
                                    UpdateDataService.class));
                        }
                    });
                    System.out.println(" 接受数据完毕 ");
                } else {
                    System.out.println(" 接受数据失败 ");
                }
                // The bitmap's bits are sent back after every end packet, whether or not the
                // record was complete.
                write(new MessageBean(mb.cmd, mb.seq, bitmap.getBits())
                        .toBytes());
                break;
            case 3:
                // data packet
                start = mb.seq;
                // Data packets must index a slot from 0 to 255; others are dropped without reply.
                if (start < 0 || start >= BITMAP_SIZE) {
                    break;
                }
                byte[] data = mb.param;
                bitmap.setBit(start);
                bitmap.putData(start, data);
                break;
            case 4:
                // header of a new record
                ByteBuffer buff = ByteBuffer.wrap(mb.param).order(ByteOrder.LITTLE_ENDIAN);
                // The header is 28 bytes of little-endian fields, so a shorter param throws before
                // newBpData is replaced.
                int time = buff.getInt();// 时间
                short systolic = buff.getShort();// 收缩压
                short diastolic = buff.getShort();// 舒张压
                short pulseRate = buff.getShort();// 脉率
                short temperature = buff.getShort();// 体温
                byte humidity = buff.get();// 湿度
                buff.get();// 项目编号
                byte h24flag = buff.get();// 24小时房
                short cc = buff.getShort();// 原cc值
                short DC30 = buff.getShort();// DC30值
                short DC200 = buff.getShort();// DC200值
                int fileSize = buff.getInt();// 数据大小
                byte PointNum = buff.get();// 测量点数
                buff.get();// 保留
                byte xlbq = buff.get();// 心律不齐标志

                newBpData = new NewBpBean();// 结果数据
                newBpData.setCCData(String.valueOf(cc));
                newBpData.setDC200(String.valueOf(DC200));
                newBpData.setDC30(String.valueOf(DC30));
                // A devId starting with "P1" also stores the 24 hour flag, humidity and
                // temperature, the last given in tenths, so 365 becomes 36.5.
                if (devId.startsWith("P1")) {
                    newBpData.setDeviceType("HM113B");
                    newBpData.setH24Flag(String.valueOf(h24flag));
                    newBpData.setHumidity(String.valueOf(humidity));
                    newBpData.setTemperature(String
                            .valueOf(temperature * 1.0 / 10));
                } else {
                    newBpData.setDeviceType("HM116B");
                }
                newBpData.setHeartRate(String.valueOf(pulseRate));
                newBpData.setLength(String.valueOf(fileSize));
                newBpData.setMesureTime(getTime(time));
                newBpData.setPointNum(String.valueOf(PointNum));
                newBpData.setShr(String.valueOf(systolic));
                newBpData.setXlbqFlag(String.valueOf(xlbq));
                newBpData.setUserNo(Configs.getUserNo());
                newBpData.setDia(String.valueOf(diastolic));
                newBpData.setDeviceId(devId);

                // A fresh bitmap per header discards slots of any earlier record, and the whole
                // param is kept as the file header.
                bitmap = new BitMap(BITMAP_SIZE, true);
                bitmap.head = mb.param;
                write(new MessageBean(mb.cmd, null).toBytes());
                break;
            case 24:
                // Frames whose param is not exactly two bytes are ignored.
                if (mb.param == null || mb.param.length != 2)
                    return;
                buff = ByteBuffer.wrap(mb.param).order(ByteOrder.LITTLE_ENDIAN);
                buff.get();
                eng = buff.get();
                break;
            case 8:
                // Replies with the same cmd and a four-byte zero parameter.
                buff = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                buff.putInt(0);
                write(new MessageBean(mb.cmd, buff.array()).toBytes());
                break;
        }
    }

    public BpBean getResult() {
        return bp;
    }

    /**
     * Both write overloads post what 2, MESSAGE_WRITE, so chunking and GATT writes happen on the
     * "ble" thread.
     */
    private void write(byte[] buffer) {
        Message msg = Message.obtain(null, 2, buffer);
        mHandler.sendMessage(msg);
    }

    private void write(byte[] buffer, int delay) {
        Message msg = Message.obtain(null, 2, buffer);
        mHandler.sendMessageDelayed(msg, delay);
    }

    private static final int MESSAGE_CONNECT_TIMEOUT = 0;
    private static final int MESSAGE_CONNECT = 1;
    private static final int MESSAGE_WRITE = 2;
    private static final int MESSAGE_LOGIN_TIMEOUT = 3;
    private static final int MESSAGE_RECEIVE_DATA = 4;

    public class LocalBinder extends Binder {
        public BpService getService() {
            return BpService.this;
        }
    }

    /**
     * ts is in seconds, and eight hours are subtracted before converting to milliseconds;
     * Date.getYear counts from 1900, so any result before 2017, such as ts 0, is replaced by the
     * current time.
     */
    public String getTime(int ts) {
        Date d = new Date((ts - 3600 * 8) * 1000L);
        if (d.getYear() < 117) {
            return FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss");
        } else
            return FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", d);
    }

}
