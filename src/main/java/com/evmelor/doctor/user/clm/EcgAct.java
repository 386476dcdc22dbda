/*
 * Runs the ECG collection screen through an EcgP presenter that is given this activity as its EcgV
 * view. The view side offers setters for energy, waveform buffer and heart rate, plus toNext and
 * getAct. A start tap checks that an ECG address exists and that Bluetooth is on, then calls
 * mEcgP.start(). The device label is refreshed on each resume from the "BD" value that
 * ChangeEquAct saves.
 */
package com.evmelor.doctor.user.clm;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.ble.EcgP;
import com.ralvoro.Cache;
import com.ralvoro.XApp;
import com.ralvoro.widget.ShowEcgDisplayLayer;

@ContentView(R.layout.act_ecg)
public class EcgAct extends BleBaseAct implements EcgP.EcgV {

    public static final String TAG = "采集片段心电";
    @ViewInject(R.id.edl)
    ShowEcgDisplayLayer mEdl;
    @ViewInject(R.id.energy)
    public TextView energy;
    @ViewInject(R.id.heart)
    public TextView heart;
    /**
     * Created in init(), which must run before onClick or onActivityResult call start().
     */
    BaseP<EcgP.EcgV> mEcgP;
    boolean isCheck;

    /**
     * Both the ECG address and the cached "BD" value must be present. The label drops "BD" or one
     * leading character, e.g. "H34" shows "34".
     */
    private void initDevId() {
        if (TextUtils.isEmpty(Configs.getEcgMac())) return;
        String bd = Cache.create().get("BD");
        if(TextUtils.isEmpty(bd)) return;
        String str = bd.substring(bd.startsWith("BD") ? 2 : 1);
        devId.setText(str);

    }

    protected void onResume() {
        super.onResume();
        initDevId();
    }

    protected void init() {
        super.init();
        this.setTitle("心电");
        mEcgP = new EcgP(this);
    }

    @OnClick({R.id.begin, R.id.selectDev})
    public void onClick(View v) {
        // Only a null address counts as missing here. A selectDev tap stops after opening the
        // picker, and a begin tap also shows the toast.
        if ((Configs.getEcgMac() == null) || v.getId() == R.id.selectDev) {
            if (isAnimation()) {
                Toast.makeText(this, "正在采集心电数据不能切换", Toast.LENGTH_SHORT).show();
                return;
            } else
                this.startActivity(new Intent(this, ChangeEquAct.class));
            if (v.getId() == R.id.selectDev)
                return;
            XApp.showToast("您还没有添加心电常用设备,请添加");
        } else {
            // Request code 110 is answered in onActivityResult, which starts collection if the
            // user enabled Bluetooth.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                this.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 110);
            } else {
                mEcgP.start();
            }
        }
    }

    /**
     * A non-null animation on animationView is taken to mean that collection is running.
     */
    public boolean isAnimation() {
        return animationView.getAnimation() != null;
    }

    public void setEnergy(String percent) {
        energy.setText(percent);
    }

    public void setBuffer(int[] value) {
        mEdl.setBuffer(value);
    }

    public void setHeart(String hr) {
        heart.setText(hr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK)
            mEcgP.start();
    }

    @Override
    public void toNext() {
        XApp.showToast("心电采集已完成并以保存");
    }

    @Override
    public Activity getAct() {
        return this;
    }
}
