/*
 * Fills the coagulation screen for patient P003, first with a field missing and then complete, and
 * checks the stored "qlabs" row, including the operating office id the save attaches.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.WriteBio4Act;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The four coagulation values by hand. */
@RunWith(RobolectricTestRunner.class)
public class WriteQlabsTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void enterCoagulationByHand() {
        Measure.patient("P003");
        WriteBio4Act act = TestApp.open(WriteBio4Act.class, null);
        TestApp.type(act, R.id.pvalue, "13.1");
        TestApp.type(act, R.id.tvalue, "16.4");
        // Only PT and TT are typed so far, so the submit is refused with a toast naming APTT as
        // the missing value.
        Measure.click(act, R.id.submit);
        assertTrue(TestApp.toast("APTT未填"));
        TestApp.type(act, R.id.avalue, "32.5");
        TestApp.type(act, R.id.fvalue, "2.7");
        Measure.click(act, R.id.submit);
        assertTrue(Measure.waitFor(act::isFinishing));
        // The row is found by its pt value, and tt, aptt and fib must equal the typed strings.
        JsonObject row = Measure.rows("qlabs", "P003", "pt", "13.1").get(0);
        assertEquals("16.4", Measure.str(row, "tt"));
        assertEquals("32.5", Measure.str(row, "aptt"));
        assertEquals("2.7", Measure.str(row, "fib"));
        // K01 is never typed on the screen, so the save must fill operatingOfficeId itself.
        assertEquals("K01", Measure.str(row, "operatingOfficeId"));
    }
}
