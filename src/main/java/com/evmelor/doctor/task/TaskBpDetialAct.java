/*
 * Shows the blood-pressure detail of one task. init reads the "taskId" extra and starts an XBaseP
 * request for resource A042 with that id, the doctor id and the user number, parsed into a
 * BpAndEcgBean; success then hands the bean to setValue, which fills the views.
 */
package com.evmelor.doctor.task;

import android.widget.TextView;

import com.Configs;
import com.bean.BpAndEcgBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_task_bp_detial)
public class TaskBpDetialAct extends BaseAct {
	@ViewInject(R.id.doc_analys)
	TextView doc_analys;
	@ViewInject(R.id.doc_suggest)
	TextView doc_suggest;
	@ViewInject(R.id.time)
	TextView time;
	@ViewInject(R.id.shr)
	TextView shr;
	@ViewInject(R.id.dbp)
	TextView dbp;
	@ViewInject(R.id.shr_yu)
	TextView shr_yu;
	@ViewInject(R.id.dia_yu)
	TextView dia_yu;
	XBaseP<BpAndEcgBean> bpp;
	@Override
	protected void init() {
		setTitle("血压详情");
		String taskId=getIntent().getStringExtra("taskId");
		bpp= new XBaseP<BpAndEcgBean>(this);
		bpp.setRes(R.array.A042, taskId,Configs.getDoctorId(),Configs.getUserNo()).setClazz(BpAndEcgBean.class).start();
	}

	@Override
	public void success(int what, Object obj) {
		super.success(what, obj);
		BpAndEcgBean bpandEcgBean=(BpAndEcgBean) obj;
		// A null result leaves every view showing its layout default.
		if(bpandEcgBean!=null){
			setValue(bpandEcgBean);
		}
	}

	/**
	 * Shows the measured systolic and diastolic values next to their thresholds, then the doctor's
	 * report and suggestion.
	 */
	private void setValue(BpAndEcgBean bean) {
		time.setText(bean.alertTime);
		shr.setText(bean.shrink);
		dbp.setText(bean.diastole);
		shr_yu.setText(bean.shrinkThreshold);
		dia_yu.setText(bean.diastoleThreshold);
		doc_analys.setText(bean.report);
		doc_suggest.setText(bean.suggestion);
		
	}
}
