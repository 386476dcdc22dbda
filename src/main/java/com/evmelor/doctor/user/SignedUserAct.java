/*
 * Shows a signed patient's contract and offers measurement, follow-up and service screens. init
 * reads the User from the "tag" extra and starts the protocol detail request; the view interface
 * supplies user.signedNo through getSignedNo. When the detail arrives, success shows the doctor
 * and team, then check matches the current doctor against the team's doctor list. The list comes
 * from Configs or, once, from a request. A match sets checked, which gates the service record and
 * contract detail buttons, and makes the contract's team current.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.ProtocolDetialBean;
import com.bean.SignDoctorBean;
import com.bean.SignPatientBean;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.flow.FlowupJobAct;
import com.evmelor.doctor.signed.ProtocolDetialAct;
import com.evmelor.doctor.signed.ServiceRecordAct;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.BpAct;
import com.evmelor.doctor.user.clm.BpxAct;
import com.evmelor.doctor.user.clm.EcgAct;
import com.evmelor.doctor.user.clm.QlabsAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.signed.GetProtocolDetialP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import java.util.ArrayList;

/**
 * 已签约用户
 *
 */
@ContentView(R.layout.act_signed_user)
public class SignedUserAct extends BaseAct implements GetProtocolDetialP.GetProtocolDetialV {
    @ViewInject(R.id.doctor)
    TextView doctor;
    @ViewInject(R.id.team)
    TextView team;

    /**
     * The user is read from the intent without a null check, so callers must always put a User
     * under "tag".
     */
    User user;

    XBaseP<SignDoctorBean> SigDocP;
    GetProtocolDetialP getDetialP;
    private ProtocolDetialBean bean;
    ArrayList<SignDoctorBean> list;

    /**
     * Prepared in init with the patient id and signed number. It is only sent to ServiceRecordAct.
     */
    SignPatientBean result;
    String doctorTeamNo;
    /**
     * Becomes true only when check finds the current doctor in the contract team.
     */
    boolean checked = false;


    @Override
    protected void init() {
        setTitle("签约服务");
        findViewById(R.id.flow).setVisibility(View.INVISIBLE);
        user = (User) getIntent().getSerializableExtra("tag");
        getDetialP = new GetProtocolDetialP(this);
        SigDocP = new XBaseP<SignDoctorBean>(this);
        getDetialP.start();
        result = new SignPatientBean();
        result.patientId = user.patientId;
        result.signedNo = user.signedNo;
    }


    @OnClick({R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c1, R.id.c0, R.id.flow, R.id.service_record, R.id.sined})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_record:
                if (checked) {
                    Intent i = new Intent(this, ServiceRecordAct.class);
                    i.putExtra("tag", result);
                    startActivity(i);
                } else {
                    XApp.showToast("无操作权限");
                }
                break;
            case R.id.flow:
                startActivity(new Intent(this, FlowupJobAct.class));// 随访任务
                break;
            case R.id.sined:
                if (checked) {
                    Intent intent = new Intent(this, ProtocolDetialAct.class);
                    intent.putExtra("TAG", user.signedNo);
                    startActivity(intent);
                } else {
                    XApp.showToast("无操作权限");
                }
                break;
            case R.id.c0:
                // Measurement screens require Android 4.3 (API 18) or newer. The c6 entry has no
                // such check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    XApp.showToast("您的手机不支持测量功能");
                    return;
                }
                // BpAct.newBp() chooses which of the two blood-pressure screens opens.
                Intent intent = new Intent(this, BpAct.newBp() ? BpxAct.class : BpAct.class);
                startActivity(intent);// 血压
                break;
            case R.id.c1:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    XApp.showToast("您的手机不支持测量功能");
                    return;
                }
                startActivity(new Intent(this, EcgAct.class));// 心电
                break;
            case R.id.c2:
            case R.id.c3:
            case R.id.c4:
            case R.id.c5:
                clm(view.getId());
                break;
            case R.id.c6:

                startActivity(new Intent(this, QlabsAct.class));
                break;
        }
    }

    /**
     * Maps c2 to c5 onto indexes 0 to 3 of BloodSugarAct.t1, which supplies the title; c4, for
     * example, gives index 2. An id outside the array leaves index at 0.
     */
    public void clm(int id) {
        int index = 0;
        int[] ids = new int[]{R.id.c2, R.id.c3, R.id.c4, R.id.c5};
        for (int i = ids.length; --i >= 0; ) {
            if (ids[i] == id) {
                index = i;
                break;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            XApp.showToast("您的手机不支持测量功能");
            return;
        }
        Intent i = new Intent(this, BloodSugarAct.class);
        i.putExtra("title", BloodSugarAct.t1[index]);
        startActivity(i);
    }

    public void check() {
        // Nothing can be checked until the protocol detail has arrived.
        if (bean == null) return;
        doctorTeamNo = bean.doctorTeamNo;
        // The list is taken from the Configs cache only while the field is still null. After a
        // fetch, the field holds the fetched list instead.
        if (this.list == null) {
            this.list = Configs.getTeamDoctors(doctorTeamNo);
        }
        if (this.list == null || list.isEmpty()) {
            // doctorListFetched limits the team request to one. When the server also returns an
            // empty list, check stops here instead of requesting again in a loop.
            if (doctorListFetched) return;
            SigDocP.setRes(R.array.A102, doctorTeamNo).setClazz(SignDoctorBean.class).setCache().setArray().start();
            return;
        }
        int l = this.list.size();
        // A match on the current doctor's id grants access. Without a match, checked stays false
        // and both gated buttons show "无操作权限".
        while (--l >= 0) {
            if (Configs.getDoctorId().equals(list.get(l).doctorId)) {
                checked = true;
                // The contract's team becomes the current one, as UMainAct.init stores it.
                Configs.setTeamNo(doctorTeamNo);
                Configs.setTeamName(bean.doctorTeamName);
                break;
            }
        }
    }

    /**
     * Set once the team doctor request has answered, whatever it returned.
     */
    boolean doctorListFetched = false;

    @Override
    public void success(int what, Object data) {
        super.success(what, data);
        // Both requests answer here and are told apart by id. The detail request leads into check,
        // which may start the doctor request, whose answer calls check again.
        if (what == getDetialP.getId()) {
            bean = (ProtocolDetialBean) data;
            doctor.setText("医生:" + bean.signedDoctorName);
            team.setText("团队:" + bean.doctorTeamName);
            check();
        } else if (what == SigDocP.getId()) {
            doctorListFetched = true;
            list = (ArrayList<SignDoctorBean>) data;
            // Only a non-empty reply is cached in Configs, so an empty team is fetched again the
            // next time this screen opens.
            if (list != null && list.size() > 0) {
                Configs.setTeamDoctors(doctorTeamNo, list);
            }
            check();
        }
    }

    @Override
    public String getSignedNo() {
        return user.signedNo;
    }

    @Override
    public void startP() {
        // The presenter's start and stop callbacks show and hide progress indicator 0.
        begin(0);
    }

    @Override
    public void stopP() {
        end(0);
    }
}
