/*
 * Runs a blood pressure measurement with a Bluetooth LE device and records the result. init() sets
 * up a BleManager whose scan accepts only the device whose name equals the one cached under "BG".
 * It also starts an XBaseP request whose first BpBean fills the last-reading fields in success().
 * Status codes from onHandler() are posted to the UI handler under a fresh id kept in what, and
 * handle() turns them into status text. Incoming bytes are parsed into MessageBle objects, and
 * doit() answers time requests, collects a waveform into a BitMap that is saved to a file with a
 * NewBpBean, and opens BpResultAct when a result arrives.
 */
package com.evmelor.doctor.user.clm;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.BpBean;
import com.bean.NewBpBean;
import com.raldeza.BgHandler;
import com.raldeza.BitMap;
import com.raldeza.BleBodyInter;
import com.raldeza.BleListener;
import com.raldeza.BleManager;
import com.raldeza.MessageBle;
import com.raldeza.MessageParser;
import com.raldeza.ScanResult;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.UpdateDataService;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.ralvoro.Cache;
import com.ralvoro.FormatUtils;
import com.ralvoro.IOUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.act_bp)
public class BpnAct extends BleBaseAct implements BleListener {
    int fileSeq;
    /**
     * Regenerated on every onHandler() call, so handle() reacts only to the most recent status
     * message.
     */
    int what;

    /**
     * Returns null when nothing is cached under "BG".
     */
    public String getDevName() {
        String name = Cache.create().getString("BG", null);
        return name;
    }

    /**
     * devId is filled with the cached name only when a blood pressure MAC is configured; otherwise
     * it is left as it is.
     */
    private void initDevId() {
        String bpMac = Configs.getBpMac();
        if (TextUtils.isEmpty(bpMac)) {
            return;
        }
        devId.setText(getDevName());
    }

