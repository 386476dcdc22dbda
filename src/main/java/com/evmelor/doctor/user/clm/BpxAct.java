/*
 * Runs one blood-pressure measurement screen, and the screen only stays open while BpAct.newBp()
 * is true. It starts and binds BpService, and registers itself as the service's listener once
 * bound. It also loads saved BpBean readings through XBaseP to fill four text fields. A start tap
 * checks for a saved device address and for Bluetooth before calling bpService.start(). Status
 * reports come back through initBg, which moves them to the UI thread, where init(BpStatus) drives
 * the animation, the status text and the jump to BpResultAct.
 */
package com.evmelor.doctor.user.clm;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ble.bp.BpService;
import ble.bp.BpStatus;

import com.Configs;
import com.bean.BpBean;
import com.bean.NewBpBean;
import com.raldeza.BitMap;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@ContentView(R.layout.act_bp)
public class BpxAct extends BleBaseAct implements BpService.BpV {
    /**
     * Made in the constructor so that it exists before init() binds with it, and onDestroy must
     * unbind with this same instance.
     */
    MyConn serviceConn;
    /**
     * Stays null until onServiceConnected runs, so the paths that use it check it first.
     */
    private BpService bpService;
    public boolean loading;
    XBaseP<BpBean> xBaseP;
    /**
     * The four ids fill indices 0 to 3 in this order, and success() relies on it: 0 gets the date,
     * 1 shr, 2 dia, 3 hr.
     */
    @ViewInject({R.id.time, R.id.shr, R.id.dia, R.id.rate})
    TextView[] tv;
    ByteBuffer mBuffer;
    int what;
    BitMap bitmap;
    int fileSeq;
    NewBpBean newBpBean;

    /**
     * Reads the same "BG" cache key that ChangeEquAct writes for a non-ECG choice, and returns
     * null when nothing was chosen.
     */
    public String getDevName() {
        return Cache.create().getString("BG", null);
    }

    /**
     * Leaves the label unchanged when no blood-pressure address is configured.
     */
    private void initDevId() {
        if (TextUtils.isEmpty(Configs.getBpMac())) return;
        devId.setText(getDevName());
    }

    public BpxAct() {
        super();
        tv = new TextView[4];
        mBuffer = ByteBuffer.allocate(137);
        serviceConn = new MyConn();
        bitmap = new BitMap(256, true);
        loading = false;
    }

    /**
     * The service is started before it is bound, so it keeps running after unbinding; flag 1 is
     * Context.BIND_AUTO_CREATE.
     */
    protected void init() {
        super.init();
        this.setTitle("血压");
        Intent intent = new Intent(this, BpService.class);
        this.startService(intent);
        this.bindService(intent, this.serviceConn, 1);
        xBaseP = new XBaseP<>(this);
        xBaseP.setClazz(BpBean.class)
                .setArray(1)
                .setCache()
                .setRes(R.array.C072, Configs.getUserNo())
                .start();
    }

    /**
     * Returns to BpAct when newBp() is false and finishes this screen so it stays off the back
     * stack; otherwise it refreshes the device label, which picks up a choice made in
     * ChangeEquAct.
     */
    protected void onResume() {
        super.onResume();
        if (!BpAct.newBp()) {
            startActivity(new Intent(this, BpAct.class));
            finish();
        } else {
            initDevId();
        }
    }

    @OnClick({R.id.begin, R.id.selectDev})
    public void onClick(View v) {
        if (R.id.selectDev == v.getId()) {
            if (bpService != null && bpService.isC()) {
                XApp.showToast("蓝牙设备已连接不能切换设备,请断开蓝牙之后重试");
            } else
                this.startActivity(new Intent(this, ChangeEquAct.class));
        } else if (TextUtils.isEmpty(Configs.getBpMac())) {
            this.startActivity(new Intent(this, ChangeEquAct.class));
            XApp.showToast("您还没有添加血压常用设备,请添加");
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Request code 110 is answered in onActivityResult, which starts the measurement if
            // the user turned Bluetooth on.
            this.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 110);
        } else {
            // A running animation together with a live connection means a measurement is already
            // under way, so the tap is ignored.
            if (animationView.getAnimation() != null && bpService.isC())
                return;
            startMeasure();
        }
    }

    /**
     * Any pending R.id.clm task is removed before a new one is set for 10 seconds, so repeated
     * starts leave only one pending task; the task is scheduled even while the service is unbound.
     */
    private void startMeasure() {
        UiHandler.remove(R.id.clm);
        UiHandler.create(R.id.clm).sendDelayed(10000L);
        if (bpService != null) {
            startAnimation();
            bpService.start();
        }
    }

    /**
     * Clears the listener before unbinding so the service stops calling into this destroyed
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (bpService != null)
            bpService.setBpV(null);
        this.unbindService(this.serviceConn);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            startMeasure();
        }
    }

    /**
     * Linear mapping that returns its input unchanged, e.g. 0.25 gives 0.25.
     */
    public float getInterpolation(float input) {
        return input;
    }

    @Override
    public void success(int what, Object obj) {
        // Casts the result to a list of BpBean, matching the class given to XBaseP, and shows only
        // the first entry; an empty list leaves the fields as they were.
        super.success(what, obj);
        ArrayList<BpBean> list = (ArrayList<BpBean>) obj;
        if (!list.isEmpty()) {
            BpBean bean = list.get(0);
            tv[0].setText((bean).getDt());
            tv[2].setText((bean).getDia());
            tv[1].setText((bean).getShr());
            tv[3].setText((bean).getHr());
        }
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
    }

    private class MyConn implements ServiceConnection {
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            BpService.LocalBinder localBinder = (BpService.LocalBinder) paramIBinder;
            bpService = localBinder.getService();
            if (bpService != null) {
                bpService.setBpV(BpxAct.this);
            }
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
            if (bpService != null)
                bpService.setBpV(null);
        }
    }

    /**
     * Whatever thread calls this, the view changes in init(BpStatus) run on the UI thread.
     */
    @Override
    public void initBg(final BpStatus bp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init(bp);
            }
        });
    }

    public void init(BpStatus param) {
        // After launching the result screen, Success still falls through to the default branch
        // below, which stops the animation and resets the prompt.
        if (param == BpStatus.Success) {
            Intent intent = new Intent(this, BpResultAct.class);
            intent.putExtra("value", bpService.getResult());
            startActivity(intent);
        }
        // Bluetoothon starts the animation, and the three failure states stop it and offer a
        // retry. Success and Fail reset the prompt, and every other status changes nothing.
        switch (param) {
            case Bluetoothon:
                this.startAnimation();
                break;
            case NoFondDev:
            case ConnectTimeOut:
            case LoginTimeOut:
                this.stopAnimation();
                this.setStatus("重试");
                break;
            default:
                switch (param) {
                    case Success:
                    case Fail:
                        this.stopAnimation();
                        setStatus("请测量");
                        break;
                }
                break;
        }
    }
}
