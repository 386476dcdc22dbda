/*
 * Edits a 24-hour blood-pressure schedule for a bound device: an on/off flag, a start date and
 * time, an end time and a measuring interval in minutes. Calendar c1 holds the start and c2 the
 * end. Every start change goes through flushS, which redraws the start and then calls flushE, and
 * flushE derives the end date from the start, so only the end time is ever picked. The interval
 * comes from a cyclic wheel in an inline menu view. On save the view texts are copied into the
 * shared DeviceSetBean, checked when the flag is on, and read back by the save presenter through
 * the AddDeviceSetV getters.
 */
package com.evmelor.doctor.device;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bean.BindDevicesBean;
import com.bean.DeviceSetBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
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

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NewNumericWheelAdapter;

@ContentView(R.layout.act_presure_set)
public class PresureSetAct extends BaseAct implements CompoundButton.OnCheckedChangeListener,AddDeviceSetP.AddDeviceSetV,DatePickerDialog.OnDateSetListener{
	@ViewInject(R.id.text1) TextView text1;
	@ViewInject(R.id.text2) TextView text2;
	@ViewInject(R.id.text3) TextView text3;
	@ViewInject(R.id.text4) TextView text4;
	@ViewInject(R.id.text5) TextView text5;
	@ViewInject(R.id.check) CheckBox check;
	@ViewInject(R.id.start_date) TextView start_date;
	@ViewInject(R.id.start_time) TextView start_time;
	@ViewInject(R.id.end_date) TextView end_date;
	@ViewInject(R.id.end_time) TextView end_time;
	@ViewInject(R.id.pres_conf) TextView pres_conf;
	@ViewInject(R.id.layout_device_conf_menu) View menu;
	/**
	 * The wheel lists the integers min to max, 48 positions, and position i means an interval of
	 * (i+1)*5 minutes, so intervals run from 5 to 240.
	 */
	public static int max = 47;
	public static int min = 0;
	
	BindDevicesBean bd;	//被查询的设备的详细信息
	DeviceSetBean device;	//当前状态
	String bp24Flag;		//是否打开24小时测血压
	String deviceNo ,deviceIndex;
	
	BaseP<AddDeviceSetP.AddDeviceSetV> adddevicep;
	
	/**
	 * Built on the first start-date tap and then reused; onDateSet clears it after clamping so the
	 * next tap rebuilds it.
	 */
	DatePickerDialog dialog;	//选择日期弹出框
	MenuLayout menuLayout;
	//测压时间
	Calendar c1 = Calendar.getInstance();
	Calendar c2 = Calendar.getInstance();
	
