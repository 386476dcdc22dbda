/*
 * Shows the result of a check task passed in through the intent, and lets the doctor confirm it.
 * OK sends an "A084" action built from the params map that came with the intent. handle then
 * reacts to the reply. Reply code 0, or code 1 with a message, posts the flush_taskcheck and
 * stop_taskcheck UI messages and closes the screen. Any other failure shows its message (if there
 * is one) and leaves the screen open.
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
import android.widget.Toast;

import com.bean.TaskListBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.HashMap;

@ContentView(R.layout.act_task_result)
public class TaskResultAct extends BaseAct {
	private Button mBtnCancel;
	private Button mBtnOk;
	private TextView txtPatient;
	private TextView mTxtCheckItem;
	private TextView mTxtStartDT;
	private TextView mTxtEndDT;
	private TextView mTxtTimes;
	private TextView mTxtDevice;
	private TextView mTxtDoctor;
	private LinearLayout timeLayout,layoutEndDT,layoutStartDT;
	HashMap<String, Object> params;
	TaskListBean taskBean;
	/**
	 * Starts as a generated id, and onClick replaces it with the id returned by the started task.
	 * handle ignores any message whose what differs.
	 */
	int what_stop = View.generateViewId();

	/**
	 * Both extras are read back in init: the task as "content" and the request parameters as
	 * "params".
	 */
	public static Intent craetIntent(Context context, TaskListBean taskBean,HashMap<String, Object> params) {
		Intent intent = new Intent(context, TaskResultAct.class);
		intent.putExtra("content", taskBean);
		intent.putExtra("params", params);
		return intent;
	}
	private void bindViews() {
		this.txtPatient = (TextView) findViewById(R.id.txtPatient);
		this.mTxtCheckItem = (TextView) findViewById(R.id.txtCheckItem);
		this.mTxtStartDT = (TextView) findViewById(R.id.txtStartDT);
		this.mTxtEndDT = (TextView) findViewById(R.id.txtEndDT);
		this.mTxtTimes = (TextView) findViewById(R.id.txtTimes);
		this.mTxtDevice = (TextView) findViewById(R.id.txtDevice);
		this.mTxtDoctor = (TextView) findViewById(R.id.txtDoctor);
		this.mBtnOk = (Button) findViewById(R.id.btnOk);
		this.mBtnCancel = (Button) findViewById(R.id.btnCancel);
		this.timeLayout = (LinearLayout) findViewById(R.id.timeLayout);//时间布局
		this.layoutEndDT = (LinearLayout) findViewById(R.id.layoutEndDT);//结束时间布局
		this.layoutStartDT = (LinearLayout) findViewById(R.id.layoutStartDT);//开始时间布局
	}

	private void fillInData() {
		// With no task extra, every view keeps its layout defaults.
		if (taskBean == null) {
		   return;
		}
		this.txtPatient.setText(taskBean.patientName);
		this.mTxtCheckItem.setText(taskBean.checkTypeDesc);
		//没有数据的时候隐藏某个控件部分
		if(TextUtils.isEmpty(taskBean.realStartDate)){
			layoutStartDT.setVisibility(View.GONE);
		}else{
			this.mTxtStartDT.setText(taskBean.realStartDate);
			layoutStartDT.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(taskBean.realEndDate)){
			layoutEndDT.setVisibility(View.GONE);
		}else{
			this.mTxtEndDT.setText(taskBean.realEndDate);
			layoutEndDT.setVisibility(View.VISIBLE);
		}
		// The hours text is filled only when realTimes is non-empty and not "0". For example, "2"
		// gives "2小时".
		if(TextUtils.isEmpty(taskBean.realTimes)||"0".equals(taskBean.realTimes)){
			timeLayout.setVisibility(View.GONE);
		}else{
			this.mTxtTimes.setText(taskBean.realTimes + "小时");
			timeLayout.setVisibility(View.GONE);//隐藏持续时间
		}
		this.mTxtDevice.setText(taskBean.getDevName());
		this.mTxtDoctor.setText(taskBean.doctorName);
	}
	
	@OnClick({ R.id.btnOk, R.id.btnCancel })
	public void onClick(View view) {
		if (view.getId() == R.id.btnOk) {
			what_stop = Task.create().setActionId("A084").putAll(this.params).start();
			// Stays disabled until handle gets the reply for this request.
			this.mBtnOk.setEnabled(false);
		}else{
			finish();
		}
	}
	@Override
	protected void handle(Message msg) {
		if(what_stop==msg.what){
			// arg1 0 closes the screen after notifying. For any other arg1, a non-null obj is
			// shown as a toast, and arg1 1 then closes the screen the same way.
			if(msg.arg1==0){
				UiHandler.create(R.id.flush_taskcheck).send();
				UiHandler.create(R.id.stop_taskcheck).send();
				this.mBtnOk.setEnabled(true);
				finish();
			}else{
				if(msg.obj!=null){
					Toast.makeText(TaskResultAct.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
					if(msg.arg1==1){
						UiHandler.create(R.id.flush_taskcheck).send();
						UiHandler.create(R.id.stop_taskcheck).send();
						this.mBtnOk.setEnabled(true);
						finish();
					}
				}
			}
			// Runs for every matching reply, so OK is usable again when the screen stays open.
			this.mBtnOk.setEnabled(true);
		}
	}
	@Override
	protected void init() {
		setTitle("检查结果");
		// The views must be bound before fillInData writes the task into them.
		bindViews();
		taskBean = (TaskListBean)getIntent().getSerializableExtra("content");
		params = (HashMap<String, Object>)getIntent().getSerializableExtra("params");
		fillInData();
	}
}
