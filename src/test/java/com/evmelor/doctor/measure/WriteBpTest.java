/*
 * Enters a blood pressure by hand for patient P003 on WriteBpAct and checks the stored "bp" row.
 * Measure.stop() runs after the test.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.WriteBpAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A blood pressure entered by hand; a diastolic above the systolic is refused. */
@RunWith(RobolectricTestRunner.class)
public class WriteBpTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void enterBloodPressureByHand() {
        Measure.patient("P003");
        WriteBpAct act = TestApp.open(WriteBpAct.class, null);
        // A systolic of 80 below a diastolic of 120 is refused with a toast, and no row with shr
        // "80" may be stored.
        TestApp.type(act, R.id.shrEt, "80");
        TestApp.type(act, R.id.diaEt, "120");
        Measure.click(act, R.id.commitBut);
        assertTrue(TestApp.toast("收缩压不大于舒张压"));
        assertTrue(Measure.rows("bp", "P003", "shr", "80").isEmpty());

        // The same activity is reused: the refused values are typed over, and a heart rate of 70
        // is added.
        TestApp.type(act, R.id.shrEt, "132");
        TestApp.type(act, R.id.diaEt, "86");
        TestApp.type(act, R.id.hr, "70");
        Measure.click(act, R.id.commitBut);
        assertTrue(Measure.waitFor(act::isFinishing));
        assertTrue(TestApp.toast("保存成功"));
        List<JsonObject> rows = Measure.rows("bp", "P003", "shr", "132");
        // Exactly one row with shr "132" must exist, so a second save of the same reading fails
        // here.
        assertEquals(1, rows.size());
        assertEquals("86", Measure.str(rows.get(0), "dia"));
        assertEquals("70", Measure.str(rows.get(0), "hr"));
    }
}
