/*
 * Edits up to three daily blood-pressure reminder times and an on/off flag for one bound device,
 * then hands them to a save presenter. init reads the device and its current settings from the
 * Intent, fills the three time views and seeds one Calendar per slot. Each picker callback, like
 * the checkbox, writes straight into the shared DeviceSetBean. The save item starts the presenter,
 * which reads that same bean and the device number and index back through the AddDeviceSetV
 * getters; on success a flush message is posted.
 */
package com.evmelor.doctor.device;

import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bean.BindDevicesBean;
import com.bean.DeviceSetBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.userp.AddDeviceSetP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.act_presure_remind)
public class PresureRemindAct extends BaseAct implements CompoundButton.OnCheckedChangeListener,AddDeviceSetP.AddDeviceSetV{
	@ViewInject(R.id.check) CheckBox check;
	@ViewInject(R.id.text1) TextView text1;
	@ViewInject(R.id.text2) TextView text2;
	@ViewInject(R.id.text3) TextView text3;
	@ViewInject(R.id.first_pre) TextView first_pre;
	@ViewInject(R.id.second_pre) TextView second_pre;
	@ViewInject(R.id.third_pre) TextView third_pre;
	
	BindDevicesBean bd;	//被查询的设备的详细信息
	DeviceSetBean device;	//当前状态
	String bpAlarmFlag;
	String deviceNo ,deviceIndex;
	
	/**
	 * Presenter that uses this activity as its view; start() is called only from the save menu
	 * item.
	 */
	BaseP<AddDeviceSetP.AddDeviceSetV> adddevicep;
	//测压时间
	Calendar c1 = Calendar.getInstance();
	/**
	 * Like c1 above, these start at the current moment, so an unset slot opens its picker at the
	 * present hour and minute; init overwrites a slot only when a stored time exists.
	 */
	Calendar c2 = Calendar.getInstance();
	Calendar c3 = Calendar.getInstance();
	@Override
	protected void init() {
		//标题
		setTitle("测压提醒");
		//选择框
		check.setOnCheckedChangeListener(this);
		adddevicep = new AddDeviceSetP(this);
		// Both extras must be present, since bd and device are dereferenced at once and a missing
		// one throws here.
		bd = (BindDevicesBean)getIntent().getSerializableExtra("device");
		device = (DeviceSetBean) getIntent().getSerializableExtra("value");
		deviceIndex = bd.deviceIndex;
		deviceNo = bd.deviceNo;
		//判断选择框
		if("1".equals(device.bpAlarmFlag)){
			// The listener is already registered, so if this changes the box state
			// onCheckedChanged also runs and rewrites bpAlarmFlag with the same value; any flag
			// other than "1", including null, is treated as off.
			check.setChecked(true);
			setEnableT();
		}else{
			check.setChecked(false);
			setEnableF();
		}
		// "".equals(null) is false, so a null time is skipped without error; a stored "07:30" is
		// shown as is and moves c1 to 07:30 so the picker opens there.
		if(!"".equals(device.bpAlarm1)&&device.bpAlarm1!=null){
			this.first_pre.setText(device.bpAlarm1);
			//时间
			Date date = FormatUtils.parse("HH:mm", device.bpAlarm1);
			c1.setTime(date);
		}
		if(!"".equals(device.bpAlarm2)&&device.bpAlarm2!=null){
			this.second_pre.setText(device.bpAlarm2);
			Date date = FormatUtils.parse("HH:mm", device.bpAlarm2);
			c2.setTime(date);
		}
		if(!"".equals(device.bpAlarm3)&&device.bpAlarm3!=null){
			this.third_pre.setText(device.bpAlarm3);
			Date date = FormatUtils.parse("HH:mm", device.bpAlarm3);
			c3.setTime(date);
		}
	}
	
	@OnClick({R.id.first_pre,R.id.second_pre,R.id.third_pre})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.first_pre:
			// 24-hour picker seeded from c1; the choice is reformatted as HH:mm, so 7 and 5 become
			// "07:05", and that text is what goes into bpAlarm1.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
					c1.set(Calendar.MINUTE, minute);
					first_pre.setText(FormatUtils.formatDate("HH:mm",c1.getTime()));
					device.bpAlarm1 = first_pre.getText().toString();					
				}
			}, c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), true).show();
			break;
		case R.id.second_pre :
			// The second slot opens only once the first has text, and the third only once the
			// second has, so the times are filled in order.
			if(!TextUtils.isEmpty(first_pre.getText().toString())){
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c2.set(Calendar.MINUTE, minute);
						second_pre.setText(FormatUtils.formatDate("HH:mm",c2.getTime()));
						device.bpAlarm2 =second_pre.getText().toString();
					}
				}, c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE), true).show();
			}else{
				XApp.showToast("请输入第一次测压时间");
			}
			break;
		
		case R.id.third_pre:
			if(!TextUtils.isEmpty(second_pre.getText().toString())){
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						c3.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c3.set(Calendar.MINUTE, minute);
						third_pre.setText(FormatUtils.formatDate("HH:mm",c3.getTime()));
						device.bpAlarm3 =third_pre.getText().toString();
					}
				}, c3.get(Calendar.HOUR_OF_DAY), c3.get(Calendar.MINUTE), true).show();
			}else{
				XApp.showToast("请输入第二次测压时间");
			}
			break;
		}
	}
	
	/**
	 * Stores the flag as the string "1" or "0", the form that init and the save check compare
	 * against.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			device.bpAlarmFlag = "1";
			setEnableT();
		}else{
			device.bpAlarmFlag = "0";
			setEnableF();
		}
	}
	public void setEnableF(){
		text1.setEnabled(false);
		text2.setEnabled(false);
		text3.setEnabled(false);
		first_pre.setEnabled(false);
		second_pre.setEnabled(false);
		third_pre.setEnabled(false);
	}
	public void setEnableT(){
		text1.setEnabled(true);
		text2.setEnabled(true);
		text3.setEnabled(true);
		first_pre.setEnabled(true);
		second_pre.setEnabled(true);
		third_pre.setEnabled(true);
	}
	//AddDeviceSetV interface
	@Override
	public DeviceSetBean getValue() {
		return device;
	}
	
	@Override
	public String deviceNo() {
		return deviceNo;
	}
	@Override
	public String deviceIndex() {
		return deviceIndex;
	}
	
	/**
	 * Posts the action_flush message through UiHandler; this activity does not close itself here.
	 */
	@Override
	public void success() {
		UiHandler.create(R.id.action_flush).send();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_save){
			// Save is refused only when the reminder is on and all three times are null or empty;
			// with the reminder off the times are not checked and the bean goes to the presenter
			// unchanged.
			if("1".equals(device.bpAlarmFlag)){	//是否设置了测压提醒			
				if((device.bpAlarm1==null||"".equals(device.bpAlarm1))&&(device.bpAlarm2==null||"".equals(device.bpAlarm2))&&
						(device.bpAlarm3==null||"".equals(device.bpAlarm3))){	//没有任何测压时间时要求输入
					XApp.showToast("请输入第一次测压时间");
				}else{
					adddevicep.start();
				}
			}else{
				adddevicep.start();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Presenter callbacks that bracket the request with BaseAct's begin(0) and end(0).
	 */
	@Override
	public void startP() {
		begin(0);
	}
	@Override
	public void stopP() {
		end(0);
	}
}
