/*
 * Chooses the preferred device for one of two kinds, selected by isEcg. Tapping one of four rows
 * sets isEcg, and startSeach() clears earlier results and starts a ScanDev scan behind a progress
 * dialog. find() collects names that pass checkDeviceName into devList and hash (name to address);
 * a call with a null address ends the scan, and then it shows a toast or a picker dialog. Picking
 * a row saves the name under tag() and the address under "ecg_mac" or "bp_mac" in Cache, and
 * initDevId() redraws the rows from those saved values.
 */
package com.evmelor.doctor.user.clm;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ble.BleLogUtil;
import ble.scan.ScanDev;
import ble.scan.ScanResultCallback;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.ble.EcgService;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.act_change_equ)
public class ChangeEquAct extends BaseAct implements XAdapter.XFactory<String>, ScanResultCallback {

    @ViewInject(R.id.linear1)
    LinearLayout linear1;
    @ViewInject(R.id.linear2)
    LinearLayout linear2;
    @ViewInject(R.id.linear3)
    LinearLayout linear3;
    @ViewInject(R.id.linear4)
    LinearLayout linear4;
    @ViewInject(R.id.text2)
    TextView text2;
    @ViewInject(R.id.text3)
    TextView text3;
    /**
     * Filled from devList only when a scan ends, so it shows no partial results while scanning.
     */
    XAdapter<String> adapter;
    /**
     * Keeps names in first-seen order without duplicates; hash maps each name to its address, and
     * startSeach clears both together.
     */
    List<String> devList = new ArrayList<>();
    HashMap<String, String> hash = new HashMap<>();

    private static final long TIME_SCAN = 5000;
    // ecg:true
    boolean isEcg;
    public Dialog dialog;
    private boolean mBtScaning;
    ScanDev scanDev = ScanDev.getInstance(this);

