/*
 * Records four labelled text values (PT, TT, APTT, FIB) with a date and time and sends them
 * together as one Qlabs object under action "A140". The other entry screens instead post a single
 * value as positional arguments. init stamps the current time into the shared calendar and both
 * labels, and the pickers edit that calendar, clamped to the creation instant. Submit checks that
 * each field is non-empty and stops at the first empty one. Success confirms, notifies the list
 * screen and finishes.
 */
package com.evmelor.doctor.user.clm;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Configs;
import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.Calendar;

@ContentView(R.layout.act_write_bio4)
public class WriteBio4Act extends BaseAct implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    XBaseP<Object> xBaseP;
    @ViewInject(R.id.time)
    TextView timeView;
    @ViewInject(R.id.date)
    TextView dateView;
    TimePickerDialog timeDialog;
    DatePickerDialog dateDialog;
    /**
     * Fixed at construction; picker results later than this instant are replaced by it.
     */
    Calendar now = Calendar.getInstance();
    private Calendar calendar;
    /**
     * The four fields are read as raw strings; nothing here parses or range-checks them.
     */
    @ViewInject(R.id.pvalue)
    TextView pValue;
    @ViewInject(R.id.tvalue)
    TextView tValue;
    @ViewInject(R.id.avalue)
    TextView aValue;
    @ViewInject(R.id.fvalue)
    TextView fValue;

    @Override
    protected void init() {
        setTitle("凝血四项");
        calendar = Calendar.getInstance();
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
        dateView.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        xBaseP = new XBaseP<>(this).setShow();
    }

    /**
     * Any click other than the date or time row is handled as submit.
     */
    @OnClick({R.id.dateL, R.id.timeL, R.id.submit})
    public void onClick(View v) {
        if (v.getId() == R.id.dateL) {
            if (dateDialog == null) {
                // Built on the first click from the calendar's values, then reused.
                dateDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
            dateDialog.show();
        } else if (v.getId() == R.id.timeL) {
            if (timeDialog == null) {
                timeDialog = new TimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            }
            timeDialog.show();
        } else {
            // Fields are checked in PT, TT, APTT, FIB order and only the first empty one is
            // reported; with TT and FIB both blank, the toast names TT.
            String pt = pValue.getText().toString();
            if (TextUtils.isEmpty(pt)) {
                XApp.showToast("PT未填");
                return;
            }
            String tt = tValue.getText().toString();
            if (TextUtils.isEmpty(tt)) {
                XApp.showToast("TT未填");
                return;
            }
            String aptt = aValue.getText().toString();
            if (TextUtils.isEmpty(aptt)) {
                XApp.showToast("APTT未填");
                return;
            }
            String fib = fValue.getText().toString();
            if (TextUtils.isEmpty(fib)) {
                XApp.showToast("FIB未填");
                return;
            }
            //A140
            Qlabs queue = new Qlabs();
            // Same timestamp format as the single-value screens; seconds are those set in init
            // unless a clamp copied now.
            queue.setTakeTime(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", calendar.getTime()));
            queue.setAptt(aptt);
            queue.setFib(fib);
            queue.setPt(pt);
            queue.setTt(tt);
            // Doctor, hospital and office ids and the user number are read from Configs at submit
            // time, not when the screen opens.
            queue.setDoctorId(Configs.getDoctorId());
            queue.setHospitalId(Configs.getHospitalId());
            queue.setOperatingOfficeId(Configs.getHospitalInfo().officeId);
            queue.setUserNo(Configs.getUserNo());
            // Passes the object as the request arguments under an action id instead of a
            // positional list.
            xBaseP.clear().setShow().setActionId("A140").setArgs(queue).start();
        }
    }

    /**
     * After a successful save: confirm, send a message keyed by the list layout id, close.
     */
    @Override
    public void success(int id, Object obj) {
        super.success(id, obj);
        XApp.showToast("保存成功");
        UiHandler.create(R.layout.act_bio_list).send();
        finish();
    }

    /**
     * A future date resets the calendar to now, so the time label is refreshed here as well.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        if (calendar.after(now))
            calendar.setTime(now.getTime());
        dateView.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
    }

    /**
     * Example: opened at 11:05, choosing 16:00 on today's date snaps back to 11:05.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        if (calendar.after(now))
            calendar.setTime(now.getTime());
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
    }
}
