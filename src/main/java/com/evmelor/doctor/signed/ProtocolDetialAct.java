/*
 * Shows one contract's details, fetched by GetProtocolDetialP for the signedNo this screen hands
 * back through getSignedNo. Each detail result is stored in bean and written into the labels by
 * setValue. The update and release buttons open their screens with the same signedNo, and a
 * flush_user message starts the fetch again so the view reflects their changes.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.ProtocolDetialBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.signed.GetProtocolDetialP;
import com.ralvoro.BaseAct;

/**
 * 协议详情: shows the contract whose signedNo comes under "TAG". While it is not terminated it can
 * be modified (UpdateProtocolAct) or terminated (ReleaseAct); both send flush_user, which reloads it.
 */
@ContentView(R.layout.act_protocol_detial)
public class ProtocolDetialAct extends BaseAct implements GetProtocolDetialP.GetProtocolDetialV {
	@ViewInject(R.id.patientName)
	TextView patientName;
	@ViewInject(R.id.tvsex)
	TextView tvsex;
	@ViewInject(R.id.signedStatus)
	TextView signedStatus;
	@ViewInject(R.id.SecRecdStatus)
	TextView SecRecdStatus;
	@ViewInject(R.id.identityNo)
	TextView identityNo;
	@ViewInject(R.id.mobileNo)
	TextView mobileNo;
	@ViewInject(R.id.curResideAddress)
	TextView curResideAddress;
	@ViewInject(R.id.focusGroupsType)
	TextView focusGroupsType;
	@ViewInject(R.id.serviceName)
	TextView serviceName;
	@ViewInject(R.id.doctorTeamName)
	TextView doctorTeamName;
	@ViewInject(R.id.docName)
	TextView docName;
	@ViewInject(R.id.signedDate)
	TextView signedDate;
	@ViewInject(R.id.expiryDate)
	TextView expiryDate;
	@ViewInject(R.id.cancelNotes)
	TextView cancelNotes;
	@ViewInject(R.id.update)
	View update;
	@ViewInject(R.id.release)
	View release;

	GetProtocolDetialP getDetialP;
	/**
	 * Null until the first detail result arrives; onClick depends on it being set.
	 */
	ProtocolDetialBean bean;
	String signedNo;

	@Override
	protected void init() {
		setTitle("协议详情");
		signedNo = getIntent().getStringExtra("TAG");
		getDetialP = new GetProtocolDetialP(this);
		getDetialP.start();
	}

	public void setValue(ProtocolDetialBean bean) {
		patientName.setText(bean.realName);
		// Sex "2" reads 女 and any other value, null included, reads 男; the age follows after a
		// comma only when present, e.g. "女,45".
		tvsex.setText(("2".equals(bean.sex) ? "女" : "男") + (TextUtils.isEmpty(bean.age) ? "" : "," + bean.age));
		GetValue.getColor(this, signedStatus, bean.signedStatus);
		// Only "002" counts as a failed filing; any other value, null included, shows 备案成功.
		SecRecdStatus.setText("002".equals(bean.socSecRecdStatus) ? "备案失败" : "备案成功");
		identityNo.setText("身份证号：" + bean.identityNo);
		mobileNo.setText("手机号码：" + bean.mobileNo);
		curResideAddress.setText("现住地址：" + bean.curResideAddress);
		// An empty crowd type name falls back to 一般人群.
		focusGroupsType.setText("人群类型：" + (TextUtils.isEmpty(bean.focusGroupsTypeName) ? "一般人群" : bean.focusGroupsTypeName));
		serviceName.setText("服务包：" + GetValue.getPackageType(bean.comboPackageType));
		doctorTeamName.setText("服务团队：" + bean.doctorTeamName);
		docName.setText("签约医生：" + bean.signedDoctorName);
		signedDate.setText("签约日期：" + bean.signedDate);
		expiryDate.setText("有效期：" + bean.startDate + " 至 " + bean.expiryDate);
		cancelNotes.setText(TextUtils.isEmpty(bean.cancelNotes) ? "" : "解约原因：" + bean.cancelNotes);
		// A terminated contract can no longer be changed.
		int v = "0".equals(bean.signedStatus) ? View.GONE : View.VISIBLE;
		update.setVisibility(v);
		release.setVisibility(v);
	}

	@OnClick({ R.id.update, R.id.release })
	public void onClick(View v) {
		// Taps before the details have loaded are ignored, because the identity number below comes
		// from bean.
		if (bean == null)
			return;
		Intent intent = new Intent(this, v.getId() == R.id.update ? UpdateProtocolAct.class : ReleaseAct.class);
		intent.putExtra("TAG", signedNo);
		// The identity number travels under the key "AGE", which is the key both target screens
		// receive it under.
		intent.putExtra("AGE", bean.identityNo);
		startActivity(intent);
	}

	@Override
	public void success(int id, Object data) {
		super.success(id, data);
		// Results from other requests pass through super only; just the detail fetch refills the
		// screen.
		if (id == getDetialP.getId()) {
			bean = (ProtocolDetialBean) data;
			setValue(bean);
		}
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// Restarts the same fetch, so after a modification or termination the status and button
		// visibility are recomputed.
		if (msg.what == R.id.flush_user)
			getDetialP.start();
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
