/*
 * Collects a patient's details for a signing agreement with a team doctor and submits them as
 * action A115. init fills the form from a User passed as the "tag" extra and loads the team's
 * doctors into a picker. The crowd-type button opens FocusListAct with the age taken from the ID
 * number, and onActivityResult reads the chosen type codes back. save checks the required fields,
 * initBean copies the form into the reused SignedBean temp, and the success or fail callback then
 * closes the screen.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.SignDoctorBean;
import com.bean.SignedBean;
import com.bean.User;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.XSpinner;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

@ContentView(R.layout.act_add_protocol)
public class AddProtocolAct extends BaseAct {


	@ViewInject(R.id.patientName)
	EditText patientName;// 姓名

	@ViewInject(R.id.mobileNo)
	EditText mobileNo; // 手机

	@ViewInject(R.id.identityNo)
	EditText identityNo; // 身份证

	@ViewInject(R.id.curResideAddress)
	EditText curResideAddress; // 现住地址

	
	@ViewInject(R.id.focusGroupsType)
	TextView focusGroupsType; // 人群信息


	

	


	@ViewInject(R.id.guardianName)
	EditText guardianName;

	@ViewInject(R.id.relationParty)
	XSpinner relationParty;

	@ViewInject(R.id.guardianIdentityNo)
	EditText guardianIdentityNo;

	@ViewInject(R.id.tel)
	EditText tel;

	@ViewInject(R.id.servicePackageIds)
	XSpinner servicePackageIds;//服务包
	
	@ViewInject(R.id.doctorTeamName)
	TextView doctorTeamName;

	@ViewInject(R.id.witMedFitCrowd)
	XSpinner witMedFitCrowd;

	@ViewInject(R.id.time)
	RadioGroup time;

	

	@ViewInject(R.id.signedDoctorNo)
	XSpinner signedDoctorNo;

	ArrayList<SignDoctorBean> docs;


	@ViewInject(R.id.healthRecordNo)
	EditText healthRecordNo;

	@ViewInject(R.id.agreementNo)
	EditText agreementNo;

	@ViewInject(R.id.permanentAddress)
	EditText permanentAddress;
	/**
	 * Patient being signed; when no "tag" extra is given, init creates a blank User with a null
	 * patientId so initBean can still read it.
	 */
	User user;
	/**
	 * Request body; each save overwrites its fields through initBean before it is sent.
	 */
	SignedBean temp = new SignedBean();
	/**
	 * Selected focus-group codes; an empty list means the general crowd, and the list is passed to
	 * FocusListAct as the current choice.
	 */
	ArrayList<String> foclist = new ArrayList<String>();
	XBaseP<Object> mBaseP;

	@Override
	protected void init() {
		setTitle("协议内容");
		doctorTeamName.setText(Configs.getTeamName());
		// A115 is the signing request; the success and fail callbacks recognise it through
		// mBaseP.getId().
		mBaseP = new XBaseP<Object>(this).setShow().setActionId("A115");
		user = (User) getIntent().getSerializableExtra("tag");
		if (user == null) {
			user = new User();
			user.patientId = null;
		} else {

			patientName.setText(user.patientName);
			mobileNo.setText(user.mobileNo);
			identityNo.setText(user.identityNo);
			// An ID number that is already known is locked against editing.
			if (user.identityNo!=null && !TextUtils.isEmpty(user.identityNo))
				identityNo.setEnabled(false);
		}
		try{
			// Any failure here leaves docs null, and init then returns before the spinners get
			// their values.
			docs = Configs.getTeamDoctors(Configs.getTeamNo());
		}catch(Throwable e){
		}
	
		if (docs == null)
			return;
		int i = docs.size();
		int pos = 0;
		String[] values = new String[i];
		// Walks from the end; names keep the same index as docs, and pos picks the logged-in
		// doctor, e.g. with three doctors and the current one at index 1, index 1 is preselected;
		// if none match, index 0 is preselected.
		while (--i >= 0) {
			if (docs.get(i).doctorId.equals(Configs.getDoctorId()))
				pos = i;
			values[i] = docs.get(i).doctorName;
		}

		signedDoctorNo.setList(values);
		signedDoctorNo.setIndex(pos);

		// Stored codes that the spinners return through getValue; save rejects an empty value.
		servicePackageIds.setValue("jbxfw","tzxfw","jbxfw,gxhfwbqy","tzxfw,gxhfwbqy");
		witMedFitCrowd.setValue("1","0");
		relationParty.setValue("1", "2", "3", "4");
	}

	@OnClick(R.id.focusGroups)
	public void onClick(View v){
		String idCard = identityNo.getText().toString();
		String ret = "";
		try {
			// An empty message means the ID number passed; a parse failure becomes a message of
			// its own.
			ret = IDCardValidate.IDCardValidate(idCard);
		} catch (ParseException e) {
			e.printStackTrace();
			ret = "身份证解析失败";
		}

		if(TextUtils.isEmpty(ret)){
			int age = IDCardValidate.getAge(idCard);
			// Ages outside 0 to 149 are refused before FocusListAct is opened.
			if(age<0 || age>=150){
				XApp.showToast("身份证年龄无效！");
				return;
			}
			Intent it = new Intent(this, FocusListAct.class);
			it.putExtra("tag", age);
			it.putStringArrayListExtra("type",foclist);
			// Request code 110 is the one onActivityResult checks.
			startActivityForResult(it, 110);
		}else{
			XApp.showToast(ret);
			return;
		}
		
	}
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 110 && resultCode == RESULT_OK) {
			// FocusListAct returns only the checked codes, so an empty list shows the
			// general-crowd label.
			foclist = data.getStringArrayListExtra("type");
			if(foclist.isEmpty()){
				focusGroupsType.setText("一般人群");
			}else{
				focusGroupsType.setText("重点人群");
			}
		}
	}
	
	
	@Override
	public void success(int actId, Object result) {
		super.success(actId, result);
		if (actId == mBaseP.getId()) {
			XApp.showToast("签约成功");
			UiHandler.create(R.id.flush_user).send();
			finish();
			
		}
		
	}
	
	@Override
	public void fail(int actId, int errCode, Object result) {
		super.fail(actId, errCode, result);
		//备案的错误码
		if(actId==mBaseP.getId()&& errCode==5555){
			// This code still counts as a completed signing, so the user list is refreshed and the
			// screen closes, as on success.
			XApp.showToast("签约成功,备案失败");
			UiHandler.create(R.id.flush_user).send();
			finish();
		}
	}
	
	@OnClick(R.id.save)
	public void save(View v){
		if (isEmpty(patientName)) {
			XApp.showToast("姓名不能为空");
			return;
		}
		if(isEmpty(identityNo)){
			XApp.showToast("身份证不能为空");
			return;
		}
		
		if(foclist==null){
			XApp.showToast("没有选择人群类型");
			return;
		}
		
		if (isEmpty(curResideAddress)) {
			XApp.showToast("现住地址不能为空");
			return;
		}

		// Without docs, init left the option spinners without values, so they cannot be read.
		if (docs == null) {
			XApp.showToast("没有可选的签约医生");
			return;
		}
		if (isEmpty(servicePackageIds)) {
			XApp.showToast("请选择服务包类型");
			return;
		}
		if(isEmpty(witMedFitCrowd)){
			XApp.showToast("请选择是否是智慧医疗适宜人群");
			return;
		}
		
		// At least one of the patient's and the guardian's phone numbers is needed.
		if (isEmpty(tel) && isEmpty(mobileNo)) {
			XApp.showToast("手机号码和监护人手机号码不能同时为空");
			return;
		}
		initBean();
		// Clears earlier arguments and sends temp as the request body.
		mBaseP.clear().setArgs(temp).start();
	}

	public void initBean() {

		temp.curResideAddress = getStr(curResideAddress);
		temp.agreementNo = getStr(agreementNo);
		temp.healthRecordNo = getStr(healthRecordNo);
		temp.identityNo = getStr(identityNo);
		temp.mobileNo = getStr(mobileNo);
		temp.patientName = getStr(patientName);
		temp.permanentAddress = getStr(permanentAddress);
		temp.patientId = user == null ? null : user.patientId;
		temp.doctorTeamNo = Configs.getTeamNo();

		temp.guardianIdentityNo = getStr(guardianIdentityNo);
		temp.guardianName = getStr(guardianName);
		temp.tel = getStr(tel);

		int size = foclist.size();
		// "1" when any focus group is chosen, otherwise "0".
		temp.isFocusGroups = size == 0 ? "0" : "1";
		temp.focusGroupsType = foclist;

		temp.operatingDoctorId = Configs.getDoctorId();
		temp.operatingOfficeId = Configs.getHospitalInfo().officeId;
		temp.operatingOrgId = Configs.getHospitalId();
		temp.permanentAddress = getStr(permanentAddress);

		temp.witMedFitCrowd = witMedFitCrowd.getValue();

		// 签约时间
		if (time.getCheckedRadioButtonId() == R.id.t) {
			Calendar cale = Calendar.getInstance();
			cale.add(Calendar.YEAR, 1);
			String nextyear = String.valueOf(cale.get(Calendar.YEAR));
			temp.startTime = nextyear + "-01-01";
			temp.expiryTime = nextyear + "-12-31";
		} else {
			temp.expiryTime = null;
			temp.startTime = null;
		}
		temp.relationParty = relationParty.getValue();
		temp.servicePackageIds = servicePackageIds.getValue();
		// The spinner index is valid for docs because init built its names from docs in the same
		// order.
		SignDoctorBean doc = docs.get(signedDoctorNo.getIndex());
		temp.signedDoctorNo = doc.doctorId;
		temp.signedDoctorName = doc.doctorName;

	}

	/**
	 * XSpinner overload: true when no stored value is selected.
	 */
	public boolean isEmpty(XSpinner sp) {
		return TextUtils.isEmpty(sp.getValue());
	}

	public String getStr(TextView tv) {
		return tv.getText().toString();
	}

	public boolean isEmpty(TextView tv) {
		return TextUtils.isEmpty(tv.getText().toString());
	}
}
