/*
 * Collects one service record for a signed patient and submits it through `bp`. The patient
 * arrives as the "tag" extra. Three child screens are started for results: request 110 picks the
 * serving doctor, 112 picks the service items and 119 picks the service type. The shared
 * `calendar` holds the service date and time. The date picker, the time picker and the save all
 * read or write it. The save checks that every required field is filled before it starts the
 * request.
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
import com.bean.SignDoctorBean;
import com.bean.SignPatientBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.Utils;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Calendar;

@ContentView(R.layout.act_service_record)
public class ServiceRecordAct extends BaseAct implements
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
  /**
   * Patient passed in under "tag". Its `signedNo` and `patientId` go into the submission, and
   * `signedNo` is also passed to the item-list screen.
   */
  SignPatientBean result;
  DatePickerDialog dialog;
  private TimePickerDialog dialog1;

  @ViewInject(R.id.service_time)
  TextView service_time;
  @ViewInject(R.id.service_time_1)
  TextView service_time_1;
  @ViewInject(R.id.note)
  TextView note;
  XBaseP<String> bp;
  @ViewInject(R.id.doc_name)
  TextView doc_name;
  @ViewInject(R.id.record)
  TextView record;
  /**
   * Serving doctor. It is set in `init` when the logged-in doctor is found in the team, and
   * replaced by the result of request 110.
   */
  SignDoctorBean doc;
  @ViewInject(R.id.service_type)
  TextView serviceType;

  /**
   * Starts at the moment the screen is created. Both pickers change fields of this same instance,
   * and the save formats it.
   */
  Calendar calendar = Calendar.getInstance();
  /**
   * Service items returned by request 112. It stays null until a pick is made, which blocks
   * saving.
   */
  ArrayList<FocusGroupsBean> fgbs;
  /**
   * Decimal text of the type code from request 119, for example "2". It stays null until a pick is
   * made.
   */
  String type;

  @Override
  protected void init() {
    result = (SignPatientBean) getIntent().getSerializableExtra("tag");
    bp = new XBaseP<String>(this).setShow();
    setTitle("添加记录");

    // 设置默认团队成员
    ArrayList<SignDoctorBean> list = Configs.getTeamDoctors(Configs.getTeamNo());
    // Scans the team from the last entry to the first and stops at the first match. If the
    // logged-in doctor is not in the list, `doc` stays null until one is picked.
    int size = list.size();
    while (--size >= 0) {
      if (Utils.equ(list.get(size).doctorId, Configs.getDoctorId())) {
        doc = list.get(size);
        doc_name.setText(doc.doctorName);
        break;
      }
    }

    service_time.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
    service_time_1.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
  }

  @OnClick({2131296576, 2131297107, 2131297076, 2131297148, 2131297150, 2131297148})
  public void click(View v) {
    switch (v.getId()) {
      case R.id.doc_name:
        startActivityForResult(new Intent(this, SigningDoctorAct.class), 110);
        break;
      case R.id.save:

        // Checks run in this order: items, note, type, doctor. The first one that fails shows its
        // toast and leaves the switch without sending anything.
        if (fgbs == null || fgbs.isEmpty()) {
          XApp.showToast("请选择服务项");
          break;
        }
        if (TextUtils.isEmpty(note.getText())) {
          XApp.showToast("请输入服务内容和结果");
          break;
        }
        if (TextUtils.isEmpty(type)) {
          XApp.showToast("请选择服务方式");
          break;
        }
        if (doc == null) {
          XApp.showToast("请选择服务医生");
          break;
        }
        // The service time is the shared calendar formatted to the minute. Both the chosen serving
        // doctor and the logged-in doctor are sent, and the item list travels as the extra
        // "focusGroupsBean".
        bp.setRes(R.array.A110, result.signedNo, Configs.getTeamNo(), result.patientId, null, null, null,
            null,
            FormatUtils.formatDate("yyyy-MM-dd HH:mm", calendar.getTime()),
            note.getText().toString(), doc.orgId, doc.officeId, doc.doctorId, doc.doctorName,
            Configs.getHospitalId(), Configs.getHospitalInfo().officeId, Configs.getDoctorId(), Configs.getDoctorName(), type)
            .put("focusGroupsBean", fgbs).start();
        break;
      case R.id.service_time_1:
        // The dialog is created once and reused. Its starting hour and minute come from the
        // calendar at the first click only.
        if (dialog1 == null) {
          dialog1 = new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY),
              calendar.get(Calendar.MINUTE), true);
        }
        dialog1.show();
        break;
      case R.id.service_time:
        // Like the time dialog, this one is built once. Later shows keep the dialog's own state.
        if (dialog == null) {
          dialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR),
              calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dialog.show();
        break;
      case R.id.record:
        Intent intent = new Intent(this, NewServiceListAct.class);
        // Passes only the signed number. The chosen items come back through request 112.
        intent.putExtra("tag", result.signedNo);
        startActivityForResult(intent, 112);
        break;
      case R.id.service_type:
        startActivityForResult(new Intent(this, ServiceTypeAct.class),119);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored. Every branch here reads the answer from the "tag" extra.
    if (resultCode == RESULT_OK) {
      if (requestCode == 110) {
        doc = (SignDoctorBean) data.getSerializableExtra("tag");
        doc_name.setText(doc.doctorName);
      }else if (requestCode == 112) {
        fgbs = (ArrayList<FocusGroupsBean>) data.getSerializableExtra("tag");
        StringBuilder builder = new StringBuilder();
        // Joins the item names with a trailing space after each one. For example, items A and B
        // show as "A B ".
        for (int i = 0; i < fgbs.size(); i++) {
          builder.append(fgbs.get(i).name + " ");
        }
        record.setSingleLine();
        record.setText(builder.toString());
      } else if (requestCode == 119) {
        // If the extra is missing, 3 is used, which `ServiceTypeAct.getType` shows as phone
        // service.
        int tag = data.getIntExtra("tag", 3);
        type = String.valueOf(tag);
        serviceType.setText(ServiceTypeAct.getType(tag));
      }
    }
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    Calendar now = Calendar.getInstance();
    // `latest` keeps the picked time of day and only takes today's date. Picking today at 09:30
    // therefore compares equal to `latest` and is kept, not reset.
    Calendar latest = (Calendar) calendar.clone();
    latest.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    Calendar earliest = (Calendar) latest.clone();
    earliest.add(Calendar.DAY_OF_YEAR, -5);

    // Resets to today's date when the pick is after today or more than five days back. E.g.
    // five days before today is kept, while six days before is reset. The full date is compared,
    // so picks in another year are reset as well.
    if (calendar.before(earliest) || calendar.after(latest)) {
      calendar.setTimeInMillis(latest.getTimeInMillis());
    }
    service_time.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Only hour and minute change. The date window check in `onDateSet` is not run here.
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    service_time_1.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
  }

  @Override
  public void success(int id, Object t) {
    // Shows a toast on success and leaves the screen open.
    super.success(id, t);
    XApp.showToast("添加服务成功");
  }
}
