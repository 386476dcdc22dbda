/*
 * Shows the latest PT, APTT, TT and FIB record fetched from the server and reads a new one from a
 * Bluetooth LE meter. init starts the fetch, whose list lands in success and is kept in bios, and
 * sets up the shared GattCallback, which onClick then starts. Each notification reaches read,
 * which collects chunks in bat until a frame ends and passes the text between braces to doit. doit
 * parses it with Reuslt, skips repeats using result and bios, saves a Qlabs, starts the upload
 * service and opens the detail screen.
 */
package com.evmelor.doctor.user.clm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ble.ByteArrayTool;
import ble.GattCallback;

import com.Configs;
import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.data.QlabsDetailAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.UpdateDataService;
import com.telbelix.XBaseP;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@ContentView(R.layout.act_qlabs)
public class QlabsAct extends BleBaseAct  implements GattCallback.NCallback {

	public static final String find = "get information";

	@ViewInject({ R.id.pv, R.id.av, R.id.tv, R.id.fv })
	TextView[] vs = new TextView[4];
	@ViewInject(R.id.alldata)
	TextView time;
	/**
	 * Last payload given to doit, so an identical payload received again is dropped.
	 */
	String result;
	/**
	 * Collects notification chunks across read calls; it is reset after each complete frame.
	 */
	ByteArrayTool bat = ByteArrayTool.getIntance(0);
	private XBaseP<Qlabs> baseP;
	Qlabs qlabs;
	/**
	 * Null until success runs; it then also serves to reject a measurement already uploaded.
	 */
	ArrayList<Qlabs> bios;
	String devname;
	BluetoothGatt gatt;
	GattCallback mGattCallback;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any failure while closing is only logged, so teardown continues.
		if(gatt!=null)
			try {
				gatt.close();
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
	}
	
	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// A message with this id re-runs the server fetch to refresh the shown record.
		if(msg.what == R.id.flush_qlabe){
			baseP.start();
		}
	}
	@Override
	protected void init() {
		super.init();
		setTitle("凝血四项");
		// Asks for the current user's records as a cached array of Qlabs; the answer arrives
		// asynchronously in success.
		baseP = new XBaseP<Qlabs>(this).setActionId("A141").put("userNo", Configs.getUserNo()).setArray().setCache().setClazz(Qlabs.class);
		baseP.start();
		mGattCallback = GattCallback.getInstance(this);
		// Sets service, write, read and name values before onClick can call start, and routes the
		// callback's events back here.
		mGattCallback.service("fff0").write("fff1").name("qLabs").read("fff4").callback(this);
	}

	@Override
	public void success(int code, Object obj) {
		super.success(code, obj);
		bios = (ArrayList<Qlabs>) obj;
		// Only the first element is shown; an empty list leaves the labels as they were.
		if (!bios.isEmpty()) {
			Qlabs qlabs = bios.get(0);
			vs[0].setText(qlabs.getPt());
			vs[1].setText(qlabs.getAptt());
			vs[2].setText(qlabs.getTt());
			vs[3].setText(qlabs.getFib());
			time.setText("最近一次凝血测量" + "(" + qlabs.getTakeTime() + ")");
		}
	}

	
	@OnClick(R.id.start_check)
	public void onClick(View view) {
		// With the adapter off, only an enable request with code 110 is sent; no scan starts until
		// the next tap.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, 110);
		} else {
			// A running animation or an existing connection blocks a second scan.
			if (animationView.getAnimation() == null && !mGattCallback.isConnected) {
				mGattCallback.start();
				setStatus("正在搜索设备");
				startAnimation();
			}
		}
	}
	
	@Override
	public void connected(BluetoothGatt gatt) {
		this.gatt = gatt;
		setStatus("设备已连接");
		stopAnimation();
	}

	@Override
	public void disconnected() {
		setStatus("设备已断开");
		stopAnimation();
	}

	@Override
	public void read(byte[] bs) {
		try {
			bat.write(bs);
			System.out.println(Arrays.toString(bs));
			// A chunk under 20 bytes, or a longer one whose third-last byte is 0x03, ends the
			// frame; other chunks wait in bat.
			if (bs.length < 20 || bs[bs.length - 3] == 0x03) {
				// Decoding drops one leading and three trailing bytes, so fewer than 4 bytes would
				// give a negative length.
				if (bat.size() < 4) {
					bat.reset();
					return;
				}
				// For a 24-byte buffer this decodes bytes 1 to 20, leaving out byte 0 and bytes 21
				// to 23.
				String rs = new String(bat.getBuffer(), 1, bat.size() - 4);
				bat.reset();
				System.out.println(rs);
				int i = rs.indexOf('{');
				if (i == -1) {
					return;
				}
				int j = rs.indexOf('}');
				if (j == -1) {
					return;
				}
				if (i > j) {
					return;
				}
				// Keeps the text inside the first brace pair, with semicolons turned into colons
				// so Reuslt splits on one separator.
				String v = rs.substring(i + 1, j).replaceAll(";", ":");
				if (rs.contains("result")) {
					// The reply is written before parsing, so it goes out even if doit rejects the
					// data.
					mGattCallback.writeB("success".getBytes());
					doit(v);
				}else if(rs.contains("information")){
					
				}
				bat.reset();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doit(String r) {
		try {
			// result is updated before parsing, so a rejected payload sent again shows no second
			// toast.
			if (result != null && result.equals(r)) {
				return;
			}
			result = r;
			System.out.println(r);
			Reuslt re = new Reuslt();
			if (!re.init(r)) {
				XApp.showToast("该数据有误");
				return;
			}
			System.out.println(re);
			Qlabs qlabs = new Qlabs();
			// Converts the meter's dd/MM/yyyy HH:mm time to yyyy-MM-dd HH:mm:ss.
			qlabs.setTakeTime(FormatUtils.formatDate("dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm:ss", re.date));
			System.out.println(qlabs.getTakeTime());
			if (bios != null) {
				// Only the take time is set at this check.
				if (bios.contains(qlabs)) {
					XApp.showToast("该数据已上传");
					return;
				}
			}
			qlabs.setUserNo(Configs.getUserNo());
			qlabs.setAptt(re.APTT);
			qlabs.setTt(re.TT);
			qlabs.setFib(re.FIB);
			qlabs.setDeviceId(re.SN);
			qlabs.setOperator(Configs.getDoctorName());
			qlabs.setDoctorId(Configs.getDoctorId());
			qlabs.setHospitalId(Configs.getHospitalId());
			qlabs.setOperatingOfficeId(Configs.getHospitalInfo().officeId);
			qlabs.setPt(re.PT);
			// Saved locally first, then the upload service starts and the record goes to the
			// detail screen under extra tag.
			qlabs.saveOrUpdate();
			startService(new Intent(this, UpdateDataService.class));
			System.out.println(qlabs);
			Intent ii = new Intent(QlabsAct.this, QlabsDetailAct.class);
			ii.putExtra("tag", qlabs);
			startActivity(ii);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifiyFinish() {
	}


	@Override
	public void findDev(BluetoothDevice dev) {
		devname = dev.getName();
		devId.setText(devname);
		setStatus("找到一个设备");
	}

	@Override
	public void noDev() {
		setStatus("未找到设备");
		stopAnimation();
	}

	@Override
	public void connectTimeout() {
		setStatus("设备连接超时");
		stopAnimation();
	}

	/**
	 * Fields parsed from one payload; each value stays 0.0, or null for date and SN, when its key
	 * is absent.
	 */
	public class Reuslt {
		String error;
		String PT = "0.0";
		String APTT = "0.0";
		String TT = "0.0";
		String FIB = "0.0";
		@Override
		public String toString() {
			return "Result [PT=" + PT + ", APTT=" + APTT + ", TT=" + TT + ", FIB=" + FIB + ", date=" + date + ", SN=" + SN + "]";
		}
		String date;
		String SN;
		/**
		 * Splits on colons, treats a token equal to a known key as that key and takes the next
		 * token as its value; other tokens are skipped one at a time. Values are cut at the first
		 * space, so PT:12.5 s gives 12.5. Returns false only when the error value converts to a
		 * non-zero number.
		 */
		public boolean init(String t){
			TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
			splitter.setString(t);
			while (splitter.hasNext()) {
				String v = splitter.next();
				if (v.equals("error")) {
					if (splitter.hasNext()) {
						error = splitter.next();
						if(FormatUtils.toInteger(error, 0)!=0){
							return false;
						}
					}
				}else if (v.equals("PT")) {
					if (splitter.hasNext()) {
						PT = splitter.next();
						int k = PT.indexOf(' ');
						if(k!=-1)
							PT = PT.substring(0,k);
					}
				}else if(v.equals("APTT")){
					if(splitter.hasNext()){
						APTT = splitter.next();
						int k = APTT.indexOf(' ');
						if(k!=-1)
							APTT = APTT.substring(0,k);
					}
				}else if(v.equals("TT")){
					if(splitter.hasNext()){
						TT = splitter.next();
						int k = TT.indexOf(' ');
						if(k!=-1)
							TT = TT.substring(0,k);
					}
				}else if(v.equals("FIB")){
					if(splitter.hasNext()){
						FIB = splitter.next();
						int k = FIB.indexOf(' ');
						if(k!=-1)
							FIB = FIB.substring(0,k);
					}
				}else if(v.equals("date")){
					if(splitter.hasNext()){
						date = splitter.next();
					}
					// The time part was split at its colon, so the next token is joined back:
					// tokens dd/MM/yyyy HH and mm become dd/MM/yyyy HH:mm.
					if(splitter.hasNext()){
						date+=":";
						date +=splitter.next();
					}
				}else if(v.equals("SN")){
					if(splitter.hasNext()){
						SN = splitter.next();
					}
				}
			}
			return true;
		}
	}	
	class Infomation {
		String date;
	}

}
