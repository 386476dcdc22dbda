/*
 * Shows one check task passed in the "content" extra and lets the user pick a device and start the
 * task. Picking goes through DeviceAct, whose returned bean fills the task's device fields and the
 * device label. Starting sends action A083 with the task's ids and the hospital's ids, and keeps
 * the returned id in what_start so handle can match the reply and switch the screen to running.
 * Tapping the button on a running task opens TaskResultAct instead.
 */
package com.evmelor.doctor.menzhen;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Configs;
import com.bean.EquBean;
import com.bean.TaskListBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.HashMap;

/**
 * 
 *任务详情
 */
@ContentView(R.layout.act_task_infor)
public class TaskInforAct extends BaseAct {
	@ViewInject(R.id.txtName) TextView txtName;
	@ViewInject(R.id.txtExeState) TextView txtExeState;
	@ViewInject(R.id.txtRemark) TextView txtRemark;
	@ViewInject(R.id.txtRemarkTW) TextView txtRemarkTW;
	@ViewInject(R.id.txtCheckItem) TextView txtCheckItem;
	@ViewInject(R.id.txtDoctor) TextView txtDoctor;
	@ViewInject(R.id.txtDevice) TextView txtDevice;
	@ViewInject(R.id.btnStart) Button btnStart;
	@ViewInject(R.id.layoutRemark) LinearLayout layoutRemark;
	@ViewInject(R.id.layoutCheck) LinearLayout layoutCheck;
	@ViewInject(R.id.layoutDoctor) LinearLayout layoutDoctor;
	@ViewInject(R.id.layoutDevice) View layoutDevice;
	
	@ViewInject(R.id.layoutStartDT) LinearLayout layoutStartDT;
	@ViewInject(R.id.txtStartDT) TextView  txtStartDT;
	@ViewInject(R.id.layoutEndDT) LinearLayout layoutEndDT;
	@ViewInject(R.id.txtEndDT) TextView txtEndDT;
	@ViewInject(R.id.txtTotalduration) TextView txtTotalduration;
	@ViewInject(R.id.layoutTimes) LinearLayout layoutTimes;
	TaskListBean taskBean;
	/**
	 * Replaced by the id Task.start returns; handle matches reply messages against it.
	 */
	private int what_start = View.generateViewId();
	private int what_stop = View.generateViewId();

	
	/**
	 * Returns early when there is no task. The ECG check type hides the device row and the start
	 * button. The start, end and duration blocks appear only when their values are non-empty, and
	 * the duration gets a 小时 suffix.
	 */
	private void bindView(){
		if(taskBean == null){
			return ;
		}
		
		if(taskBean.checkType.equals("ECG00010000003")){
			layoutDevice.setVisibility(View.GONE);
			btnStart.setVisibility(View.GONE);
		}
		
		txtName.setText(taskBean.patientName);
		// Status "1" means running and "0" means not started; any other value keeps the label and
		// button text from the layout.
		if("1".equals(taskBean.status)){
			txtExeState.setText("执行中");
			txtExeState.setTextColor(getResources().getColor(R.color.c_BP_green));
			btnStart.setText("停止");
		}else if("0".equals(taskBean.status)){
			txtExeState.setText("未执行");
			txtExeState.setTextColor(getResources().getColor(R.color.red));
			btnStart.setText("开始");
		}
		txtCheckItem.setText(taskBean.checkTypeDesc);
		txtRemark.setText(taskBean.memo);
		// Temperature is shown only when present, with a °C suffix.
		if(!TextUtils.isEmpty(taskBean.temperature)){
			txtRemarkTW.setText(taskBean.temperature+"°C");
		}
		txtDoctor.setText(taskBean.doctorName);
		txtDevice.setText(taskBean.getDevName());
		
		if(TextUtils.isEmpty(taskBean.startDate)){
			layoutStartDT.setVisibility(View.GONE);
		}else{
			layoutStartDT.setVisibility(View.VISIBLE);
			txtStartDT.setText(taskBean.startDate);
		}
		
		if(TextUtils.isEmpty(taskBean.endDate)){
			layoutEndDT.setVisibility(View.GONE);
		}else{
			layoutEndDT.setVisibility(View.VISIBLE);
			txtEndDT.setText(taskBean.endDate);
		}
		
		if(TextUtils.isEmpty(taskBean.times)){
			layoutTimes.setVisibility(View.GONE);
		}else{
			layoutTimes.setVisibility(View.VISIBLE);
			txtTotalduration.setText(taskBean.times+"小时");
		}
	}
	
	/**
	 * Pairs with init, which reads the bean back from the same "content" key.
	 */
	public static Intent createIntent(Context context, TaskListBean taskBean){
		Intent intent = new Intent(context, TaskInforAct.class);
		intent.putExtra("content", taskBean);
		return intent;
	}
	
