/*
 * Records one numeric reading with a measurement time and a selected time-slot index, then either
 * sends it to the server or hands it back to the calling screen. init stamps the current date and
 * time and preselects the first slot. The date and time pickers edit a shared calendar that may
 * not go past the moment the activity was created. Submit checks the text against [1.1, 33.3],
 * then either starts a request whose success callback confirms, notifies the list screen and
 * closes, or returns the slot and value on the result intent.
 */
package com.evmelor.doctor.user.clm;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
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

@ContentView(R.layout.act_write_bio0)
public class WriteBio0Act extends BaseAct implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Request helper kept for the whole screen; each submit clears and reconfigures it before
     * starting.
     */
    XBaseP<Object> xBaseP;
    @ViewInject(R.id.time)
    TextView timeView;
    @ViewInject(R.id.date)
    TextView dateView;
    TimePickerDialog timeDialog;
    DatePickerDialog dateDialog;
    /**
     * Captured once when the activity is constructed; both picker callbacks replace any later
     * chosen moment with this instant.
     */
    Calendar now = Calendar.getInstance();
    /**
     * Measurement moment behind both labels and the takeTime sent on submit; starts at the current
     * time in init.
     */
    private Calendar calendar;

    @ViewInject(R.id.value)
    EditText et;
    /**
     * Same order as the injected tvs array, so index i names the same view in both; nine entries,
     * with d3 absent.
     */
    int[] resIds = new int[]
            {R.id.d0, R.id.d1, R.id.d2, R.id.d4, R.id.d5, R.id.d6, R.id.d7, R.id.d8, R.id.d9
            };
    @ViewInject({R.id.d0, R.id.d1, R.id.d2, R.id.d4, R.id.d5, R.id.d6, R.id.d7, R.id.d8, R.id.d9})
    TextView[] tvs = new TextView[9];
    /**
     * Slot code sent as the remarks argument or returned as the "time" extra; 0 matches the first
     * view highlighted in init.
     */
    private int remarks = 0;
    boolean flag;

    @Override
    protected void init() {
        setTitle("血糖");
        calendar = Calendar.getInstance();
        timeView.setText(FormatUtils.formatDate("HH:mm", calendar.getTime()));
        dateView.setText(FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime()));
        xBaseP = new XBaseP<>(this).setShow();
        // Highlights slot 0 so the visible selection agrees with remarks starting at 0.
        tvs[0].setBackgroundResource(R.drawable.bg_bloodsugar_time_pre);
        tvs[0].setTextColor(getResources().getColor(R.color.white));
        // A missing extra defaults to true, so callers that pass nothing get the server path.
        flag = getIntent().getBooleanExtra("flag", true);
    }


    /**
     * Anything other than the date or time row is handled as submit.
     */
    @OnClick({R.id.dateL, R.id.timeL, R.id.submit})
    public void onClick(View v) {
        if (v.getId() == R.id.dateL) {
            if (dateDialog == null) {
                // Built on the first click from the calendar's values at that moment, then reused
                // on later clicks.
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
            // The -1 fallback lands in the d < 0 branch, so it is reported as a format error along
            // with any negative number.
            double d = FormatUtils.toDouble(value, -1);
            // Bounds are inclusive: 1.1 and 33.3 pass, while 1.09 or 33.4 get the range message.
            if (d < 0)
                XApp.showToast("格式不正确");
            else if (d < 1.1)
                XApp.showToast("值不合理(有效区间[1.1,33.3])");
            else if (d > 33.3)
                XApp.showToast("值不合理(有效区间[1.1,33.3])");
            else {
                String bodyOdds = value;
                // Seconds come from the calendar as set in init, because the pickers change only
                // date, hours and minutes.
                String takeTime = FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", calendar.getTime());
                if (flag) {
                    // Positional arguments: user number, the fixed code "29", the slot code, the
                    // raw text, takeTime, an empty string and the doctor id.
                    xBaseP.clear().setShow()
                            .setRes(R.array.C076,
                                    Configs.getUserNo(),
                                    "29",
                                    remarks,
                                    bodyOdds,
                                    takeTime,
                                    "",
                                    Configs.getDoctorId()
                            )
                            .start();
                } else {
                    Intent intent = getIntent();
                    System.out.println();
                    // The caller gets the slot code under "time" and the unparsed text under
                    // "value", on the same intent that started this screen.
                    intent.putExtra("time", remarks);
                    intent.putExtra("value", value);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

        }
    }

    /**
     * Runs after the request succeeds: confirms, sends a message keyed by the bio list layout id,
     * then closes.
     */
    @Override
    public void success(int id, Object obj) {
        super.success(id, obj);
        XApp.showToast("保存成功");
        UiHandler.create(R.layout.act_bio_list).send();
        finish();
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored as is. A future date
     * resets the calendar to now, which changes the time too, so the time label is refreshed here
     * as well.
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

    @OnClick({R.id.d0, R.id.d1, R.id.d2, R.id.d4, R.id.d5, R.id.d6, R.id.d7, R.id.d8, R.id.d9})
    public void onCheckedChanged(View v) {
        // Walks every index from 8 down to 0 and restyles each view, so the clicked slot ends
        // highlighted and the other eight are reset.
        int i = resIds.length;
        while (--i >= 0)
            if (v.getId() == resIds[i]) {
                tvs[i].setBackgroundResource(R.drawable.bg_bloodsugar_time_pre);
                tvs[i].setTextColor(getResources().getColor(R.color.white));
                // there is no d3 view, so from index 3 on the remark is one higher
                remarks = i >= 3 ? i + 1 : i;
            } else {
                tvs[i].setBackgroundResource(R.drawable.bg_bloodsugar_time_nor);
                tvs[i].setTextColor(getResources().getColor(R.color.black));
            }

    }
}
