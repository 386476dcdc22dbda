/*
 * Shows a vital-signs form: blood pressure, weight, height with a derived BMI, and free notes,
 * plus a glucose reading and a pulse yes/no when the "type" extra is not "0". A PhysicalBean
 * passed as "phy" prefills the form, and the finish button writes the fields back into it and
 * returns it. On API 18 and above a BleManager reads blood pressure from a device. Its status
 * codes go through onHandler and UiHandler to handle(), and its raw frames go through onGetData to
 * to() on the UI thread. The flage field marks a measurement in progress and blocks navigation and
 * closing while it is set.
 */
package com.evmelor.doctor.flow;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bean.BioBean;
import com.bean.PhysicalBean;
import com.ble.BleListener;
import com.ble.BleManager;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.ChangeEquAct;
import com.evmelor.doctor.user.clm.WriteBio0Act;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.math.BigDecimal;

/**
 * Implements BleListener so the BleManager built in init can report status codes through onHandler
 * and data frames through onGetData.
 */
@ContentView(R.layout.act_physical)
public class PhysicalAct extends BaseAct implements BleListener {

    @ViewInject(R.id.dia)
    private EditText dia;

    @ViewInject(R.id.shr)
    private EditText shr;

    @ViewInject(R.id.weight)
    private EditText tv_weight;

    @ViewInject(R.id.hight)
    private EditText tv_height;

    @ViewInject(R.id.bmi)
    private TextView tv_bmi;

    @ViewInject(R.id.other)
    private EditText tv_other;

    @ViewInject(R.id.shoudong)
    TextView shoudong;

    @ViewInject(R.id.zidong)
    TextView zidong;

    @ViewInject(R.id.time)
    TextView time;


    @ViewInject(R.id.selectDev)
    LinearLayout selectDev;
    @ViewInject(R.id.devId)
    TextView devId;
    @ViewInject(R.id.value)
    TextView value;
    @ViewInject(R.id.maibo_no)
    RadioButton maibo_no;
    @ViewInject(R.id.maibo_yes)
    RadioButton maibo_yes;

    /**
     * Replaced in init by the bean from the intent, or by a new one when none was passed; tofinish
     * writes into it and returns it.
     */
    PhysicalBean phy = new PhysicalBean();
    Intent intent;

    @ViewInject(R.id.maibo)
    LinearLayout maibo;

    @ViewInject(R.id.blood_sugar)
    LinearLayout blood_sugar;
    @ViewInject(R.id.view)
    View view;

    BleManager mBleManager;
    @ViewInject(R.id.start_cl)
    private TextView start_cl;
    /**
     * Message id of the newest status message sent by onHandler; handle ignores messages carrying
     * any other id.
     */
    int what;

