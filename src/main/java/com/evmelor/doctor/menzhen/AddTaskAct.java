/*
 * Collects a patient, a check item and either a device or a planned time window, then submits a
 * check task to the server. Patient, check item and device are picked in other activities started
 * for result, using the tapped view's id as the request code; onActivityResult stores the returned
 * ids in fields. The OK button validates those fields, builds a parameter map, starts a Task with
 * action "A082" (plan) or "A085" (now), and disables itself. handle takes the reply whose what
 * matches the request, re-enables the button, and on success refreshes task lists and finishes, in
 * now mode first opening TaskInforAct.
 */
package com.evmelor.doctor.menzhen;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Configs;
import com.bean.EquBean;
import com.bean.TaskListBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.device.UserAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@ContentView(R.layout.act_add_task)
public class AddTaskAct extends BaseAct {
	@ViewInject(R.id.layoutDevice)
	RelativeLayout layoutDevice;

	@ViewInject(R.id.txtPatientItem)
	TextView txtPatientItem;
	@ViewInject(R.id.txtCheckItem)
	TextView txtCheckItem;
	@ViewInject(R.id.txtDevice)
	TextView txtDevice;
	
	@ViewInject(R.id.txtRemark)
	EditText txtRemark;
	@ViewInject(R.id.txtRemarkTW)
	EditText txtRemarkTW;
	
	@ViewInject(R.id.layoutPlanTime)
	RelativeLayout layoutPlanTime;
	@ViewInject(R.id.layoutPlanendTime)
	RelativeLayout layoutPlanendTime;
	@ViewInject(R.id.txtPlanTime)
	TextView txtPlanTime;
	@ViewInject(R.id.txtPlanendTime)
	TextView txtPlanendTime;

	@ViewInject(R.id.btnOK)
	Button btnOK;
	
	/**
	 * Values of operateType; init falls back to CHECK_NOW when the intent carries no "operateType"
	 * extra.
	 */
	public static final int CHECK_NOW = 1;
	public static final int CHECK_PLAN = 2;
	
	private String checkType;
	private String deviceType;
	private String deviceSerialNo;
	private String deviceName;
	private String deviceId;
	private String patientId;
	private TaskListBean taskBean;

    /**
     * Copied from CheckItemAct's "ISDOU" extra, which is true when several check items were
     * combined; when set, a successful now-mode save finishes without opening TaskInforAct.
     */
    boolean isDou = false;
	private int operateType = CHECK_NOW;
	/**
	 * Starts as a fresh generated id so that no incoming message matches before a request is sent;
	 * btnOK replaces it with the id returned by Task.start().
	 */
	private int what = View.generateViewId();
	
	/**
	 * Builds the launch intent; the three extra keys must match the ones init reads back.
	 */
	public static Intent onIntent(Context context,int operateType,String patientId,String patientName)
	{
		Intent it = new Intent(context,AddTaskAct.class);
		it.putExtra("operateType", operateType);
		it.putExtra("patientId", patientId);
		it.putExtra("patientName", patientName);
		return it;
	}
	
	/**
	 * Reply type given to Task.setClazz; on success handle copies both ids into taskBean before it
	 * is shown.
	 */
	class CheckRes{
		public String checkItemId;
		public String checkItemPid;
	}
	
	@Override
	protected void handle(Message msg) {
		if(msg.what == what)
		{
			// The label is restored before the result is checked, so a failed request leaves the
			// button usable for a retry.
			if(operateType ==CHECK_NOW )
				btnOK.setText("开始测量");
			else 
				btnOK.setText("保存");
			
			btnOK.setFocusable(true);
			btnOK.setEnabled(true);
			
			// arg1 of 0 is the success path; any other value is treated as a failure whose obj, if
			// present, is shown as a toast.
			if(msg.arg1==0)
			{
				CheckRes res = (CheckRes) msg.obj;
				UiHandler.create(R.id.flush_taskcheck).send();
				if(operateType == CHECK_NOW )
				{
					// taskBean is only built in the now branch of btnOK, so the guard skips the
					// copy when no bean exists.
					if(taskBean!=null)
					{
						taskBean.checkItemId = res.checkItemId;
						taskBean.checkItemPid = res.checkItemPid;
						taskBean.doctorName = Configs.getDoctorName();
					}
					if(!isDou)
						startActivity(TaskInforAct.createIntent(this, taskBean));
				}
			}
			else {
				if (msg.obj != null)
					XApp.showToast(msg.obj.toString());
				// Returning here skips finish(), so on failure the form stays open with its
				// entries intact.
				return;
			}
			finish();
		}
	}
	