	/**
	 * 业务处理
	 * 实现动态做定时测压设置
	 */
	@Override
	protected void init() {
		//标题
		setTitle("动态血压");
		adddevicep = new AddDeviceSetP(this);
		//view
		menuLayout = new MenuLayout().init(menu);
		//从Intent获取
		bd = (BindDevicesBean)getIntent().getSerializableExtra("device");
		device = (DeviceSetBean) getIntent().getSerializableExtra("value");
		deviceIndex = bd.deviceIndex;
		deviceNo = bd.deviceNo;
		
		// Registered before setChecked, so a change of box state below also runs onCheckedChanged
		// and rewrites bp24Flag with the same value.
		check.setOnCheckedChangeListener(this);
		if("1".equals(device.bp24Flag)){
			check.setChecked(true);
			setEnableT();
		}else{
			check.setChecked(false);
			setEnableF();
		}
		//日期获取日期时间
		if(!TextUtils.isEmpty(device.startDateTime)){
			// Stored values use "yyyy-MM-dd HH:mm:ss", the shape that save assembles from the date
			// and time views.
			Date date = FormatUtils.parse("yyyy-MM-dd HH:mm:ss", device.startDateTime);
			c1.setTime(date);
			flushS();
		}
		if(!TextUtils.isEmpty(device.stopDateTime)){
			Date date = FormatUtils.parse("yyyy-MM-dd HH:mm:ss", device.stopDateTime);
			c2.setTime(date);
			// flushS has already run flushE with c2 still at the current time, so this second pass
			// redraws the end from the stored value; only its time of day is kept, as the date is
			// re-derived from c1.
			flushE();
		}
		if(!TextUtils.isEmpty(device.interval)){
			pres_conf.setText(device.interval);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			device.bp24Flag = "1";
			setEnableT();
		}else{
			device.bp24Flag = "0";
			setEnableF();
		}
	}
	public void setEnableT(){
		text1.setEnabled(true);
		text2.setEnabled(true);
		text3.setEnabled(true);
		text4.setEnabled(true);
		text5.setEnabled(true);
		start_date.setEnabled(true);
		end_date.setEnabled(true);
		start_time.setEnabled(true);
		end_time.setEnabled(true);
		pres_conf.setEnabled(true);
	}
	public void setEnableF(){
		text1.setEnabled(false);
		text2.setEnabled(false);
		text3.setEnabled(false);
		text4.setEnabled(false);
		text5.setEnabled(false);
		start_date.setEnabled(false);
		end_date.setEnabled(false);
		start_time.setEnabled(false);
		end_time.setEnabled(false);
		pres_conf.setEnabled(false);
	}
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
	 * Redraws the start views and then the end, because the end date depends on the start.
	 */
	public void flushS(){
		Date date = c1.getTime();
		String d = FormatUtils.formatDate("yyyy-MM-dd", date);
		String t = FormatUtils.formatDate("HH:mm:ss", date);
		start_date.setText(d);
		start_time.setText(t);

		flushE();
	}
	/**
	 * 处理结束的测压日期
	 * 结束时刻不晚于开始时刻时，结束日期为开始日期的下一天
	 */
	public void flushE(){

		// HH:mm:ss is zero-padded, so string order is time order: start "22:00:00" and end
		// "06:00:00" put the end on the next day, start "08:00:00" and end "20:00:00" keep the
		// same day, and equal times also move to the next day, a full 24 hours.
		String time1=FormatUtils.formatDate("HH:mm:ss", c1.getTime());
		String time2 =FormatUtils.formatDate("HH:mm:ss", c2.getTime());
		// Only year and day of year come from c1; c2 keeps its own hour, minute and second.
		// Calendar is lenient by default, so day plus one past the year's last day rolls into the
		// next year.
		c2.set(Calendar.YEAR, c1.get(Calendar.YEAR));
		if(time1.compareTo(time2)>=0){
			c2.set(Calendar.DAY_OF_YEAR, c1.get(Calendar.DAY_OF_YEAR)+1);
		}else{
			c2.set(Calendar.DAY_OF_YEAR, c1.get(Calendar.DAY_OF_YEAR));
		}
		Date date = c2.getTime();
		String d = FormatUtils.formatDate("yyyy-MM-dd", date);
		String t = FormatUtils.formatDate("HH:mm:ss", date);
		end_date.setText(d);
		end_time.setText(t);
	}
	
