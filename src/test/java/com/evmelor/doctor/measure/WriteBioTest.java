/*
 * Drives the four hand-entry lab screens for patient P003 and reads the stored "bio" rows back to
 * check what each screen sent. Each screen is opened, a value is typed and submitted through
 * submit(), and then either a toast with no row is expected or the activity must finish and leave
 * a row. Measure.stop() runs after each test.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.WriteBio0Act;
import com.evmelor.doctor.user.clm.WriteBio1Act;
import com.evmelor.doctor.user.clm.WriteBio2Act;
import com.evmelor.doctor.user.clm.WriteBio3Act;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Blood glucose with its meal period, urine sugar, uric acid and cholesterol by hand; out of range is refused. */
@RunWith(RobolectricTestRunner.class)
public class WriteBioTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void enterLabValuesByHand() {
        Measure.patient("P003");
        Activity glucose = TestApp.open(WriteBio0Act.class, null);
        // Clicking R.id.d2 picks the meal period on the glucose screen, and the stored remarks
        // value of "2" checked below is what that choice must record.
        Measure.click(glucose, R.id.d2);
        // 40 is above the upper bound 33.3 quoted in the toast, so no row with val "40mmol/L" may
        // exist afterwards.
        submit(glucose, "40");
        assertTrue(TestApp.toast("值不合理(有效区间[1.1,33.3])"));
        assertTrue(Measure.rows("bio", "P003", "val", "40mmol/L").isEmpty());
        // 8.2 lies inside [1.1,33.3]. The stored val is the typed text with "mmol/L" appended, and
        // the screen must finish once the save goes through.
        submit(glucose, "8.2");
        assertTrue(Measure.waitFor(glucose::isFinishing));
        List<JsonObject> rows = Measure.rows("bio", "P003", "val", "8.2mmol/L");
        // checkType tells the four screens apart: 29 for glucose, 31 for uric acid, and 30 and 32
        // for the two screens in the loop below.
        assertEquals("29", Measure.str(rows.get(0), "checkType"));
        assertEquals("2", Measure.str(rows.get(0), "remarks"));

        Activity uricAcid = TestApp.open(WriteBio2Act.class, null);
        // 2000 is above 1189, the upper bound for uric acid, while 395 below falls inside
        // [89,1189].
        submit(uricAcid, "2000");
        assertTrue(TestApp.toast("值不合理(有效区间[89,1189])"));
        submit(uricAcid, "395");
        assertTrue(Measure.waitFor(uricAcid::isFinishing));
        assertEquals("31", Measure.str(Measure.rows("bio", "P003", "val", "395μmol/L").get(0), "checkType"));

        // Each entry holds the expected checkType, the typed value and the stored val with its
        // unit, and index i pairs it with screens[i].
        String[][] others = {{"30", "5.9", "5.9mmol/L"}, {"32", "4.8", "4.8mmol/L"}};
        Class<?>[] screens = {WriteBio1Act.class, WriteBio3Act.class};
        for (int i = 0; i < 2; i++) {
            // The cast is unchecked because the array's element type is Class<?>, but both entries
            // are activity classes.
            @SuppressWarnings("unchecked")
            Activity act = TestApp.open((Class<? extends Activity>) screens[i], null);
            submit(act, others[i][1]);
            assertTrue(Measure.waitFor(act::isFinishing));
            assertEquals(others[i][0], Measure.str(Measure.rows("bio", "P003", "val", others[i][2]).get(0), "checkType"));
        }
    }

    /** A future date falls back to the opening moment; the time shown is the time sent. */
    @Test
    public void futureDateShowsTheTimeSent() {
        Measure.patient("P003");
        Activity glucose = TestApp.open(WriteBio0Act.class, null);
        // The time is set to 00:00 first, so that a later change of the date can be compared
        // against a known time.
        Measure.click(glucose, R.id.timeL);
        TimePickerDialog time = (TimePickerDialog) TestApp.dialog();
        time.updateTime(0, 0);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(Measure.waitForText(glucose, R.id.time, "00:00"));
        Measure.click(glucose, R.id.dateL);
        DatePickerDialog date = (DatePickerDialog) TestApp.dialog();
        // A date in 2100 lies in the future, so the asserts compare what is shown with what is
        // sent rather than with the picked date.
        date.updateDate(2100, 0, 1);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets R.id.date and R.id.time update before they are
        // read.
        assertTrue(Measure.waitFor(() -> !date.isShowing()));
        String shown = TestApp.text(glucose, R.id.date) + " " + TestApp.text(glucose, R.id.time);
        submit(glucose, "6.1");
        assertTrue(Measure.waitFor(glucose::isFinishing));
        String sent = Measure.str(Measure.rows("bio", "P003", "val", "6.1mmol/L").get(0), "takeTime");
        // takeTime must start with the shown date and time joined by one space, and the sent value
        // is the failure message.
        assertTrue(sent, sent.startsWith(shown));
    }

    /**
     * Callers check the toast or the finishing state themselves after this returns.
     */
    static void submit(Activity act, String value) {
        TestApp.type(act, R.id.value, value);
        Measure.click(act, R.id.submit);
    }
}