    @Override
    protected void init() {
        intent = getIntent();
        setTitle("体征");
        phy = (PhysicalBean) intent.getSerializableExtra("phy");
        type = intent.getStringExtra("type");
        // BLE needs API 18; below that the measure button and device row are hidden and
        // mBleManager stays null, which is why onDestroy and to() check it.
        int version = Build.VERSION.SDK_INT;


        if (version < 18) {
            start_cl.setVisibility(View.INVISIBLE);
            selectDev.setVisibility(View.GONE);
        } else {
            // The manager is bound to a separate looper thread named "bp", which is why onGetData
            // passes its parsed result to runOnUiThread rather than touching views itself.
            HandlerThread handler = new HandlerThread("bp");
            handler.start();
            mBleManager = new BleManager(handler.getLooper()).init(false);
            mBleManager.setBleListener(this);

        }
        // Type "0" hides the glucose row, the pulse row and the divider; any other type shows them
        // and prefills them from phy, where arteriopalmus "0" checks no, "1" checks yes and
        // anything else leaves both unchecked.
        if ("0".equals(type)) {
            blood_sugar.setVisibility(View.GONE);
            maibo.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            blood_sugar.setVisibility(View.VISIBLE);
            maibo.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            if (phy != null) {
                time.setText(phy.gluTime);
                value.setText(phy.glyx);
                if ("0".equals(phy.arteriopalmus)) {
                    maibo_no.setChecked(true);
                } else if ("1".equals(phy.arteriopalmus)) {
                    maibo_yes.setChecked(true);
                }
            }
            if (version < 18) {
                zidong.setVisibility(View.GONE);
            } else {
                zidong.setVisibility(View.VISIBLE);
            }
        }
        // Without a passed bean a new one is made, so tofinish and onActivityResult can write into
        // phy without a null check.
        if (phy != null) {
            dia.setText(phy.dia);
            shr.setText(phy.shr);
            tv_weight.setText(phy.weight);
            tv_height.setText(phy.height);
            tv_bmi.setText(phy.bmi);
            tv_other.setText(phy.other);
        } else {
            phy = new PhysicalBean();
        }
        // Recomputes BMI from both fields whenever height changes, with height in centimetres:
        // weight 70 and height 175 give 70 / (1.75 * 1.75) = 22.857..., rounded half-up to 22.86.
        tv_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tv_weight_s;
                tv_weight_s = tv_weight.getText().toString();
                String tv_height_s = tv_height.getText().toString();
                if (tv_weight_s != null && !"".equals(tv_weight_s) && tv_height_s != null && !"".equals(tv_height_s)) {
                    // Text that is not a number, such as a lone ".", reads as 0 and is left below.
                    Float weight = FormatUtils.toFloat(tv_weight_s, 0);
                    Float height = FormatUtils.toFloat(tv_height_s, 0);
                    // Values of 1 or less, including text that reads as 0, return early, so the
                    // BMI from the last valid pair stays on screen.
                    if (weight <= 1 || height <= 1) {
                        return;
                    }
                    if (weight != null && !"".equals(weight) && height != null && !"".equals(height)) {
                        height = (float) height / 100;
                        float bmi_f = (float) weight / ((float) height * (float) height);
                        BigDecimal bmi_b = new BigDecimal(bmi_f);
                        double bmi_d = bmi_b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_bmi.setText(bmi_d + "");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same calculation as the height watcher, so editing either field refreshes the BMI.
        tv_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tv_weight_s;

                tv_weight_s = tv_weight.getText().toString();

                String tv_height_s = tv_height.getText().toString();
                if (tv_weight_s != null && !"".equals(tv_weight_s) && tv_height_s != null && !"".equals(tv_height_s)) {
                    // Text that is not a number, such as a lone ".", reads as 0 and is left below.
                    Float weight = FormatUtils.toFloat(tv_weight_s, 0);
                    Float height = FormatUtils.toFloat(tv_height_s, 0);
                    if (weight <= 1 || height <= 1) {
                        return;
                    }
                    if (weight != null && !"".equals(weight) && height != null && !"".equals(height)) {
                        height = (float) height / 100;
                        float bmi_f = (float) weight / ((float) height * (float) height);
                        BigDecimal bmi_b = new BigDecimal(bmi_f);
                        double bmi_d = bmi_b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        System.out.println(bmi_d + "---++++");
                        tv_bmi.setText(bmi_d + "");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached device id is re-read each time the screen comes back to the front, for
        // example after returning from the device picker opened by selectDev.
        initDevId();
    }

    /**
     * Shows the cached "BG" entry with its first two characters dropped when it starts with "BG",
     * otherwise with only its first character dropped: "BG1234" and "X1234" both show "1234". An
     * empty entry leaves the label as it was.
     */
    private void initDevId() {
        String devId1 = Cache.create().get("BG");
        if (!TextUtils.isEmpty(devId1)) {
            if (devId1.startsWith("BG"))
                devId1 = devId1.substring(2);
            else
                devId1 = devId1.substring(1);
            devId.setText(devId1);
        }
    }


    /**
     * The finish button saves the form and closes the screen; the two glucose buttons open entry
     * screens whose results come back to onActivityResult with request 100.
     */
    @OnClick({R.id.finish, R.id.shoudong, R.id.zidong})
    public void tofinish(View view) {
        if (view.getId() == R.id.finish) {
            // Blood pressure is saved only when both fields are filled and systolic is not below
            // diastolic, with 60 and 120 passed as fallbacks for the comparison; the raw text is
            // what gets stored. Example: dia 90 and shr 80 show the toast and keep phy's earlier
            // values.
            if (dia.getText().toString() != null && !"".equals(dia.getText().toString())
                    && shr.getText().toString() != null && !"".equals(shr.getText().toString())) {
                String dia_s = dia.getText().toString();
                String shr_s = shr.getText().toString();
                int dia_i = FormatUtils.toInteger(dia_s, 60);
                int shr_i = FormatUtils.toInteger(shr_s, 120);
                if (shr_i < dia_i) {
                    XApp.showToast("收缩压应大于舒张压");
                } else {
                    phy.dia = dia_s;
                    phy.shr = shr_s;
                }
            }
            if (tv_weight.getText().toString() != null && !"".equals(tv_weight.getText().toString())) {
                phy.weight = tv_weight.getText().toString();
            }
            // BMI is copied from the display only when height is filled, so phy.bmi holds whatever
            // tv_bmi last showed.
            if (tv_height.getText().toString() != null && !"".equals(tv_height.getText().toString())) {
                phy.height = tv_height.getText().toString();
                phy.bmi = tv_bmi.getText().toString();
            }
            // With neither radio checked, phy keeps its earlier arteriopalmus value.
            if (maibo_no.isChecked()) {
                phy.arteriopalmus = "0";
            } else if (maibo_yes.isChecked()) {
                phy.arteriopalmus = "1";
            }
            // Notes are overwritten each time, even with empty text.
            phy.other = tv_other.getText().toString();
            intent.putExtra("phy", phy);
            // The bean goes back under "phy" with result code 3. finish() is the override below,
            // so the screen stays open while a measurement runs.
            setResult(3, intent);
            finish();
        } else if (view.getId() == R.id.shoudong) {
            // Glucose entry is refused while a measurement is in progress.
            if (flage) {
                XApp.showToast("正在测压");
            } else {
                Intent intent = new Intent(this, WriteBio0Act.class);
                intent.putExtra("flag", false);
                startActivityForResult(intent, 100);
            }
        } else if (view.getId() == R.id.zidong) {
            if (flage) {
                XApp.showToast("正在测压");
            } else {
                Intent intent = new Intent(this, BloodSugarAct.class);
                intent.putExtra("flag", false);
                startActivityForResult(intent, 100);
            }
        }
    }

    String type;

    /**
     * Maps BLE status codes to status text on start_cl. Codes 101, 102, 1 and 0 set flage, 103, 2,
     * 3 and 100 clear it, and unknown codes are ignored.
     */
    @Override
    protected void handle(Message m) {
        super.handle(m);
        // Only the message from the latest onHandler call passes; an older message still queued is
        // dropped because what has already moved on.
        if (what == m.what) {
            switch (m.arg1) {
                case 101:
                    startAnimation();
                    setStatus("准备测压");
                    break;

                case 102:
                    startAnimation();
                    setStatus("将要测压");
                    break;
                case 103:
                    stopAnimation();
                    setStatus("测压失败");
                    break;
                case 1:
                    startAnimation();
                    setStatus("找到设备");
                    break;
                case 0:
                    startAnimation();
                    setStatus("扫描设备");
                    break;
                case 2:
                    stopAnimation();
                    setStatus("没找到设备");
                    break;
                case 3:
                    stopAnimation();
                    setStatus("连接设备超时");
                    break;
                case 100:
                    stopAnimation();
                    setStatus("设备已断开");
                    break;

            }
        }
    }

    @Override
    public void onHandler(int arg1) {
        // A new id on each call, stored in what before sending, lets handle tell the newest
        // message apart.
        what = UiHandler.generateViewId();
        UiHandler.create(what).arg1(arg1).send();
    }

    @OnClick({R.id.selectDev, R.id.start_cl})
    public void onClick(View view) {
        if (view.getId() == R.id.selectDev) {
            if (flage) {
                XApp.showToast("正在测压");
            } else {
                Intent intent = new Intent(this, ChangeEquAct.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
            }
        } else {
            // Without a saved device name, the user is sent to the device picker instead of a
            // measurement starting.
            if (TextUtils.isEmpty(mBleManager.getDevName())) {
                Intent intent = new Intent(this, ChangeEquAct.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                XApp.showToast("您还没有添加血压常用设备,请添加");
                return;
            } else {
                // When Bluetooth is off, the system enable dialog is shown with request 110, and
                // onActivityResult starts a scan if the user agrees.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (!adapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 110);
                    return;
                } else if (!flage) {
                    if (mBleManager.isConnected())
                        mBleManager.sendCmd();
                    else
                        mBleManager.scannDev();  //扫描设备
                }
            }
        }

    }

    /**
     * Accepts only text frames starting with "+SLA:", splits the rest on '^' and drops the last
     * field. Example: "+SLA:3^120^80^x" yields [3, 120, 80]. Fields that do not parse become 0.
     */
    @Override
    public void onGetData(byte[] data) {
        String s = new String(data);
        if (s.startsWith("+SLA:")) {
            String substring = s.substring(5);
            String[] sp = substring.split("\\^");
            final int[] measureData = new int[sp.length - 1];
            for (int i = measureData.length; --i >= 0; ) {
                measureData[i] = FormatUtils.toInteger(sp[i], 0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    to(measureData);
                }
            });
        }

    }

    /**
     * data[0] is the phase. For the end phases, index 1 fills the systolic field and index 2 the
     * diastolic one, and a systolic of 0 counts as failure and leaves both fields untouched. Phase
     * 6 with data[1] equal to 1 clears flage and closes the BLE connection.
     */
    protected void to(int[] data) {
        if (data[0] == 2 || data[0] == 4) {   // 2或4代表正在测量，显示动画中
            startAnimation();
            setStatus("测压中");
        } else if (data[0] == 3 || data[0] == 5) { // 3或5代表测量结束
            boolean s = (data[1] != 0) ? true : false;
            if (s) {
                shr.setText(String.valueOf(data[1]));
                dia.setText(String.valueOf(data[2]));
            }
            stopAnimation();
            setStatus(s ? "测压成功" : "测压失败");
        } else if (data[0] == 6 && data[1] == 1) {
            stopAnimation();
            setStatus("开始测压");
            if (mBleManager != null)
                mBleManager.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BLE connection when the screen is destroyed; mBleManager is null below API
        // 18.
        if (mBleManager != null)
            mBleManager.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            mBleManager.scannDev();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // The glucose time comes back as an int extra (0 when absent). It is turned into text,
            // and the label is taken from getSugerTime after passing that text to setRemarks on a
            // BioBean. phy.gluTime keeps the raw number text.
            String time1 = "" + data.getIntExtra("time", 0);
            String value1 = data.getStringExtra("value");
            BioBean bean = new BioBean();
            bean.setRemarks(time1);
            time.setText(bean.getSugerTime());
            value.setText(value1);
            phy.gluTime = time1;
            phy.glyx = value1;
        }
    }

    /**
     * True while a measurement runs; startAnimation and stopAnimation only set and clear it and
     * change no view themselves.
     */
    boolean flage;

    public void startAnimation() {
        flage = true;
    }

    public void stopAnimation() {
        flage = false;
    }

    String status;

    /**
     * Keeps the text for getStatus and shows it on the measure button.
     */
    public void setStatus(String str) {
        status = str;
        start_cl.setText(str);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Refuses to close while flage is set, which covers every finish() call, including the one in
     * tofinish.
     */
    @Override
    public void finish() {
        if (flage)
            XApp.showToast("正在测压");
        else
            super.finish();
    }
}