    /**
     * Returns false on every path. A null address is treated as the end of the scan, and any other
     * call records a matching device.
     */
    @Override
    public boolean find(String name, String address, BluetoothDevice device) {
        if (address == null) {
            // The scan that onDestroy ends shows nothing on the closed screen.
            if (isDestroyed()) return false;
            onDismissDialog();
            if (devList.isEmpty()) XApp.showToast("暂无设备,请稍后再搜");
            else {
                adapter.clear();
                adapter.addAll(devList);
                alertdialog();
            }
            return false;
        }
        BleLogUtil.d("BleManager", "find a device = " + name + " " + address);
        // A name that fails the filter for the current kind is dropped without being logged as
        // kept.
        if (!checkDeviceName(name))
            return false;
        // A second device with the same name is ignored, so the address from its first sighting is
        // the one saved.
        if (!devList.contains(name)) {
            devList.add(name);
            hash.put(name, address);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends any scan still running; its final callback is then ignored by the isDestroyed()
        // check in find().
        scanDev.stopScan();
    }

    @Override
    protected void init() {
        setTitle("切换设备");
        initDevId();
        // Passes this as the factory, so getTag() builds the holder for each list row.
        adapter = new XAdapter<String>(this, R.layout.item_devied_name, this);
    }

    /**
     * Returns the cache key for the current kind, the same keys initDevId reads.
     */
    private String tag() {
        return isEcg ? "BD" : "BG";
    }

    /**
     * Each saved value swaps a pair of rows: with a saved value the add row is hidden and the row
     * with the serial is shown, and without one the reverse.
     */
    public void initDevId() {
        String bd = Cache.create().getString("BD", null);
        String bg = Cache.create().getString("BG", null);
        if (bd != null) {
            linear2.setVisibility(View.GONE);
            linear3.setVisibility(View.VISIBLE);
            // Drops two characters for a "BD" prefix and one character otherwise, e.g. "BD1234"
            // gives "1234" and "H5678" gives "5678".
            String str = bd.substring(bd.startsWith("BD") ? 2 : 1);
            text2.setText("序列号:" + str);
        } else {
            linear2.setVisibility(View.VISIBLE);
            linear3.setVisibility(View.GONE);
        }
        if (bg != null) {
            linear1.setVisibility(View.GONE);
            linear4.setVisibility(View.VISIBLE);
            String str = bg;
            // "BG12" shows "12" and "J34" shows "34"; any other name, such as one starting "P5",
            // is shown whole.
            if (bg.startsWith("BG")) {
                str = bg.substring(2);
            } else if (bg.startsWith("J")) {
                str = bg.substring(1);
            }
            text3.setText("序列号:" + str);
        } else {
            linear1.setVisibility(View.VISIBLE);
            linear4.setVisibility(View.GONE);
        }
    }

    @Override
    public XAdapter.XHolder<String> getTag(View convertView) {
        return new XAdapter.XHolder<String>() {

            @ViewInject(R.id.deviceId)
            TextView tv;
            String currentItem;

            // Names starting "P5" or "P1" are shown whole. Others lose two characters when they
            // start with tag(), or one otherwise, e.g. "BG01" gives "01" and "J02" gives "02".
            @Override
            public void init(String item, int position) {
                String str = item;
                if (!item.startsWith("P5")) {
                    if (!item.startsWith("P1"))
                        str = item.substring(item.startsWith(tag()) ? 2 : 1);
                }
                tv.setText(str);
                currentItem = item;
            }

            // Saves the full name, not the trimmed text, together with its address from hash, then
            // redraws the rows and closes the dialog that alertdialog() stored in the field.
            @OnClick({R.id.ge})
            public void onclick(View v) {
                Cache.create().edit().
                        putString(tag(), currentItem).
                        putString(isEcg ? "ecg_mac" : "bp_mac", hash.get(currentItem)).commit();
                initDevId();
                dialog.dismiss();
            }
        };
    }

    /**
     * The ECG kind accepts "BD" or "H" prefixes and the other kind accepts "BG", "J", "P5" or
     * "P1"; a null name is rejected.
     */
    private boolean checkDeviceName(String deviceName) {
        if (deviceName == null) return false;
        if (isEcg) {
            return deviceName.startsWith("BD") || deviceName.startsWith("H");
        }
        return deviceName.startsWith("BG") || deviceName.startsWith("J")
                || deviceName.startsWith("P5") || deviceName.startsWith("P1");
    }

    /**
     * When Bluetooth is off it asks to enable it and returns false, so the caller skips scanning
     * this time.
     */
    public boolean openBle() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ChangeEquAct.this.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 110);
            return false;
        }
        return true;
    }

    /**
     * Any other view id leaves isEcg as it was. An ECG search is refused while EcgService.saving
     * is set.
     */
    @OnClick({R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.linear2:
            case R.id.linear3:
                isEcg = true;
                break;
            case R.id.linear1:
            case R.id.linear4:
                isEcg = false;
                break;
            default:
                break;
        }
        if (EcgService.saving && isEcg) {
            Toast.makeText(this, "正在保存心电数据分析不能切换", Toast.LENGTH_SHORT).show();
            return;
        }
        startSeach();
    }


    /**
     * Clearing all three collections keeps earlier results out of the next scan. The progress
     * dialog is shown only when a scan starts, and find() dismisses it when the scan ends.
     */
    public void startSeach() {
        adapter.clear();
        devList.clear();
        hash.clear();
        if (openBle()) {
            searchEqu();
            showProgressDialog(getString(R.string.please_wait));
        }
    }

    public void searchEqu() {
        scanDev.startScan();
    }

    /**
     * A new dialog is built on each call and kept in the field, so a row click or the rescan
     * button can dismiss it. Rescan closes it and starts a fresh search.
     */
    public void alertdialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_choose_equ, null);
        dialog = new Dialog(ChangeEquAct.this, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView surch = (TextView) view.findViewById(R.id.surch);
        ListView list = (ListView) view.findViewById(R.id.list);
        if (isEcg) {
            title.setText("心电设备列表");
        } else {
            title.setText("血压设备列表");
        }
        surch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startSeach();
            }
        });
        list.setAdapter(adapter);
    }

    /**
     * Removes any pending task with this id before scheduling, so at most one stays queued per id.
     */
    public void sendTaskDelayed(int taskId, long delayInMillis) {
        UiHandler.remove(taskId);
        UiHandler.create(taskId).sendDelayed(delayInMillis);
    }
}
