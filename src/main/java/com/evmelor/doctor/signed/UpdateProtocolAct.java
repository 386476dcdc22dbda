/*
 * Lets a doctor edit a signed-service protocol. It loads the protocol's details, fills the form,
 * checks the input and sends the changes back. init reads the signed number from the "TAG" extra
 * and starts GetProtocolDetialP. When that load succeeds, success stores ProDet and calls
 * SetProValue to fill the fields. Saving runs CheckValue, which copies the form into the reused
 * temp bean through initBean and then starts mBaseP with action "A116". The focus-group choice
 * goes through FocusListAct, using an age worked out from the ID number in the "AGE" extra, and
 * comes back in onActivityResult as foclist.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Configs;
import com.bean.ProtocolDetialBean;
import com.bean.UpdatePorcolBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.signed.GetProtocolDetialP;
import com.view.XSpinner;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.text.ParseException;
import java.util.ArrayList;

@ContentView(R.layout.act_update_protocol)
public class UpdateProtocolAct extends BaseAct implements GetProtocolDetialP.GetProtocolDetialV {
    @ViewInject(R.id.relationParty)
    XSpinner relationParty;
    @ViewInject(R.id.agreementNo)
    EditText agreementNo;
    @ViewInject(R.id.curResideAddress)
    EditText curResideAddress;
    @ViewInject(R.id.permanentAddress)
    EditText permanentAddress;
    @ViewInject(R.id.mobileNo)
    EditText mobileNo;
    @ViewInject(R.id.tel)
    EditText tel;
    @ViewInject(R.id.focusGroupsType)
    TextView focusGroupsType;
    @ViewInject(R.id.witMedFitCrowd)
    XSpinner witMedFitCrowd;
    @ViewInject(R.id.healthRecordNo)
    EditText healthRecordNo;
    @ViewInject(R.id.TeamName)
    TextView TeamName;
    @ViewInject(R.id.patientName)
    EditText patientName;
    @ViewInject(R.id.guardianIdentityNo)
    EditText guardianIdentityNo;
    @ViewInject(R.id.guardianName)
    EditText guardianName;
    /**
     * Stays null until the detail load succeeds; initBean reads signedNo and patientId from it, so
     * saving is blocked until then.
     */
    ProtocolDetialBean ProDet;
    XBaseP<Object> mBaseP;
    /**
     * One bean is reused for every save; initBean overwrites all of its fields before each submit.
     */
    UpdatePorcolBean temp = new UpdatePorcolBean();
    /**
     * Null until SetProValue or a FocusListAct result sets it; an empty list means the general
     * population and a non-empty one means focus groups.
     */
    ArrayList<String> foclist;
    GetProtocolDetialP getDetialP;
    String signed;
    String indNo;
    /**
     * signed is assigned before getDetialP.start(), so getSignedNo already returns it if the
     * presenter asks for it while starting.
     */
    @Override
    protected void init() {
        setTitle("协议内容");
        TeamName.setText(Configs.getTeamName());
        getDetialP = new GetProtocolDetialP(this);
        mBaseP = new XBaseP<>(this).setShow().setActionId("A116");
        signed = getIntent().getStringExtra("TAG");
        indNo = getIntent().getStringExtra("AGE");
        getDetialP.start();
        witMedFitCrowd.setValue("1","0");
        relationParty.setValue("1","2","3","4");
    }

    /**
     * The checks run in order and stop at the first failure, with a toast. The foclist and ProDet
     * checks guard initBean, which dereferences both. The phone rule depends on the guardian: with
     * a guardian name, tel is required; without one, tel or mobileNo must be filled. For example,
     * an empty guardianName and an empty tel with mobileNo filled still submits.
     */
    public void CheckValue() {
        if (isEmpty(patientName)) {
            XApp.showToast("姓名不能为空");
            return;
        }

        if (foclist==null){
            XApp.showToast("没有选择人群类型");
            return;
        }

        if (ProDet==null){
            XApp.showToast("协议详情未加载");
            return;
        }

        if (isEmpty(curResideAddress)) {
            XApp.showToast("现住地址不能为空");
            return;
        }

        if (isEmpty(witMedFitCrowd)) {
            XApp.showToast("请选择是否是智慧医疗适宜人群");
            return;
        }

        if (!isEmpty(guardianName)) {
            if (isEmpty(tel)) {
                XApp.showToast("监护人手机号码不能为空");
                return;
            }
            initBean();
            // clear() runs before setArgs, so no arguments from an earlier save attempt remain on
            // the presenter.
            mBaseP.clear().setArgs(temp).start();
        } else {
            if (isEmpty(tel)&&isEmpty(mobileNo)) {
                XApp.showToast("手机号码和监护人手机号码不能同时为空");
                return;
            }
            initBean();
            mBaseP.clear().setArgs(temp).start();
        }

    }

    /**
     * save validates and submits. The focus-group label opens FocusListAct only when
     * IDCardValidate returns an empty message for indNo and the derived age is between 0 and 149.
     * The age goes in the "tag" extra and the current selection in "type".
     */
    @OnClick({R.id.save,R.id.focusGroupsType})
    public void toSave(View view){
        switch (view.getId()) {
            case R.id.save:
                CheckValue();
                break;
            case R.id.focusGroupsType:
                String msg;
                try {
                    // A non-empty message means the ID number was rejected; a ParseException is
                    // turned into a message, so it takes the same toast path.
                    msg = IDCardValidate.IDCardValidate(indNo);
                } catch (ParseException e) {
                    e.printStackTrace();
                    msg = "身份证解析失败";
                }
                if (TextUtils.isEmpty(msg)) {
                    int age = IDCardValidate.getAge(indNo);
                    if (age < 0 || age >= 150) {
                        XApp.showToast("身份证年龄无效！");
                        return;
                    }
                    Intent intent=new Intent(this,FocusListAct.class);
                    intent.putExtra("tag",age);
                    intent.putStringArrayListExtra("type",foclist);
                    // The request code must match the one checked in onActivityResult.
                    startActivityForResult(intent,0x006e);
                }else
                    XApp.showToast(msg);
                break;
        }
    }

    /**
     * Callers must make sure ProDet and foclist are non-null first, as CheckValue does. The
     * guardian fields and tel go through getStr; isFocusGroups is "0" for an empty list and "1"
     * otherwise.
     */
    public void initBean() {
        temp.signedNo = ProDet.signedNo;
        temp.patientId = ProDet.patientId;
        temp.patientName = patientName.getText().toString();
        temp.mobileNo = mobileNo.getText().toString();
        temp.permanentAddress = permanentAddress.getText().toString();
        temp.curResideAddress = curResideAddress.getText().toString();
        temp.agreementNo = agreementNo.getText().toString();
        temp.healthRecordNo = healthRecordNo.getText().toString();
        temp.guardianIdentityNo = getStr(guardianIdentityNo);
        temp.guardianName = getStr(guardianName);
        temp.tel = getStr(tel);
        temp.witMedFitCrowd = witMedFitCrowd.getValue();
        temp.relationParty = relationParty.getValue();
        temp.isFocusGroups = foclist.isEmpty()?"0":"1";
        temp.focusGroupsType = foclist;
        temp.operatingDoctorId = Configs.getDoctorId();
        temp.operatingOfficeId=Configs.getHospitalInfo().officeId;
        temp.operatingOrgId = Configs.getHospitalId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the earlier foclist and label as they were.
        if (requestCode==0x006e&&resultCode==RESULT_OK) {
            foclist = data.getStringArrayListExtra("type");
            if (foclist.isEmpty())
                focusGroupsType.setText("一般人群");
            else
                focusGroupsType.setText("重点人群");
        }

    }

    /**
     * Fills the form from the loaded protocol; realName goes into patientName. relationParty
     * values "1" to "4" select the same index number, and anything else selects 0. For
     * witMedFitCrowd, "1" selects index 1, "0" selects index 2 and anything else selects 0.
     */
    public void SetProValue(ProtocolDetialBean bean) {
        patientName.setText(bean.realName);
        mobileNo.setText(bean.mobileNo);
        permanentAddress.setText(bean.permanentAddress);
        curResideAddress.setText(bean.curResideAddress);
        agreementNo.setText(bean.agreementNo);
        healthRecordNo.setText(bean.healthRecordNo);
        guardianName.setText(bean.guardianName);
        if ("1".equals(bean.relationParty))
            relationParty.setIndex(1);
        else if("2".equals(bean.relationParty))
            relationParty.setIndex(2);
        else if ("3".equals(bean.relationParty))
            relationParty.setIndex(3);
        else if ("4".equals(bean.relationParty))
            relationParty.setIndex(4);
        else relationParty.setIndex(0);
        guardianIdentityNo.setText(bean.guardianIdentityNo);
        tel.setText(bean.tel);
        foclist=bean.focusGroupsType;
        if (foclist.isEmpty())
            focusGroupsType.setText("一般人群");
        else
            focusGroupsType.setText("重点人群");
        if ("1".equals(bean.witMedFitCrowd)) {
            witMedFitCrowd.setIndex(1);
        } else if ("0".equals(bean.witMedFitCrowd)) {
            witMedFitCrowd.setIndex(2);
        } else witMedFitCrowd.setIndex(0);


    }


    /**
     * EditText fields resolve to the TextView overload below; this one is picked only for XSpinner
     * arguments.
     */
    public boolean isEmpty(XSpinner spinner) {
        return TextUtils.isEmpty(spinner.getValue());
    }

    public String getStr(TextView view) {
        return view.getText().toString();
    }

    public boolean isEmpty(TextView view) {
        return TextUtils.isEmpty(view.getText().toString());
    }

    /**
     * Both presenters report here, so the result is routed by comparing id with each presenter's
     * getId().
     */
    @Override
    public void success(int id, Object data) {
        super.success(id, data);
        if (id == mBaseP.getId()) {
            XApp.showToast("修改成功");
            // Returns RESULT_OK with the original intent and posts flush_user before closing.
            setResult(RESULT_OK, getIntent());
            UiHandler.create(R.id.flush_user).send();
            finish();
        } else if (id == getDetialP.getId()) {
            ProDet = (ProtocolDetialBean) data;
            SetProValue(ProDet);
        }
    }

    /**
     * Only submission failures are handled here; a failed detail load goes to the superclass
     * alone, and ProDet stays null.
     */
    @Override
    public void fail(int id, int code, Object data) {
        super.fail(id, code, data);
        if (id == mBaseP.getId()) {
            XApp.showToast("修改失败");
            finish();
        }
    }

    /**
     * Supplies the signed number that GetProtocolDetialP needs for the detail request.
     */
    @Override
    public String getSignedNo() {
        return signed;
    }

    /**
     * Forwards the presenter's start and stop callbacks to BaseAct's begin and end with 0.
     */
    @Override
    public void startP() {
        begin(0);
    }

    @Override
    public void stopP() {
        end(0);
    }


}
