package com.evmelor.doctor.signed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.ServiceRecord;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.signed.DeleteServiceItemP;
import com.view.PromptDialog;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

/**
 * 服务详情: the service record under "TAG". Edit goes through UpdateServiceAct (the edited record
 * comes back under "TAG"), delete through DeleteServiceItemP; either makes ManagerServiceAct reload.
 */
@ContentView(R.layout.act_service_detial)
public class ServiceDetialAct extends BaseAct implements DeleteServiceItemP.DeleteSerciceItemV {
	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.project)
	TextView project;
	@ViewInject(R.id.docName)
	TextView docName;
	@ViewInject(R.id.service_type)
	TextView serviceType;
	@ViewInject(R.id.tvTime)
	TextView tvTime;
	@ViewInject(R.id.note)
	TextView note;

	ServiceRecord record;
	DeleteServiceItemP deleteP;

	@Override
	protected void init() {
		setTitle("服务详情");
		record = (ServiceRecord) getIntent().getSerializableExtra("TAG");
		deleteP = new DeleteServiceItemP(this);
		setValue();
	}

	public void setValue() {
		tvName.setText(record.memberName);
		// After an edit UpdateServiceAct hands back serviceItemName as the "item》package" label it showed.
		String item = record.serviceItemName;
		project.setText("服务项目：" + (item != null && item.contains("》") ? item : item + "》" + record.servicePackageName));
		docName.setText("服务医生：" + record.serviceDoctorName);
		serviceType.setText("服务方式：" + ServiceTypeAct.getType(FormatUtils.toInteger(record.serviceType, 3)));
		tvTime.setText("服务时间：" + record.serviceTime);
		note.setText("服务内容：" + record.remark);
	}

	@OnClick({ R.id.update, R.id.delete })
	public void onClick(View v) {
		if (v.getId() == R.id.update) {
			Intent intent = new Intent(this, UpdateServiceAct.class);
			intent.putExtra("tag", record);
			startActivityForResult(intent, 1);
			return;
		}
		new PromptDialog.Builder(this).setViewStyle(3).setTitle("确定删除该服务记录吗?")
				.setButton1("是", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						deleteP.start();
					}
				}).setButton2("否", null).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			record = (ServiceRecord) data.getSerializableExtra("TAG");
			setValue();
			UiHandler.create(R.layout.act_manager_service).send();
		}
	}

	@Override
	public void toNext() {
		XApp.showToast("删除成功");
		UiHandler.create(R.layout.act_manager_service).send();
		finish();
	}

	@Override
	public ServiceRecord getValue() {
		return record;
	}

	@Override
	public void startP() {
		begin(0);
	}

	@Override
	public void stopP() {
		end(0);
	}
}
