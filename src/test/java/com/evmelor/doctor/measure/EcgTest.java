package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bean.EcgBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.EcgAct;
import com.evmelor.doctor.user.data.EcgFra;
import com.evmelor.doctor.user.data.UHomeAct;
import com.google.gson.JsonObject;
import com.ralvoro.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import devices.EcgRecorder;
import devices.Radio;

/** Live trace and heart rate, recording, lead-off stops it; the record and its file are stored and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class EcgTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void recordEcg() {
        Measure.patient("P003");
        Cache.create().edit().putString("BD", "BD000777").putString("ecg_mac", "00:1B:20:00:07:77").commit();
        EcgRecorder recorder = new EcgRecorder("BD000777", "00:1B:20:00:07:77", 72);
        Radio.speed = 20;
        Radio.on(recorder);
        // Opened from the patient's ECG list, which shows the new record once it is uploaded.
        UHomeAct home = TestApp.open(UHomeAct.class, new Intent().putExtra("tag", true));
        EcgFra ecgs = TestApp.fragment(home, EcgFra.class);
        ListView list = ecgs.getView().findViewById(android.R.id.list);
        TestApp.idle(300);
        int before = list.getCount();
        ecgs.getView().findViewById(R.id.action_right).performClick();
        EcgAct act = TestApp.next(home, EcgAct.class);
        assertEquals("000777", TestApp.text(act, R.id.devId));

        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitForText(act, R.id.status, "保存"));
        assertTrue(Measure.waitForText(act, R.id.heart, "72"));
        assertEquals("电量：85%", TestApp.text(act, R.id.energy));

        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitFor(() -> percent(act) >= 10));
        // The first progress after the start can count the packets held before it twice (the
        // service's start and its data thread share the lists), so the recording goes past it.
        int first = percent(act);
        assertTrue(Measure.waitFor(() -> percent(act) > first));
        recorder.leadOn = false;
        assertTrue(Measure.waitForText(act, R.id.status, "请连接导联线"));

        assertTrue(Measure.waitFor(() -> !Measure.rows("ecg", "P003", "deviceNo", "000777").isEmpty()
                && EcgBean.findAll(EcgBean.class).isEmpty()));
        JsonObject row = Measure.rows("ecg", "P003", "deviceNo", "000777").get(0);
        assertEquals("1", Measure.str(row, "leads"));
        int seconds = Integer.parseInt(Measure.str(row, "times").replace("秒", ""));
        assertTrue(seconds > 30);
        assertEquals(seconds * 128 * 10 / 8, TestApp.store().files().get(Measure.str(row, "filePath")).length, 160);
        assertTrue(TestApp.waitFor(() -> list.getCount() == before + 1));
    }

    /** The ECG screen opened a second time on a wide display still draws the live trace. */
    @Test
    @Config(qualifiers = "w1080dp-h720dp")
    public void traceOnWideScreenOpenedAgain() {
        Measure.patient("P003");
        Cache.create().edit().putString("BD", "BD000777").putString("ecg_mac", "00:1B:20:00:07:77").commit();
        Radio.speed = 20;
        Radio.on(new EcgRecorder("BD000777", "00:1B:20:00:07:77", 72));
        Robolectric.buildActivity(EcgAct.class).setup().pause().stop().destroy();
        EcgAct act = TestApp.open(EcgAct.class, null);
        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitForText(act, R.id.heart, "72"));
    }

    /** The recording's progress that the status shows ("采集了N%"), or -1. */
    static int percent(EcgAct act) {
        String status = TestApp.text(act, R.id.status);
        return status.matches("采集了\\d+%") ? Integer.parseInt(status.replaceAll("\\D", "")) : -1;
    }
}
