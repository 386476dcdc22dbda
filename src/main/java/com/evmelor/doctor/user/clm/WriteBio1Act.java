/*
 * Records one numeric reading with a date and time and sends it to the server, rejecting only
 * negative or unparseable input. init stamps the current time into the shared calendar and both
 * labels. The pickers edit that calendar, clamped to the instant the activity was created. Submit
 * builds a positional request, and success confirms, notifies the list screen and finishes.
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

@ContentView(R.layout.act_write_bio1)
public class WriteBio1Act extends BaseAct implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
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
    /**
     * Source of both labels and of the takeTime sent on submit.
     */
    private Calendar calendar;
    @ViewInject(R.id.value)
    EditText et;

    @Override
    protected void init() {
        setTitle("尿糖");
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
            String value = et.getText().toString();
            if (TextUtils.isEmpty(value)) {
                XApp.showToast("测量结果未填");
                return;
            }
            // Text that yields the -1 fallback is rejected along with negatives. Any value of 0 or
            // more is sent, and the raw text goes out rather than d.
            double d = FormatUtils.toDouble(value, -1);
            if (d < 0)
                XApp.showToast("格式不正确");
            else {
                // Same argument layout as the other single-value screens, with the fixed code "30"
                // and null in the slot-code position.
                xBaseP.clear().setShow()
                        .setRes(R.array.C076,
                                Configs.getUserNo(),
                                "30",
                                null,
                                value,
                                FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", calendar.getTime()),
                                "",
                                Configs.getDoctorId()
                        )
                        .start();
            }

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
     * A future date resets the calendar to now, which is why the time label is refreshed here too.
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
     * Example: opened at 08:15, choosing 21:00 on today's date snaps back to 08:15.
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
