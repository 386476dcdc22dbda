/*
 * Changes a patient's blood-pressure limits and heart-rate range on wheel menus and saves each.
 * The screens are then reopened from the home menu to see the new values. The blood-pressure
 * limits are also checked in the store row keyed by the patient's number.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.BloodRateAct;
import com.evmelor.doctor.user.HeartRateAct;
import com.evmelor.doctor.user.UMainAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

/** The patient's blood-pressure and heart-rate alarm thresholds set on the wheels and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ThresholdTest {
	/** Turns the lower and upper wheels of the shown menu to the given values. */
	static void wheels(Activity a, int low, int high) {
		((WheelView) a.findViewById(R.id.second)).setCurrentItem(high, true);
		((WheelView) a.findViewById(R.id.first)).setCurrentItem(low, true);
	}

	@Test
	public void thresholdsAreSetOnTheWheelsAndShownAgain() {
		TestApp.login("H001");
		TestApp.choose("P002");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 77));
		shadowOf(home).clickMenuItem(R.id.action_bp);
		BloodRateAct bp = TestApp.next(home, BloodRateAct.class);
		assertTrue(TestApp.shows(bp, R.id.shr, "90-140mmHg"));
		// Each tap opens one pair of wheels: shrs the systolic pair and dias the diastolic pair.
		// Each wheels call then turns the pair currently shown.
		bp.findViewById(R.id.shrs).performClick();
		wheels(bp, 100, 150);
		bp.findViewById(R.id.dias).performClick();
		wheels(bp, 65, 95);
		// Only the systolic range is checked before saving, and the diastolic range only after
		// reopening.
		assertEquals("100-150mmHg", TestApp.text(bp, R.id.shr));
		TestApp.save(bp);
		assertTrue(TestApp.toast("修改成功"));
		// A successful save closes the screen, so the next menu click opens a new one.
		assertTrue(bp.isFinishing());
		JsonObject saved = TestApp.store().find("bpThresholds", "userNo", "P002");
		// The stored values match the wheel values 150 and 65 chosen above.
		assertEquals("150", D.field(saved, "sbpUpperLimit"));
		assertEquals("65", D.field(saved, "dbpLowerLimit"));
		shadowOf(home).clickMenuItem(R.id.action_bp);
		bp = TestApp.next(home, BloodRateAct.class);
		// The reopened screen shows stored values, not the defaults seen at the first opening.
		assertTrue(TestApp.shows(bp, R.id.shr, "100-150mmHg"));
		assertTrue(TestApp.shows(bp, R.id.dia, "65-95mmHg"));

		shadowOf(home).clickMenuItem(R.id.action_ecg);
		HeartRateAct hr = TestApp.next(home, HeartRateAct.class);
		assertTrue(TestApp.shows(hr, R.id.hear_range, "60-100bpm"));
		// The heart-rate range uses the same wheel ids, so the same helper sets it.
		hr.findViewById(R.id.sethear_range).performClick();
		wheels(hr, 55, 110);
		TestApp.save(hr);
		assertTrue(TestApp.toast("修改成功"));
		shadowOf(home).clickMenuItem(R.id.action_ecg);
		hr = TestApp.next(home, HeartRateAct.class);
		// Reopening shows the saved range of 55 to 110.
		assertTrue(TestApp.shows(hr, R.id.hear_range, "55-110bpm"));
	}
}
