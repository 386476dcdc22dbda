/*
 * Lists the hospitals stored in Configs, marks the current one, and lets the doctor pick one.
 * Pressing a row's choose control saves that hospital to Configs and finishes with RESULT_OK.
 * AboutMeAct handles that result under request code 200 by rereading the hospital from Configs.
 */
package com.evmelor.doctor.mycent;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Configs;
import com.bean.HospitalInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.List;

/**
 * 就职医院
 */
@ContentView(R.layout.act_choosehospital)
public class ChooseHospitalAct extends BaseAct implements XAdapter.XFactory<HospitalInfo>{

    @ViewInject(android.R.id.list) ListView list;
    XAdapter<HospitalInfo> adapter;
    List<HospitalInfo> listhopital;

    @Override protected void init() {
        setTitle("就职医院");
        // The list is read from local storage; nothing is fetched here.
        listhopital= Configs.getHospitalInfos();
        adapter=new XAdapter<HospitalInfo>(this,R.layout.item_choose_hospital,this);
        adapter.addAll(listhopital);
        list.setAdapter(adapter);
    }
    @Override public XAdapter.XHolder<HospitalInfo> getTag(View findViewById) {
        return new XAdapter.XHolder<HospitalInfo>() {
            @ViewInject(R.id.check) RadioButton check;
            @ViewInject(R.id.hospitalName) TextView hospitalName;
            @ViewInject(R.id.gonghao) TextView gonghao;
            @ViewInject(R.id.keshi) TextView keshi;
            @ViewInject(R.id.job) TextView job;
            @ViewInject(R.id.doc_type) TextView doctype;
            @ViewInject(R.id.lvl) TextView lvl;
            // Kept in each holder so that the choose click acts on the item currently bound to
            // that row.
            HospitalInfo hospital;
            @Override public void init(HospitalInfo item, int pop) {
                hospital=item;
                // The radio is checked only when this hospital's id equals the stored hospital id.
                check.setChecked(Configs.getHospitalId().equals(item.hospitalId));
                hospitalName.setText(item.hospitalName);
                gonghao.setText(item.employee_number);
                keshi.setText(item.officeName);
                job.setText(item.official_duty_name);
                doctype.setText(item.role_type_name);
                lvl.setText(item.technology_level_name);
            }
            @OnClick(R.id.choose) public void onClick(View view) {
                change(hospital);
            }
        };
    }

    public void change(HospitalInfo item){
        Configs.setHospitalInfo(item);
        // Returns the launching intent unchanged; the selection itself travels through Configs.
        setResult(RESULT_OK,getIntent());
        this.finish();
    }
}
