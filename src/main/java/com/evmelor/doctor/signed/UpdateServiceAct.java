/*
 * Edits one existing service record, received as a Serializable under the "tag" extra. It
 * pre-fills the form: the logged-in doctor from the team list, the record's date and time, its
 * item and package names, its remark and its service type. The doctor, type and item are picked in
 * child activities whose results come back in onActivityResult. The date and time are picked in
 * dialogs that write into the shared calendar field. Saving starts bp with arguments from the
 * record and the form, copies the edits into result, and success returns that record under "TAG".
 */
package com.evmelor.doctor.signed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Configs;
import com.bean.FocusGroupsBean;
import com.bean.ProBean2;
import com.bean.ProBean3;
import com.bean.ServiceRecord;
import com.bean.SignDoctorBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.Utils;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@ContentView(R.layout.act_update_service)
public class UpdateServiceAct extends BaseAct implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    @ViewInject(R.id.doc_name)
    TextView doc_name;//提供服务医生
    @ViewInject(R.id.service_time)
    TextView service_time;//提供服务时间
    @ViewInject(R.id.service_time_1)
    TextView service_time_1;//提供服务时间后半部分
    @ViewInject(R.id.record)
    TextView record;//提供服务内容
    @ViewInject(R.id.note)
    TextView note;//服务内容
    @ViewInject(R.id.service_type)
    TextView serviceType;//服务类型
    /**
     * Holds the chosen service date and time. It starts at the current moment, is replaced by the
     * record's time in init when that can be parsed, and is changed by both picker callbacks.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog dialog;
    private TimePickerDialog dialog1;
    SignDoctorBean doc;
    private ArrayList<FocusGroupsBean> fgbs;
    XBaseP<String> bp;
    ServiceRecord result;
    int day;
    ProBean2 pb2;
    ProBean3 pb3;

    @Override
    protected void init() {
        setTitle("修改服务");
        result = (ServiceRecord) getIntent().getSerializableExtra("tag");

        bp = new XBaseP<String>(this).setShow();

        // Searches the team list from the end for the logged-in doctor's id. If there is no match,
        // doc stays null and save refuses until a doctor is picked.
        ArrayList<SignDoctorBean> sd = Configs.getTeamDoctors(Configs.getTeamNo());
        int i = sd.size();
        while (--i >= 0) {
            if (Utils.equ(sd.get(i).doctorId, Configs.getDoctorId())) {
                doc = sd.get(i);
                doc_name.setText(doc.doctorName);
                break;
            }
        }

        String tmp = result.serviceTime;
        // Only a 16-character value is parsed, the exact length of "yyyy-MM-dd HH:mm"
        // (4+1+2+1+2+1+2+1+2); any other value keeps the current time.
        if (tmp != null && tmp.length() == 16) {
            Date date1 = FormatUtils.parse("yyyy-MM-dd HH:mm", tmp);
            calendar.setTime(date1);
        }
        service_time.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        service_time_1.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));


        record.setText(result.serviceItemName + "》" + result.servicePackageName);

        note.setText(result.remark);
        tmp = result.serviceType;
        // 3 is the same value onActivityResult uses when the "tag" int is missing.
        int t = FormatUtils.toInteger(tmp, 3);
        serviceType.setText(ServiceTypeAct.getType(t));

    }

    @OnClick({R.id.doc_name, R.id.save, R.id.service_time, R.id.record,
            R.id.service_type, R.id.service_time_1})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.doc_name:// 提供服务医生
                startActivityForResult(new Intent(UpdateServiceAct.this,
                        SigningDoctorAct.class), 0x6e);
                break;
            case R.id.service_type:
                startActivityForResult(new Intent(this, ServiceTypeAct.class), 0x77);
                break;
            case R.id.record: {// 提供服务内容
                Intent intent = new Intent(UpdateServiceAct.this, SelectServiceListAct.class);
                intent.putExtra("tag", result.signedNo);
                startActivityForResult(intent, 0x70);
                break;
            }
            case R.id.save:
                // The note must be non-empty and a doctor must be set before anything is sent.
                if (TextUtils.isEmpty(note.getText()))
                    XApp.showToast("请输入服务内容和结果");
                else if (doc == null)
                    XApp.showToast("请选择提供服务医生");
                else {
                    // The service time is formatted with the same pattern init parses, so a saved
                    // value can be read back on the next edit.
                    bp.setRes(R.array.A111, result.contractServiceId, result.serviceItemId, result.serviceItemName, result.servicePackageId, result.servicePackageName, FormatUtils.formatDate("yyyy-MM-dd HH:mm", calendar.getTime()), note.getText().toString(), doc.orgId, doc.officeId, doc.doctorId, Configs.getHospitalId(), Configs. getHospitalInfo().officeId,Configs.getDoctorId(), result.serviceType).start();
                // result is updated as soon as the request starts, so success can return the
                // edited record without reading the response.
                result.remark=note.getText().toString();
                result.serviceDoctorName=doc_name.getText().toString();
                result.serviceTime=FormatUtils.formatDate("yyyy-MM-dd HH:mm",calendar.getTime());
                }
                break;
            case R.id.service_time:// 服务时间
                // The dialog is built once, from the calendar as it is on the first click; later
                // clicks reuse that same dialog.
                if (dialog == null)
                    dialog = new DatePickerDialog(this, this,
                            calendar.get(calendar.YEAR),
                            calendar.get(calendar.MONTH),
                            calendar.get(calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.service_time_1:// 服务时间
                if (dialog1 == null)
                    dialog1 = new TimePickerDialog(this, this,
                            calendar.get(calendar.HOUR_OF_DAY),
                            calendar.get(calendar.MINUTE), true);
                dialog1.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs only on RESULT_OK, so a cancelled child activity changes nothing.
        if (resultCode == RESULT_OK)
            if (requestCode == 0x6e) {
                doc = (SignDoctorBean) data.getSerializableExtra("tag");
                doc_name.setText(doc.doctorName);
            } else if (requestCode == 0x70) {// 提供服务内容
                fgbs = (ArrayList<FocusGroupsBean>) data.getSerializableExtra("tag");
                // Only the first selected entry is used: pid and packName become the item, and id
                // and name become the package. An empty list leaves the record as it was.
                if (fgbs.size() > 0) {
                    FocusGroupsBean b = fgbs.get(0);
                    result.serviceItemId = b.pid;
                    result.serviceItemName = b.packName;
                    result.servicePackageId = b.id;
                    result.servicePackageName = b.name;
                    record.setSingleLine();
                    record.setText(result.serviceItemName + "》" + result.servicePackageName);
                }
            } else if (requestCode == 0x77) {
                int t = data.getIntExtra("tag", 3);
                result.serviceType = String.valueOf(t);
                serviceType.setText(ServiceTypeAct.getType(t));
            }
    }

    /**
     * Does not check id, so any success reported to this activity is treated as a completed save.
     */
    @Override
    public void success(int id, Object data) {
        super.success(id, data);
        XApp.showToast("修改服务成功");
        Intent intent=getIntent();
        intent.putExtra("TAG",result);
        setResult(RESULT_OK,intent);
        UiHandler.create(R.id.flush_user).send();
        finish();
    }

    /**
     * Only the date fields change, so a time chosen earlier is kept; monthOfYear is zero-based,
     * the same as Calendar.MONTH.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        calendar.set(calendar.YEAR, year);
        calendar.set(calendar.MONTH, monthOfYear);
        calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);
        service_time.setText(FormatUtils.formatDate("yyyy-MM-dd",
                calendar.getTime()));
    }

    /**
     * Only hour and minute change, leaving the chosen date as it is.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(calendar.MINUTE, minute);
        service_time_1.setText(FormatUtils.formatDate("HH:mm",
                calendar.getTime()));
    }
}