    /**
     * 设备连接中时先弹窗确认是否断开连接再退出
     */
    @Override
    public void finish() {
        // While connected, closing waits for the user. "是" calls BpnAct.super.finish() to skip
        // this override, because calling finish() again would show the prompt again. "否" only
        // closes the prompt.
        if (mBleManager.isConnect()) {
            new PromptDialog.Builder(this)
                    .setViewStyle(1)
                    .setTitle("温馨提示")
                    .setMessage("提示：蓝牙设备连接中，是否断开连接")
                    .setButton1("是", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            BpnAct.super.finish();
                            dialog.dismiss();
                        }
                    })
                    .setButton2("否", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            super.finish();
        }

    }

    @Override
    protected void init() {
        super.init();
        setTitle("血压");
        // The body interface, scan filter and listener are all set before mBleManager.init(this).
        mBleManager = BleManager.create();
        mBleManager.setBBI(BleBodyInter.createN());
        mBleManager.setScanResult(new ScanResult() {
            @Override
            public boolean find(BluetoothDevice device) {
                if (getDevName().equals(device.getName())) {
                    return true;
                }
                return false;
            }
        });
        mBleManager.setBleListener(this);
        mBleManager.init(this);
        // Asks for R.array.C072 with the current user number. The list arrives in success(), and
        // handle() re-runs the request on a message with what R.layout.act_bp.
        xBaseP = new XBaseP<BpBean>(this).setClazz(BpBean.class).setArray(1).setCache().setRes(R.array.C072, Configs.getUserNo());
        xBaseP.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The finish() here goes through the override above, so if a device is connected the
        // prompt appears instead of the activity closing.
        if (!BpAct.newBp()) {
            Intent intent = new Intent(this, BpAct.class);
            startActivity(intent);
            finish();
        } else {
            initDevId();
        }
    }

    @Override
    public void onHandler(int item) {
        // The status code from BleManager travels in arg1. what is updated before sending so that
        // handle() matches this message.
        UiHandler.create(what = UiHandler.generateViewId()).arg1(item).send();
    }

    @OnClick({R.id.start_but, R.id.selectDev})
    public void onClick(View v) {
        // Switching devices is refused while connected. Pressing start with no configured MAC
        // sends the user to ChangeEquAct instead of measuring.
        if (R.id.selectDev == v.getId()) {
            if (mBleManager.isConnect()) {
                XApp.showToast("蓝牙设备已连接不能切换设备");
            } else {
                Intent intent = new Intent(this, ChangeEquAct.class);
                startActivity(intent);
            }
        } else {
            String bpMac = Configs.getBpMac();
            if (TextUtils.isEmpty(bpMac)) {
                Intent intent = new Intent(this, ChangeEquAct.class);
                startActivity(intent);
                XApp.showToast("您还没有添加血压常用设备,请添加");
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean enabled = adapter.isEnabled();
                if (!enabled) {
                    // Request code 110 is checked in onActivityResult, which starts the
                    // measurement only on RESULT_OK.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 110);//打开蓝牙
                } else {

                    // A press is ignored only when the animation is running and the device is
                    // connected; in every other case the measurement starts.
                    if (animationView.getAnimation() == null || !mBleManager.isConnect()) {
                        startMeasure();
                    }
                }

            }


        }

    }

    private void startMeasure() {
        // Removing any pending R.id.clm message before reposting restarts the 10-second timeout,
        // after which handle() stops the animation.
        UiHandler.remove(R.id.clm);
        UiHandler.create(R.id.clm).sendDelayed(10 * 1000);
        startAnimation();
        if (mBleManager.isConnect()) {
            // loading becomes true once the device's time request (cmd 1) has been answered. Only
            // then is command 0x11 sent; a connection without it triggers a fresh scan.
            if (loading) {
                System.out.println("测压命令");
                mBleManager.to(new MessageBle((byte) 0x11, (short) 0, new byte[]{(byte) 0}).serilized());
            } else {
                mBleManager.startScan();//扫描设备
                XApp.showToast("连接异常，请重连");
            }

        } else {
            System.out.println("开始扫描设备");
            mBleManager.startScan();//扫描设备
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBleManager != null) {
            mBleManager.destory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (110 == requestCode) {
            if (RESULT_OK == resultCode) {

                startMeasure();
            }
        }
    }

    XBaseP<BpBean> xBaseP;

    @Override
    public void success(int what, Object data) {
        super.success(what, data);
        // Only the first BpBean in the list is shown. The array indexes follow the ViewInject
        // order: 0 time, 1 shr, 2 dia, 3 rate.
        ArrayList<BpBean> lst = (ArrayList<BpBean>) data;
        if (!lst.isEmpty()) {
            BpBean bp = lst.get(0);
            valueViews[0].setText(bp.getDt());
            valueViews[2].setText(bp.getDia());
            valueViews[1].setText(bp.getShr());
            valueViews[3].setText(bp.getHr());
        }
    }

    @ViewInject({R.id.time, R.id.shr, R.id.dia, R.id.rate})
    TextView[] valueViews = new TextView[4];

    /**
     * Identity interpolation, so the animation runs at a constant rate.
     */
    @Override
    public float getInterpolation(float t) {
        return t;
    }

    public boolean loading = false;
    BleManager mBleManager;

    @Override
    public void read(byte[] data) {
        // Each byte goes to MessageParser.parse, and every non-null message it returns is handled
        // in doit(). One read can therefore produce zero or several messages.
        for (byte b : data) {
            MessageBle msg = MessageParser.parse(b);
            if (msg != null) {
                doit(msg);
            }
        }
    }


    ByteBuffer mBuffer = ByteBuffer.allocate(137);
    /**
     * 256 packet slots, replaced by a new BitMap each time a data header (cmd 4) arrives.
     */
    BitMap bitmap = new BitMap(256, true);
    NewBpBean newBpBean;

    private void doit(MessageBle msg) {
        System.out.println("doit - " + msg);
        switch (msg.cmd) {
            case 1://下发当前时间
                Time t = new Time();
                t.setToNow();

                byte[] newBleTime = new byte[7];
                // The year is sent as an offset from 2000, and the month is moved from Time's
                // 0-based month to 1-based, so January (0) is sent as 1.
                newBleTime[0] = (byte) (t.year - 2000);
                newBleTime[1] = (byte) (t.month + 1);
                newBleTime[2] = (byte) t.monthDay;
                newBleTime[3] = (byte) t.hour;
                newBleTime[4] = (byte) t.minute;
                newBleTime[5] = (byte) t.second;
                newBleTime[6] = 2;
                mBleManager.to(new MessageBle(msg.cmd, (short) 0, newBleTime).serilized());
                // Marks the device as ready, which lets startMeasure() send the measure command.
                loading = true;


                break;
            case 2://设备开始测量
                ByteBuffer.wrap(msg.param).getShort();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        startAnimation();
                        setStatus("测压中...");
                    }
                });
                break;
            case 3://接收数据包
                byte[] data = msg.param;


                short seq = msg.seq;

                // Packets whose seq falls outside 0..datas.length-1 are dropped without setting a
                // bit.
                if (seq >= 0 && seq < bitmap.datas.length) {
                    bitmap.setBit(seq);
                    bitmap.putData(seq, data);
                }

                break;

            case 4://数据头
                byte[] head = msg.param;
                // Little-endian header layout: utc in bytes 0-3, then shr, dia, hr and tmp as
                // shorts in bytes 4-11. Humidity, rsv1 and the day tag are single bytes at 12-14,
                // followed by ccData, dc30 and dc200 at 15-20, DataLength at 21-24, and the point
                // count, rsv2 and xlbq flag at 25-27. Single bytes are signed, so a raw 200
                // becomes -56.
                ByteBuffer buffer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int utc = buffer.getInt();
                int shr = buffer.getShort();
                int dia = buffer.getShort();
                int hr = buffer.getShort();
                int tmp = buffer.getShort();
                short hmdvalue = buffer.get();
                short rsv1 = buffer.get();
                short datetag = buffer.get();
                int ccData = buffer.getShort();
                int dc30 = buffer.getShort();
                int dc200 = buffer.getShort();
                int DataLength = buffer.getInt();
                short dataPointNum = buffer.get();
                short rsv2 = buffer.get();
                short xlbqFlag = buffer.get();

                String devName = getDevName();

                newBpBean = new NewBpBean();

                newBpBean.setCCData(ccData + "");
                newBpBean.setDC200(dc200 + "");
                newBpBean.setDC30(dc30 + "");

                // Names starting with "P1" are stored as HM113B, together with humidity, the day
                // tag and the temperature in tenths; for example, tmp 253 gives "25.3". Any other
                // name is stored as HM116B without those fields.
                boolean startsWith = devName.startsWith("P1");
                if (startsWith) {
                    newBpBean.setDeviceType("HM113B");
                    newBpBean.setH24Flag(datetag + "");
                    newBpBean.setHumidity(hmdvalue + "");
                    newBpBean.setTemperature(tmp * 1.0 / 10 + "");
                } else {
                    newBpBean.setDeviceType("HM116B");
                }
                newBpBean.setHeartRate(hr + "");
                newBpBean.setLength(DataLength + "");
                newBpBean.setMesureTime(getTime(utc));
                System.out.println(newBpBean.getMesureTime() + " =  mesureTime ");
                newBpBean.setPointNum(dataPointNum + "");
                newBpBean.setShr(shr + "");
                newBpBean.setXlbqFlag(xlbqFlag + "");
                newBpBean.setUserNo(Configs.getUserNo());
                newBpBean.setDia(dia + "");
                newBpBean.setDeviceId(devName);

                // A fresh BitMap per header keeps packets from an earlier transfer from mixing in.
                // The raw header is kept so it can be written first in the file. The header is
                // acknowledged by echoing its cmd and seq with no payload.
                bitmap = new BitMap(256, true);//重置
                bitmap.head = msg.param;
                mBleManager.to(new MessageBle(msg.cmd, msg.seq, null).serilized());

                break;
            case 5://数据发送结束，校验是否收全
                boolean testAllBits = false;
                // Unlike the packet bound above, seq may equal datas.length here. It becomes
                // lastBitIndex, which is used as the exclusive end of the write loop, so 256
                // covers all slots.
                if (msg.seq >= 0 && msg.seq <= bitmap.datas.length) {
                    bitmap.setLastBitIndex(msg.seq);
                    testAllBits = bitmap.testAllBits();
                }

                // Both branches reply with the current bits. Only a complete set is written to
                // disk.
                if (testAllBits) {

                    mBleManager.to(new MessageBle(msg.cmd, (short) 0, bitmap.getBits()).serilized());
                    // The file is named by the measure time under "bp". tempB and tempNbb keep the
                    // current objects, so a later header that replaces bitmap and newBpBean does
                    // not change what the background task writes.
                    final File file = IOUtils.getFile("bp", newBpBean.getMesureTime());
                    final BitMap tempB = bitmap;
                    final NewBpBean tempNbb = newBpBean;
                    BgHandler.getIntance().post(new Runnable() {

                        @Override
                        public void run() {
                            BufferedOutputStream os = null;
                            try {
                                os = new BufferedOutputStream(new FileOutputStream(file));
                                os.write(tempB.head);
                                // Writes packets 0..lastBitIndex-1 in order after the header.
                                for (int i = 0; i < tempB.lastBitIndex; i++) {
                                    os.write(tempB.datas[i]);
                                }
                            } catch (Throwable e) {
                                // 写入失败时关闭流，不保存记录
                                IOUtils.close(os);
                                return;
                            }
                            IOUtils.close(os);
                            // The record is saved with the file path only when the write
                            // succeeded. The service is then started from the UI thread.
                            tempNbb.setFileName(file.getAbsolutePath());
                            tempNbb.saveOrUpdate();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    startService(new Intent(BpnAct.this, UpdateDataService.class));
                                }
                            });
                        }
                    });
                    System.out.println(" 接受数据完毕 ");
                } else {
                    mBleManager.to(new MessageBle(msg.cmd, (short) 0, bitmap.getBits()).serilized());
                    System.out.println(" 接受数据失败 ");

                }
                break;
            case 7://测量结果
                //取出血压数据
                if (msg.state == 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setStatus("测压失败");
                            stopAnimation();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setStatus("测压成功");
                            stopAnimation();
                        }
                    });
                    // Payload layout: one leading byte, then shr, dia and hr as little-endian
                    // shorts. The time shown is the phone's current time, not a value from the
                    // device.
                    buffer = ByteBuffer.wrap(msg.param).order(ByteOrder.LITTLE_ENDIAN);
                    byte shsvalue = buffer.get();
                    BpBean bpBean = new BpBean();
                    bpBean.setDt(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss"));
                    bpBean.setShr(buffer.getShort() + "");
                    bpBean.setDia(buffer.getShort() + "");
                    bpBean.setHr(buffer.getShort() + "");
                    //跳转到测量结果页面
                    Intent intent = new Intent(BpnAct.this, BpResultAct.class);
                    intent.putExtra("value", bpBean);
                    startActivity(intent);

                }
                break;
            case 8://回复 0
                // cmd 8 is answered with four zero bytes.
                ByteBuffer allocate = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
                allocate.putInt(0);
                mBleManager.to(new MessageBle(msg.cmd, (short) 0, allocate.array()).serilized());
                break;

            default:
                break;
        }

    }

    /**
     * Subtracts 28800 seconds (8 hours) from the device's seconds value before converting it. Any
     * date before 2017 falls back to the current time; for example, utc 0 gives a date in 1969, so
     * the current time is used.
     */
    public String getTime(int utc) {
        Date d = new Date((utc - 28800) * 1000L);
        int year = d.getYear() + 1900;

        if (year < 2017) {
            return FormatUtils.formatDate(dateFormat);
        } else {
            return FormatUtils.formatDate(dateFormat, d);
        }
    }

    private static final String dateFormat = "yyyy-MM-dd HH:mm:ss";

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Only the latest status post matches. Codes 33 and 97 both show "请测压", and unlisted codes
        // change nothing.
        if (what == msg.what) {
            // arg1 为 BleManager 回调的连接状态码
            switch (msg.arg1) {
                case 2:
                    setStatus("扫描设备");

                    break;
                case 4:
                    stopAnimation();
                    setStatus("没找到设备");
                    break;
                case 8:
                    stopAnimation();
                    setStatus("找到设备");
                    break;
                case 33:
                    stopAnimation();
                    setStatus("请测压");
                    break;
                case 97:
                    setStatus("请测压");
                    stopAnimation();
                    break;
                case 256:
                    stopAnimation();
                    setStatus("设备连接已断开");
                    break;
                case 512:
                    stopAnimation();
                    setStatus("设备异常");
                    break;
                default:
                    break;
            }

        } else {
            // R.id.clm is the 10-second timeout posted by startMeasure().
            if (msg.what == R.id.clm) {
                stopAnimation();
            } else if (msg.what == R.layout.act_bp) {
                xBaseP.start();
            }
        }
    }

}
