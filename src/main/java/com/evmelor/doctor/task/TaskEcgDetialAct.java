/*
 * Shows the ECG detail of one task and lets the user download its ECG file. init sends the same
 * A042 request as the blood-pressure screen. success passes the parsed BpAndEcgBean to setValue,
 * which fills the vital-sign views and keeps the bean in ecg so downlod can use its url later.
 */
package com.evmelor.doctor.task;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.IconFileHelper;
import com.bean.BpAndEcgBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

@ContentView(R.layout.act_task_ecg_detial)
public class TaskEcgDetialAct extends BaseAct {
	@ViewInject(R.id.doc_analys)
	TextView doc_analys;
	@ViewInject(R.id.doc_suggest)
	TextView doc_suggest;
	@ViewInject(R.id.hr)
	TextView hr;
	@ViewInject(R.id.br)
	TextView br;
	@ViewInject(R.id.pluse)
	TextView pluse;
	@ViewInject(R.id.bloodOxygen)
	TextView bloodOxygen;
	@ViewInject(R.id.takeTime)
	TextView takeTime;

	XBaseP<BpAndEcgBean> ecgp;
	/**
	 * Stays null until a successful load; downlod checks it before use.
	 */
	BpAndEcgBean ecg;
	@Override
	protected void init() {
		setTitle("心电详情");
		String taskId=getIntent().getStringExtra("taskId");
		ecgp= new XBaseP<BpAndEcgBean>(this);
		ecgp.setRes(R.array.A042, taskId,Configs.getDoctorId(),Configs.getUserNo()).setClazz(BpAndEcgBean.class).start();
	}

	@Override
	public void success(int what, Object obj) {
		super.success(what, obj);
		BpAndEcgBean bpandEcgBean=(BpAndEcgBean) obj;
		if(bpandEcgBean!=null){
			setValue(bpandEcgBean);
		}
	}

	private void setValue(BpAndEcgBean bean) {
		this.ecg=bean;
		hr.setText(bean.heartRate);
		br.setText(bean.breatheRate);
		pluse.setText(bean.pluse);
		bloodOxygen.setText(bean.bloodOxygen);
		takeTime.setText(bean.takeTime);
		doc_analys.setText(bean.report);
		doc_suggest.setText(bean.suggestion);
		
	}

	@OnClick(R.id.typeDownlod)
	public void downlod(View view){
		// Before data arrives, or when the bean has no url, only a toast is shown.
		if (ecg==null|| TextUtils.isEmpty(ecg.url))
		{
			XApp.showToast("暂无数据");
			return;
		}
		int sdk = android.os.Build.VERSION.SDK_INT ;
		// Below Android M the download runs at once through f111. Newer versions go through
		// insertDummyContactWrapper first.
		if (sdk < Build.VERSION_CODES.M) {
			f111();
		}else {
			insertDummyContactWrapper();
		}
	}

	@Override
	public void f111() {
		// The helper installs the file automatically and skips its network check, then asks the
		// user to confirm downloading ecg.url.
		IconFileHelper.Builder builder = new IconFileHelper.Builder(this)
				.isAutoInstall(true)
				.setCheckNetWork(false);

		builder.build().showUpdateUI(ecg.url,"确定要下载该心电图吗?");
	}

}
