/*
 * Lists nearby Bluetooth devices for one of two device groups, chosen by the boolean flag extra,
 * and remembers the one the user taps. init sets up BltManager, registers its receiver and
 * requests a scan; each reported device must pass a name-prefix filter and a name-uniqueness check
 * before joining bltList, which is copied into the adapter. Tapping a row stores that device's
 * name in Cache under BD or BG and closes the screen; onDestroy unregisters the receiver.
 */
package com.evmelor.doctor.user.clm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.ble.BltManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_search_equ)
public class SearchEquAct extends BaseAct implements XAdapter.XFactory<BluetoothDevice>,AdapterView.OnItemClickListener{

    /**
     * Accepted devices in discovery order; the adapter is refilled from this list after each
     * addition, so a row position indexes it directly.
     */
    private List<BluetoothDevice> bltList = new ArrayList<BluetoothDevice>();
    @ViewInject(R.id.blue_list)
    ListView blue_list;
    XAdapter<BluetoothDevice> myAdapter;
    
    boolean isEcg;

    @Override
    protected void init() {
    	// Defaults to true when the extra is absent; the flag picks the title, the name filter and
    	// the cache key.
    	isEcg = getIntent().getBooleanExtra("flag",true);
    	if(isEcg)
    		setTitle("搜索心电设备");
    	else
    		setTitle("搜索血压设备");
    	// Initialised before initData, whose BltManager calls follow.
    	BltManager.getInstance().initBltManager(this);
        blue_list.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
    	//设备列表
    	myAdapter = new XAdapter<BluetoothDevice>(this, R.layout.item_devied_name, this);
    	blue_list.setAdapter(myAdapter);
    	BltManager.getInstance().checkBleDevice(this);
        blueToothRegister();
        checkBlueTooth();
        // The same request the scan menu item makes.
        BltManager.getInstance().clickBlt(this, 1002);
    }

    @Override
	public XAdapter.XHolder<BluetoothDevice> getTag(View convertView) {
		return new XAdapter.XHolder<BluetoothDevice>() {
			@ViewInject(R.id.deviceId)
			TextView deviceId;

			@Override
			public void init(BluetoothDevice t, int position) {
				deviceId.setText(t.getName());
			}
		};
	}

	private String tag() {
    	return isEcg?"BD":"BG";
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	BluetoothDevice bluetoothDevice = bltList.get(position);
		// Only the name is stored, not the address, and commit writes it before finish closes the
		// screen.
		Cache.create().edit().putString(tag(), bluetoothDevice.getName()).commit();
		finish();
	}
	
	/**
	 * Names already listed; a second device with a known name is left out even when its address
	 * differs.
	 */
	List<String> devNameList = new ArrayList<String>();

    private void blueToothRegister() {
        // 注册广播
        BltManager.getInstance().registerBltReceiver(this, new BltManager.OnRegisterBltReceiver() {
            @Override
            public void onBluetoothDevice(BluetoothDevice bluetoothDevice) {
                // 过滤不相关及重名的设备
                if (bltList != null && !bltList.contains(bluetoothDevice)) {
                	if(!checkDeviceName(bluetoothDevice.getName()))
                		return;
                	Log.d("BleManager","find a device = "+ bluetoothDevice.getName());
                    String name = bluetoothDevice.getName();
                    if(!devNameList.contains(name)){
                    	// Two devices both named BD01 at different addresses give one row, for the
                    	// first one found.
                    	bltList.add(bluetoothDevice);
                    	devNameList.add(bluetoothDevice.getName());
                    }
                    myAdapter.clear();
                    myAdapter.addAll(bltList);
                    myAdapter.notifyDataSetChanged();
                }
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onBltNone(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onBltIng(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onBltEnd(BluetoothDevice bluetoothDevice) {
            }
        });
    }

    /**
     * Asks BltManager with code 1000 only while the adapter is off.
     */
    private void checkBlueTooth() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BltManager.getInstance().clickBlt(this, 1000);
        }
    }
	/**
	 * Null names are rejected. With isEcg a name must start with BD or H; otherwise with BG, J, P5
	 * or P1, so P1A passes and P2A does not.
	 */
	private boolean checkDeviceName(String name) {
			if(name==null)
				return false;
			if(isEcg){
				return name.startsWith("BD")||name.startsWith("H");
			}else{
				return name.startsWith("BG")||name.startsWith("J") || name.startsWith("P5") || name.startsWith("P1");
			} 
		}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flush, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item repeats the scan request made in initData.
        if (item.getItemId() == R.id.action_scan) {
        	BltManager.getInstance().clickBlt(this, 1002);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BltManager.getInstance().unregisterReceiver(this);
    }

    // 提示设备接入与连接的handler
    private Handler handler = new Handler() {
        // For what 3 and 4, obj must be a BluetoothDevice whose name goes into a long toast; other
        // codes do nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    Toast.makeText(SearchEquAct.this, "设备" + device.getName() + "已经接入", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    BluetoothDevice dev = (BluetoothDevice) msg.obj;
                    Toast.makeText(SearchEquAct.this, "已连接" + dev.getName() + "设备", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };
}