	@Override
	protected void init() {
		setTitle("新增检查单");
		
		Intent it=getIntent();
		operateType = it.getIntExtra("operateType", CHECK_NOW);
		
		patientId=it.getStringExtra("patientId");
		String patientName=it.getStringExtra("patientName");
		txtPatientItem.setText(patientName);
		// The patient row is tappable only when the caller passed neither a name nor an id; a
		// preset patient cannot be changed.
		if (TextUtils.isEmpty(patientName) && TextUtils.isEmpty(patientId)) {
			txtPatientItem.setClickable(true);
		}else {
			txtPatientItem.setClickable(false);
		}
		
		changeViewShow();
	}
	
	/**
	 * Switches the form between the two modes. Plan mode hides the device row and pre-fills start
	 * with now and end with one day later, e.g. opened at 09:15, start reads today 09:15 and end
	 * tomorrow 09:15.
	 */
	private void changeViewShow()
	{
		if(operateType == CHECK_PLAN)
		{
			layoutDevice.setVisibility(View.GONE);
			layoutPlanTime.setVisibility(View.VISIBLE);
			layoutPlanendTime.setVisibility(View.VISIBLE);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			txtPlanTime.setText(format.format(new Date()));
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 1);
			txtPlanendTime.setText(format.format(cal.getTime()));
			btnOK.setText("保 存");
		}
		else 
		{
			layoutDevice.setVisibility(View.VISIBLE);
			layoutPlanTime.setVisibility(View.GONE);
			layoutPlanendTime.setVisibility(View.GONE);
			btnOK.setText("开始测量");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		return res;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items switch the mode in place without clearing picks already made.
		if(item.getItemId() == R.id.menu_check_now)
		{
			operateType = CHECK_NOW;
			changeViewShow();
			return true;
		}
		if(item.getItemId() == R.id.menu_check_scheduling)
		{
			operateType = CHECK_PLAN;
			changeViewShow();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@OnClick({R.id.txtPatientItem,R.id.txtCheckItem,R.id.txtDevice,R.id.txtPlanTime,R.id.txtPlanendTime,R.id.btnOK})
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.txtPatientItem:
			Intent it = new Intent();
			// UserAct is asked for type 100; its result supplies "id" and "name", read in
			// onActivityResult.
			it.putExtra("type", 100);
			it.setClass(this, UserAct.class);
			startActivityForResult(it, R.id.txtPatientItem);
			break;
		case R.id.txtCheckItem:
			Intent check = new Intent(this,CheckItemAct.class);
			// True in plan mode, which makes CheckItemAct drop the "ECG00010000003" item from its
			// choices.
			check.putExtra("TAG", operateType == CHECK_PLAN);
			startActivityForResult(check, R.id.txtCheckItem);
			break;
		case R.id.txtDevice:
			// A check item must be chosen first because its key is passed to DeviceAct as "TAG".
			if(TextUtils.isEmpty(checkType))
			{
				XApp.showToast("请选择检查项！");
				return;
			}
			Intent dev = new Intent(this,DeviceAct.class);
			dev.putExtra("TAG", checkType);
			startActivityForResult(dev, R.id.txtDevice);
			break;
		case R.id.txtPlanTime:
			DateTimePickDialogUtil timePick3 = new DateTimePickDialogUtil(this);
			timePick3.setCD(new DateTimePickDialogUtil.CheckDate() {
				@Override
				public boolean checkDate(Calendar calendar) {
					Calendar now = Calendar.getInstance();
					boolean checked = now.before(calendar);
					if(!checked)
						XApp.showToast("开始时间不能小于当前时间");
					return checked;
				}
			});
			timePick3.dateTimePicKDialog(txtPlanTime);
			break;
		case R.id.txtPlanendTime:
			// Before the end picker opens, an end earlier than the start is pushed to start plus
			// one day, e.g. start 10:00 and end 09:00 on the same day make the end 10:00 on the
			// next day.
			Date startDate = FormatUtils.parse(txtPlanTime.getText().toString(),"yyyy-MM-dd HH:mm");
			// Declared final so the picker's validator can compare every chosen end time against
			// this start.
			final Calendar oldCalendar = Calendar.getInstance();
			oldCalendar.setTime(startDate);
			startDate = FormatUtils.parse(txtPlanendTime.getText().toString());				
			final Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
		    FormatUtils.formatDate("yyyy-MM-dd HH:mm",startDate);
		    if(oldCalendar.after(cal))
		    {
		    	cal.setTime(oldCalendar.getTime());
				cal.add(Calendar.DAY_OF_YEAR, 1);
				String endtime = FormatUtils.formatDate("yyyy-MM-dd HH:mm",cal.getTime());
				txtPlanendTime.setText(endtime);
		    }
					
			DateTimePickDialogUtil timePick4 = new DateTimePickDialogUtil(this,
					txtPlanendTime.getText().toString(),"yyyy-MM-dd HH:mm");
			timePick4.setCD(new DateTimePickDialogUtil.CheckDate() {
				@Override
				public boolean checkDate(Calendar calendar) {
					boolean checked = oldCalendar.before(calendar);
					if(!checked)
						XApp.showToast("结束时间不能小于开始");
					return checked;
				}
			});
			timePick4.dateTimePicKDialog(txtPlanendTime);
			break;
		case R.id.btnOK:
			// Checks run in order patient, check item, temperature, then mode-specific fields; the
			// first failure shows a toast and stops the submit.
			if (TextUtils.isEmpty(patientId)) {
				XApp.showToast("请选择患者！");
				return;
			}
			if(TextUtils.isEmpty(checkType))
			{
				XApp.showToast("请选择检查项！");
				return;
			}
			
			String temperature=txtRemarkTW.getText().toString();
			String memo=txtRemark.getText().toString();
			// Temperature is optional; when entered it must lie in 35 to 45, e.g. 36.5 passes and
			// 46 is rejected.
			if (!TextUtils.isEmpty(temperature)) {
				float tempF=FormatUtils.toFloat(temperature, 0);
				if (tempF<35 || tempF>45) {
					XApp.showToast("体温不能输入超过45°C或小于35°C！");
					return;
				}
			}
			
			String actionId = null;
			HashMap<String, Object> map = null;
			// Plan requests carry the start and end strings as shown in the form; no taskBean is
			// built, so handle only refreshes and finishes.
			if(operateType == CHECK_PLAN)
			{
                String startDate1 = txtPlanTime.getText().toString();
				if(TextUtils.isEmpty(startDate1))
				{
					XApp.showToast("请选择计划开始时间！");
					return;
				}
                String endDate = txtPlanendTime.getText().toString();
				if(TextUtils.isEmpty(endDate))
				{
					XApp.showToast("请选择计划结束时间！");
					return;
				}
				
				map = new HashMap<String, Object>();
				map.put("temperature", temperature);
				map.put("patientId", patientId);
				map.put("checkType", checkType);
				map.put("deviceType",deviceName);
				map.put("startDate", startDate1);
				map.put("endDate", endDate);
				map.put("deviceId", deviceId);
				map.put("deviceSerialNo", deviceSerialNo);
				map.put("doctorId", Configs.getDoctorId());
				map.put("hospitalId", Configs.getHospitalId());
				map.put("officeId", Configs.getHospitalInfo().officeId);
				map.put("memo", memo);
				actionId = "A082";
			}
			else
			{
				// A device is required in now mode unless the check item is "ECG00010000003", the
				// item that also hides the device row.
				if(!checkType.equals("ECG00010000003") && TextUtils.isEmpty(deviceId))
				{
					XApp.showToast("请选择设备！");
					return;
				}
				
				map = new HashMap<String, Object>();
				map.put("temperature", temperature);
				map.put("patientId", patientId);
				map.put("checkType", checkType);
				map.put("deviceType",deviceName);
				map.put("deviceId", deviceId);
				map.put("deviceSerialNo", deviceSerialNo);
				map.put("doctorId", Configs.getDoctorId());
				map.put("hospitalId", Configs.getHospitalId());
				map.put("officeId", Configs.getHospitalInfo().officeId);
				map.put("memo", memo);
				
				// Built locally from the form so TaskInforAct can show the new task once the
				// server replies; status is set to "1".
				taskBean = new TaskListBean();
				taskBean.patientId=patientId;
				taskBean.patientName=txtPatientItem.getText().toString();
				taskBean.deviceId=deviceId;
				taskBean.doctorName=Configs.getDoctorName();
				taskBean.checkType=checkType;
				taskBean.checkTypeDesc=txtCheckItem.getText().toString();
				taskBean.doctorId=Configs.getDoctorId();
				taskBean.status="1";
				taskBean.deviceSerialNo=deviceSerialNo;
				taskBean.deviceTypeName=deviceType;
				taskBean.deviceName=deviceName;
				taskBean.memo=memo;
				taskBean.temperature=temperature;
				actionId = "A085";
			}
			
			// Storing the returned id in what lets handle pick out the reply to this request.
			what = Task.create()
					.setActionId(actionId)
					.putAll(map)
					.setClazz(CheckRes.class)
					.start();
			if(operateType == CHECK_NOW)	
				btnOK.setText("测量中");
			else
				btnOK.setText("保存中");
			// Disabled until handle re-enables it, so the form cannot be submitted twice while a
			// request is pending.
			btnOK.setEnabled(false);
			btnOK.setFocusable(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and results without data leave every field as it was.
		if(resultCode!=RESULT_OK || data==null)
			return;
		if (requestCode == R.id.txtPatientItem) {
			patientId = data.getStringExtra("id");
			String patientName = data.getStringExtra("name");
			txtPatientItem.setText(patientName);
		}else if(requestCode == R.id.txtCheckItem){
			checkType=data.getStringExtra("key");
            isDou = data.getBooleanExtra("ISDOU",false);
			// Choosing "ECG00010000003" hides the device row and clears any chosen device, so no
			// stale device is sent; other items re-show the row only in now mode.
			if (checkType.equals("ECG00010000003")) {
				layoutDevice.setVisibility(View.GONE);
				deviceId=null;
				deviceName=null;
				deviceSerialNo=null;
				if(taskBean!=null)
				{
					taskBean.deviceName = null;
					taskBean.deviceTypeName = null;
					taskBean.deviceType = null;
					taskBean.deviceSerialNo = null;
					taskBean.deviceId = null;
				}
			}else {
				if (operateType == CHECK_NOW) {
					layoutDevice.setVisibility(View.VISIBLE);
				}
			}
			String checkName = data.getStringExtra("value");
			txtCheckItem.setText(checkName);
		}else if(requestCode == R.id.txtDevice){
			// The device label shows type, name and the last four characters of the serial, e.g.
			// serial "AB123456" gives "…(name_3456)"; a serial of four characters or fewer is
			// shown whole.
			EquBean bean = (EquBean) data.getSerializableExtra("T");
			deviceId=bean.deviceId;
			deviceSerialNo=bean.devSerial;
			deviceType = bean.deviceType;
			deviceName = bean.deviceName;
			String str=deviceSerialNo;
			if (!TextUtils.isEmpty(deviceSerialNo) && deviceSerialNo.length()>4) {
				str=deviceSerialNo.substring(deviceSerialNo.length()-4,deviceSerialNo.length());
			}
			String deviceInfo=bean.deviceType+"("+bean.deviceName+"_"+str+")";
			txtDevice.setText(deviceInfo);
		}
	}
}
