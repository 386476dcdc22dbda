package com.evmelor.doctor.user.clm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

/**
 * Classic Bluetooth for SearchEquAct: discovery (the BltContant codes) and one receiver that
 * reports found devices and bond changes.
 */
public class BltManager {

    private static BltManager instance;
    private BluetoothAdapter adapter;
    private BroadcastReceiver receiver;

    public interface OnRegisterBltReceiver {
        void onBluetoothDevice(BluetoothDevice device);

        void onBltNone(BluetoothDevice device);

        void onBltIng(BluetoothDevice device);

        void onBltEnd(BluetoothDevice device);
    }

    public static synchronized BltManager getInstance() {
        if (instance == null)
            instance = new BltManager();
        return instance;
    }

    public void initBltManager(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void checkBleDevice(Context context) {
        if (adapter == null)
            Toast.makeText(context, "本机没有找到蓝牙硬件或驱动", Toast.LENGTH_SHORT).show();
    }

    public void registerBltReceiver(Context context, final OnRegisterBltReceiver listener) {
        unregisterReceiver(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null)
                    return;
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    listener.onBluetoothDevice(device);
                } else {
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (state == BluetoothDevice.BOND_BONDING)
                        listener.onBltIng(device);
                    else if (state == BluetoothDevice.BOND_BONDED)
                        listener.onBltEnd(device);
                    else
                        listener.onBltNone(device);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void clickBlt(Context context, int what) {
        if (adapter == null)
            return;
        switch (what) {
            case BltContant.BLUE_TOOTH_OPEN:
                context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case BltContant.BLUE_TOOTH_CLOSE:
                adapter.disable();
                break;
            case BltContant.BLUE_TOOTH_SEARTH:
                if (adapter.isDiscovering())
                    adapter.cancelDiscovery();
                adapter.startDiscovery();
                break;
            case BltContant.BLUE_TOOTH_MY_SEARTH:
                context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
                        .putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case BltContant.BLUE_TOOTH_CLEAR:
                adapter.cancelDiscovery();
                break;
        }
    }
}
