/*
 * Terminates a contract with a typed reason. GetProtocolDetialP loads the contract named by
 * signedNo to show the patient and signing date. save checks the reason and sends A118; on its
 * success the screen toasts, posts flush_user so listening screens reload, and finishes.
 */
package com.evmelor.doctor.signed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Configs;
import com.bean.ProtocolDetialBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.signed.GetProtocolDetialP;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

/**
 * 解约: terminates the contract whose signedNo comes under "TAG" with the reason typed in, then
 * sends flush_user so the lists reload, and closes.
 */
@ContentView(R.layout.act_release)
public class ReleaseAct extends BaseAct implements GetProtocolDetialP.GetProtocolDetialV {
	@ViewInject(R.id.patientName)
	TextView patientName;
	@ViewInject(R.id.signedDate)
	TextView signedDate;
	@ViewInject(R.id.cancelNotes)
	EditText cancelNotes;

	String signedNo;
	GetProtocolDetialP getDetialP;
	XBaseP<Object> bp;

	@Override
	protected void init() {
		setTitle("解约");
		signedNo = getIntent().getStringExtra("TAG");
		bp = new XBaseP<Object>(this).setShow();
		getDetialP = new GetProtocolDetialP(this);
		getDetialP.start();
	}

	@OnClick(R.id.save)
	public void save(View v) {
		// The reason is trimmed first, so an input of spaces alone is refused like an empty one.
		String reason = cancelNotes.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			XApp.showToast("请输入解约原因");
			return;
		}
		// A118 takes signedNo, reason, hospital id, office id and doctor id in that order.
		bp.setRes(R.array.A118, signedNo, reason, Configs.getHospitalId(), Configs.getHospitalInfo().officeId,
				Configs.getDoctorId()).start();
	}

	@Override
	public void success(int id, Object data) {
		super.success(id, data);
		if (id == getDetialP.getId()) {
			ProtocolDetialBean bean = (ProtocolDetialBean) data;
			patientName.setText(bean.realName + "  " + bean.identityNo);
			signedDate.setText("签约日期：" + bean.signedDate);
		} else if (id == bp.getId()) {
			XApp.showToast("解约成功");
			UiHandler.create(R.id.flush_user).send();
			finish();
		}
	}

	@Override
	public String getSignedNo() {
		return signedNo;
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
