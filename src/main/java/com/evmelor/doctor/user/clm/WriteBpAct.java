/*
 * Records one blood pressure reading: systolic, diastolic and heart rate typed into three fields,
 * plus a date and time picked through dialogs. The chosen moment lives in a single Calendar; init
 * seeds it with the current time, the picker callbacks change it, and the submit branch of onClick
 * formats it. Picked times later than the moment the screen was created are pulled back to that
 * moment. A valid entry is sent through xBaseP, and success confirms the save, notifies the blood
 * pressure screen and closes this one.
 */
package com.evmelor.doctor.user.clm;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Configs;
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

@ContentView(R.layout.act_write_bp)
public class WriteBpAct extends BaseAct implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{


    /**
     * Order matters: index 0 is systolic, 1 diastolic, 2 heart rate, and onClick reads them by
     * position.
     */
    @ViewInject({R.id.shrEt, R.id.diaEt, R.id.hr})
    EditText[] ets = new EditText[3];
    @ViewInject(R.id.date)
    TextView dateView;
    @ViewInject(R.id.time)
    TextView timeView;
    /**
     * Set once when the activity object is built and never refreshed, so it is the upper bound for
     * every picked time.
     */
    Calendar now = Calendar.getInstance();
    DatePickerDialog dateDialog;
    TimePickerDialog timeDialog;
    XBaseP<Object> xBaseP;
    private Calendar calendar;

    @Override
    protected void init() {
        System.out.println(ets[0]);
        System.out.println(ets[1]);
        System.out.println(ets[2].getId());
        System.out.println(R.id.shr);
        System.out.println(R.id.dia);
        System.out.println(R.id.hr);

        calendar = Calendar.getInstance();
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
        dateView.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        // One instance is kept and reused; each submit calls clear() before setting new
        // parameters.
        xBaseP = new XBaseP<>(this).setShow();
    }

    @OnClick({R.id.dateL, R.id.timeL, R.id.commitBut})
    public void onClick(View view) {
        if(view.getId() == R.id.dateL) {
            // Built lazily on first tap, so its starting date comes from calendar at that moment;
            // later taps reopen the same dialog.
            if(dateDialog == null) {
                dateDialog = new DatePickerDialog(this, this,calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            }
            dateDialog.show();
        } else if(view.getId() == R.id.timeL) {
            if(timeDialog == null) {
                timeDialog = new TimePickerDialog(this, this
                        , calendar.get(Calendar.HOUR_OF_DAY)
                        , calendar.get(Calendar.MINUTE), true);
            }
            timeDialog.show();
        } else {
            // Only systolic and diastolic get an empty check; heart rate may be blank and is
            // parsed with fallback 0, so only negatives are rejected.
            String shrEt = ets[0].getText().toString();
            if (TextUtils.isEmpty(shrEt)) {
                XApp.showToast("收缩压未填");
                return;
            }
            String diaStr = ets[1].getText().toString();
            if (TextUtils.isEmpty(diaStr)) {
                XApp.showToast("舒张压未填");
                return;
            }
            String hrStr = ets[2].getText().toString();
            int shr = FormatUtils.toInteger(shrEt, 0);
            int dia = FormatUtils.toInteger(diaStr, 0);
            int hr = FormatUtils.toInteger(hrStr, 0);
            if (shr <= 0) {
                XApp.showToast("收缩压格式不正确");
            } else if (dia <= 0) {
                XApp.showToast("舒张压格式不正确");
            } else if (hr < 0) {
                XApp.showToast("脉率格式不正确");
            } else if (shr <= dia) {
                XApp.showToast("收缩压不大于舒张压");
            } else {
                // The typed strings are sent, not the parsed integers, in the order user number,
                // time, systolic, diastolic, heart rate, doctor id.
                xBaseP.clear().setShow().setRes(R.array.C077, Configs.getUserNo()
                        , FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", calendar.getTime())
                        , shrEt, diaStr, hrStr, Configs.getDoctorId()
                ).start();
            }
        }
    }

    @Override
    public void success(int tag, Object msg) {
        super.success(tag, msg);
        XApp.showToast("保存成功");
        // Sends a message keyed by the blood pressure list layout before this screen finishes.
        UiHandler.create(R.layout.act_bp).send();
        finish();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        // Picking a future day resets the whole calendar to now, time included, which is why the
        // time label is rewritten too.
        if(calendar.after(now)) {
            calendar.setTime(now.getTime());
        }
        dateView.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Same clamp: a later hour today falls back to now.
        if(calendar.after(now)) {
            calendar.setTime(now.getTime());
        }
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
    }

}