	@OnClick({R.id.start_date,R.id.start_time,R.id.end_date,R.id.end_time,R.id.pres_conf})
	public void sethear(View v){
		switch (v.getId()) {
		case R.id.start_date:
			// The date is seeded from c1 only when the dialog is built; a reused dialog shows its
			// own last selection.
			if(dialog==null){
				//创建对象，监听回调
				dialog = new DatePickerDialog(this, this, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
			}
			dialog.show();
			break;
		case R.id.start_time:
			// The listener sets only hour and minute on c1; flushS then redraws the start and
			// re-derives the end date, so moving the start past the end time pushes the end to the
			// next day.
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
					c1.set(Calendar.MINUTE, minute);
					start_time.setText(FormatUtils.formatDate("HH:mm:ss",c1.getTime()));
					flushS();
				}
			}, c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), true).show();
			break;
		case R.id.end_date:
			// The end date is always derived in flushE, so tapping it only shows a hint.
			XApp.showToast("结束日期不用设置,请选择结束时间");
			break;
		case R.id.end_time:
			// The end date is computed from c1, so an end time is refused until a start time is
			// shown.
			if(TextUtils.isEmpty(start_time.getText().toString())){
				XApp.showToast("请先设置开始时间");
				return;
			}
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					c2.set(Calendar.HOUR_OF_DAY, hourOfDay);
					c2.set(Calendar.MINUTE, minute);			
					flushE();
				}
			}, c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE), true).show();
			break;
		case R.id.pres_conf:
			showMenu(v);
			break;
		}
	}
	
	
	/*menu控制
	 * 
	 */
	public void showMenu(View v){
		menu.setVisibility(View.VISIBLE);
		// This is the inverse of the wheel mapping: interval "30" gives index 5. device.interval
		// is read only when it is set.
		if(!TextUtils.isEmpty(device.interval)){
			// A non-numeric interval makes Integer.parseInt throw NumberFormatException.
			int index = Integer.parseInt(device.interval)/5-1;
			menuLayout.first.setCurrentItem(index);
		}
	}
	public void hideMenu(View v){
		menu.setVisibility(View.GONE);
	}
	
	/**
	 * Called after a wheel scroll ends, once device.interval holds the new value.
	 */
	public void flush(){
		pres_conf.setText(device.interval);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.action_save){
			// The bean is filled before validation, so a refused save still leaves the view texts
			// in it; with empty views each datetime is " ", since the space is always added.
			device.startDateTime = start_date.getText().toString()+" "+start_time.getText().toString();
			device.stopDateTime = end_date.getText().toString()+" "+end_time.getText().toString();
			device.interval = pres_conf.getText().toString();
			//开启动态血压时检查开始和结束时间
			if("1".equals(device.bp24Flag)){
				// These checks run only when the 24-hour flag is "1"; otherwise the bean is sent
				// whatever it holds.
				if(TextUtils.isEmpty(start_date.getText())||TextUtils.isEmpty(start_time.getText())){
					XApp.showToast("请输入开始时间");
				}else if(TextUtils.isEmpty(end_date.getText())||TextUtils.isEmpty(end_time.getText())){
					XApp.showToast("请输入结束时间");
				}
				else{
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
	 选择开始日期，早于当前时间时重置为当前时间
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		c1.set(Calendar.YEAR, year);
		c1.set(Calendar.MONTH, monthOfYear);
		c1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		// Compares full timestamps, so choosing today with c1's hour already past also clamps,
		// setting c1 to the current moment as choosing yesterday would.
		if(Calendar.getInstance().after(c1)){
			c1.setTimeInMillis(System.currentTimeMillis());
			// Dropping the dialog makes the next start-date tap build a new picker seeded with the
			// clamped date.
			dialog = null;
		}
		//更新设置再次设置开始日期
		flushS();
	}
	
	//转盘setting
	class MenuLayout implements OnWheelScrollListener{
		@ViewInject(R.id.first) WheelView first;
		/**
		 * ViewUtils.inject must run first, because first stays null until it is filled from v.
		 */
		public MenuLayout init(View v){
			ViewUtils.inject(this,v);
			initWheel(first);
			first.setViewAdapter(new NewNumericWheelAdapter(v.getContext(), min, max));
			return this;
		}
		private void initWheel(WheelView wheel) {
	        // 无限循环
	        wheel.setCyclic(true);
	        // 添加滚动监听
	        wheel.addScrollingListener(this);
	        // 设置插值器
	        wheel.setInterpolator(new AnticipateOvershootInterpolator());
	    }
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}
		/**
		 * Snaps the wheel onto its current item with animation, then maps the position to minutes,
		 * for example position 0 to "5" and position 5 to "30", and shows it through flush.
		 */
		@Override
		public void onScrollingFinished(WheelView wheel) {
			//根据转盘的焦距做一个设置，然后刷新设置界面
			first.setCurrentItem(first.getCurrentItem(), true);
			//最小值是5然后以5递增;
			device.interval = ""+(first.getCurrentItem()+1)*5;
			flush();
		}
	}
	//AddDeviceSetV interface
	@Override
	public void success() {
		//通知刷新
		UiHandler.create(R.id.action_flush).send();
	}
	
	//baseP interface
	@Override
	public void startP() {
		begin(0);
	}
	@Override
	public void stopP() {
		end(0);
	}
}
