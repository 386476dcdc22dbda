/*
 * Runs BloodSugarAct twice against simulated meters on Radio. Opened with the third title of t1,
 * it reads a uric-acid meter, shows the value, starts ReadBio2Act with it and uploads a bio row
 * for P003. Opened with flag false, it reads a glucose meter and returns the value and the chosen
 * period as its result instead. Radio is switched off between the runs so that only the glucose
 * meter is on for the second.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.ReadBio2Act;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.BioMeter;
import devices.Radio;

/** Uric acid read from the meter, stored and uploaded; a glucose reading handed back to the follow-up form. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void measureWithMeterAndHandBack() {
        Measure.patient("P003");
        Radio.speed = 4;
        Radio.on(new BioMeter("UA-0001", "00:1B:30:00:00:02", "412 μmol/L"));
        BloodSugarAct act = TestApp.open(BloodSugarAct.class, new Intent().putExtra("title", BloodSugarAct.t1[2]));
        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitForText(act, R.id.status, "测量成功"));
        // The meter's "412 μmol/L" is shown without the space, and that same string is the val the
        // uploaded row is looked up by.
        assertEquals("412μmol/L", TestApp.text(act, R.id.value));
        Intent shown = shadowOf(act).getNextStartedActivity();
        assertEquals(ReadBio2Act.class.getName(), shown.getComponent().getClassName());
        assertEquals("412", ((BioBean) shown.getSerializableExtra("value")).getVal());
        assertTrue(Measure.waitFor(() -> !Measure.rows("bio", "P003", "val", "412μmol/L").isEmpty()));
        assertEquals("31", Measure.str(Measure.rows("bio", "P003", "val", "412μmol/L").get(0), "checkType"));
        // The row carries the meter's name, UA-0001, as deviceId.
        assertEquals("UA-0001", Measure.str(Measure.rows("bio", "P003", "val", "412μmol/L").get(0), "deviceId"));

        Radio.off();
        Radio.speed = 4;
        Radio.on(new BioMeter("Glu-0001", "00:1B:30:00:00:01", "6.1 mmol/L"));
        BloodSugarAct form = TestApp.open(BloodSugarAct.class, new Intent().putExtra("flag", false));
        ((Spinner) form.findViewById(R.id.period)).setSelection(1);
        Measure.click(form, R.id.begin);
        assertTrue(Measure.waitFor(form::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Spinner position 1 comes back as the "time" extra 1, and the value loses the unit that
        // "6.1 mmol/L" carried.
        assertEquals(1, shadowOf(form).getResultIntent().getIntExtra("time", -1));
        assertEquals("6.1", shadowOf(form).getResultIntent().getStringExtra("value"));
    }
}