	String checkItemId;
	@OnClick({R.id.btnStart, R.id.txtDevice})
	public void onClick(View v){
		if(v.getId() == R.id.btnStart){
			if(taskBean == null){
				return ;
			}
			// A running task opens the result screen with the task's own device values.
			if("1".equals(taskBean.status)){
				HashMap<String, Object> params = new HashMap<>();
				params.put("checkItemId", taskBean.checkItemId);
				params.put("checkItemPid", taskBean.checkItemPid);
				params.put("deviceId", taskBean.deviceId);
				params.put("deviceSerialNo", taskBean.deviceSerialNo);
				params.put("deviceType", taskBean.deviceName);
				params.put("doctorId", taskBean.doctorId);
				params.put("hospitalId",Configs.getHospitalId());
				params.put("officeId", Configs.getHospitalInfo().officeId);
				params.put("checkType", taskBean.checkType);
				Intent intent = TaskResultAct.craetIntent(this, taskBean, params);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else if("0".equals(taskBean.status)){
				// A task that has not started needs a device label first; the button is then
				// disabled and shows 请稍等 until handle receives the reply for what_start.
				if(TextUtils.isEmpty(txtDevice.getText())){
					XApp.showToast("请先选择要使用的设备!");
					return;
				}
				HashMap<String, Object> params = new HashMap<>();
				params.put("checkItemId", taskBean.checkItemId);
				params.put("checkItemPid", taskBean.checkItemPid);
				params.put("deviceId", taskBean.deviceId);
				params.put("deviceSerialNo", taskBean.deviceSerialNo);
				params.put("deviceType", taskBean.deviceName);
				params.put("doctorId", taskBean.doctorId);
				params.put("checkType", taskBean.checkType);
				params.put("hospitalId",Configs.getHospitalId());
				params.put("officeId", Configs.getHospitalInfo().officeId);
				btnStart.setEnabled(false);
				btnStart.setFocusable(false);
				btnStart.setText("请稍等");
				what_start =  Task.create().setActionId("A083").putAll(params).start();
			}
		}else if(v.getId() == R.id.txtDevice){
			// A device can only be chosen before the task starts. R.id.txtDevice also serves as
			// the request code, and checkType is passed as TAG so DeviceAct narrows its list.
			if(taskBean!= null && "0".equals(taskBean.status)){
				Intent intent = new Intent(this, DeviceAct.class);
				intent.putExtra("TAG", taskBean.checkType);
				startActivityForResult(intent, R.id.txtDevice);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Copies the chosen device into the task and builds the label from its type, its name and
		// the last four serial characters. Serial SN00123456 with type T and name N gives
		// T(N_3456); a serial of four or fewer characters is used whole.
		if(resultCode==RESULT_OK && data!= null){
			if(requestCode == R.id.txtDevice){
				EquBean bean = (EquBean) data.getSerializableExtra("T");
				taskBean.deviceId = bean.deviceId;
				deviceSerialNo  = bean.devSerial;
				deviceName =bean.deviceName;
				String deviceNo = deviceSerialNo;
				if(!TextUtils.isEmpty(deviceNo) && deviceSerialNo.length()>4){
					deviceNo = deviceSerialNo.substring(deviceSerialNo.length()- 4, deviceSerialNo.length());
				}
				String str_text = bean.deviceType + "(" + bean.deviceName + "_" + deviceNo + ")";
				if(taskBean!= null){
					taskBean.deviceSerialNo=deviceSerialNo;
					taskBean.deviceTypeName=bean.deviceType;
					taskBean.deviceName=bean.deviceName;
				}
				txtDevice.setText(str_text);
			}
		}
	}

	@Override
	protected void handle(Message msg) {
		// The reply re-enables the button either way. An arg1 of 0 marks the task running locally
		// and sends flush_taskcheck; any other value shows the server message or a default in-use
		// notice and sets the button back to 开始.
		if(msg.what == what_start){
			btnStart.setEnabled(true);
			btnStart.setFocusable(true);
			if(msg.arg1 == 0 ){
				taskBean.status = "1";
				txtExeState.setText("执行中");
				txtExeState.setTextColor(getResources().getColor(R.color.c_BP_green));
				btnStart.setText("停止");
				UiHandler.create(R.id.flush_taskcheck).send();
			}else{
				if(msg.obj != null){
					XApp.showToast(msg.obj.toString());
				}else
					XApp.showToast("该设备已被使用!");
				btnStart.setText("开始");
			}
		}else if(msg.what == R.id.stop_taskcheck){
			finish();
		}
	}
	private String deviceName;
	private String deviceSerialNo;
	@Override
	protected void init() {
		setTitle("检查任务");
		// bindView returns early if the extra is missing.
		taskBean = (TaskListBean) getIntent().getSerializableExtra("content");
		bindView();
	}
}
