/*
 * Shows a patient's follow-up history as a list whose rows show either a blood-pressure block
 * (values in mmHg) or a glucose block (values in mmol), chosen by the current type. init reads the
 * patient and type from the launching intent, wires the list and spinner, and starts the first
 * request through listP. success replaces the adapter's contents with the returned records.
 * Choosing a spinner entry reassigns the shared type field and repeats the same request, and the
 * row holder reads that same field to pick which block to show. Tapping a row passes the record to
 * the detail screen.
 */
package com.evmelor.doctor.flow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.BioBean;
import com.bean.FollowRecordSerializable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.List;

@ContentView(R.layout.act_user_flowup_job_list)
public class UserFlowupJobListAct extends BaseAct implements AdapterView.OnItemClickListener, XAdapter.XFactory<FollowRecordSerializable>, AdapterView.OnItemSelectedListener {
    @ViewInject(R.id.type)
    Spinner typeSpinner;
    @ViewInject(android.R.id.list)
    ListView listView;
    @ViewInject(android.R.id.empty)
    View empty;
    XAdapter<FollowRecordSerializable> adapter = null;
    XBaseP<FollowRecordSerializable> listP;
    private static final String PS = "20";
    private int pb = 0;
    List<FollowRecordSerializable> list;
    ProgressDialog pdialog;
    String patientId;
    String type;
    String hospitalId;
    String doctorId;

    @Override
    protected void init() {
        setTitle("随访历史");
        patientId = getIntent().getStringExtra("patientId");
        type = getIntent().getStringExtra("type");
        hospitalId = Configs.getHospitalId();
        doctorId = Configs.getDoctorId();
        if (!TextUtils.isEmpty(patientId)) {
            doctorId = "";
        }
        listView.setOnItemClickListener(this);
        // A type of "1" preselects the second spinner entry so the spinner matches the type sent
        // with the first request; any other value, including a missing extra (null), leaves the
        // default entry.
        if ("1".equals(type)) {
            typeSpinner.setSelection(1);
        }
        typeSpinner.setOnItemSelectedListener(this);
        adapter = new XAdapter<FollowRecordSerializable>(this, R.layout.flowup_job_list_item, this);
        listView.setAdapter(adapter);
        listP = new XBaseP<FollowRecordSerializable>(this);
        // The first load sends the intent's type as it is, which may be null; onItemSelected
        // repeats this same chain with the type taken from the spinner.
        listP.setRes(R.array.A033, patientId, "", Configs.getHospitalId(), type)
                .setClazz(FollowRecordSerializable.class).setArray().setCache().start();
    }

    @Override
    public void success(int requestId, Object obj) {
        super.success(requestId, obj);
        list = (List<FollowRecordSerializable>) obj;
        // Each response replaces the whole list instead of appending, so after a spinner change
        // only the records for the new type remain.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty view is attached only once a response has arrived, so before that the list
        // shows no placeholder.
        listView.setEmptyView(empty);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        FollowRecordSerializable record = (FollowRecordSerializable) listView.getItemAtPosition(position);
        Intent intent = new Intent(this, FlowJobForDetialAct.class);
        intent.putExtra("data", record);
        startActivity(intent);
    }

    /**
     * Codes "1", "2" and "3" get their own labels; any other non-null code, e.g. "5" or "", falls
     * through to 群体随访, while null returns null.
     */
    public String getTypeValue(String type) {
        if (type != null) {
            if (type.equals("1")) {
                return "上门随访";
            } else if (type.equals("2")) {
                return "电话随访";
            } else if (type.equals("3")) {
                return "门诊随访";
            } else {
                return "群体随访";
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike getTypeValue, there is no catch-all here: only "1" to "4" are mapped, and any other
     * code returns null.
     */
    public String getFlupClassify(String type) {
        if (type != null) {
            if (type.equals("1")) {
                return "控制满意";
            } else if (type.equals("2")) {
                return "控制不满意";
            } else if (type.equals("3")) {
                return "不良反应";
            } else if (type.equals("4")) {
                return "并发症";
            }
        }
        return null;
    }

    /**
     * Maps "1" to "3" to behaviour ratings; anything else, or null, returns null.
     */
    public String getBehaviorValue(String type) {
        if (type != null) {
            if (type.equals("1")) {
                return "良好";
            } else if (type.equals("2")) {
                return "一般";
            } else if (type.equals("3")) {
                return "差";
            }
        }
        return null;
    }

    @Override
    public XAdapter.XHolder<FollowRecordSerializable> getTag(View convertView) {
        return new XAdapter.XHolder<FollowRecordSerializable>() {
            @ViewInject(R.id.flow_time)
            TextView flow_time;
            @ViewInject(R.id.flow_type)
            TextView flow_type;
            @ViewInject(R.id.flow_doc)
            TextView flow_doc;
            @ViewInject(R.id.behavior)
            TextView behavior;
            @ViewInject(R.id.flup_classify)
            TextView flup_classify;
            @ViewInject(R.id.patient)
            TextView patient;
            @ViewInject(R.id.blood_suger)
            TextView blood_suger;
            @ViewInject(R.id.blood_time)
            TextView blood_time;
            @ViewInject(R.id.bloodp)
            LinearLayout bloodp;
            @ViewInject(R.id.shr)
            TextView shr;
            @ViewInject(R.id.dia)
            TextView dia;
            @ViewInject(R.id.suger)
            LinearLayout suger;

            // Reads the activity's type field, not the record, so rows bound right after a spinner
            // change already use the new type's layout while they may still hold the old records.
            @Override
            public void init(FollowRecordSerializable item, int pos) {
                if (item != null) {
                    // For any type other than "0" or "1", neither block's visibility is touched,
                    // so each keeps whatever the layout or an earlier binding set.
                    if ("0".equals(type)) {
                        bloodp.setVisibility(View.VISIBLE);
                        suger.setVisibility(View.GONE);
                        if (item.shr != null) {
                            shr.setText(item.shr + "mmHg");
                        } else {
                            shr.setText("--mmHg");
                        }
                        if (item.dia != null) {
                            dia.setText(item.dia + "mmHg");
                        } else {
                            dia.setText("--mmHg");
                        }
                    } else if ("1".equals(type)) {
                        bloodp.setVisibility(View.GONE);
                        suger.setVisibility(View.VISIBLE);
                        if (item.glyx != null) {
                            blood_suger.setText(item.glyx + "mmol");
                        } else {
                            blood_suger.setText("");
                        }
                        if (item.gluTime != null) {
                            // gluTime is passed to a fresh BioBean through setRemarks, and the
                            // text shown comes from that bean's getSugerTime.
                            BioBean bean = new BioBean();
                            bean.setRemarks(item.gluTime);
                            blood_time.setText(bean.getSugerTime());
                        } else {
                            blood_time.setText("");
                        }
                    }
                    // The date, type, doctor, behaviour, classification and patient fields are
                    // filled for every type; codes that the mappers do not know become null.
                    String typeText = getTypeValue(item.flupType);
                    String behaviorText = getBehaviorValue(item.behavior);
                    String flup_classifyText = getFlupClassify(item.flupClassify);
                    flow_time.setText(item.flupDate);
                    flow_type.setText(typeText);
                    flow_doc.setText(item.doctorName);
                    behavior.setText(behaviorText);
                    flup_classify.setText(flup_classifyText);
                    patient.setText(item.patientName);
                }
            }
        };
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the view with id R.id.type is handled, so any other AdapterView leaves the type
        // unchanged and starts no reload.
        int id = adapterView.getId();
        switch (id) {
            case R.id.type:
                // Positions 0 and 1 set type "0" and "1"; any other position keeps the previous
                // type but still reloads.
                if (position == 0) {
                    type = "0";
                } else if (position == 1) {
                    type = "1";
                }
                listP.setRes(R.array.A033, patientId, "", Configs.getHospitalId(), type)
                        .setClazz(FollowRecordSerializable.class).setArray().setCache().start();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
