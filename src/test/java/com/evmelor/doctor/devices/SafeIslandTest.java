/*
 * Opens a watch's safe island screen and checks that switching the island on is refused while no
 * centre is set. It then sets a centre by a searched place and a radius by dragging the bar, and
 * switches the island on. The screen is reopened to see all three kept, then the island is
 * switched off. The store row fetched once is checked again after each later step.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.PositionLocationAct;
import com.evmelor.doctor.user.UMainAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A watch's safe island switched, placed by a searched place and a radius, and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SafeIslandTest {
	/** Drags the bar's thumb to the given step, as a finger does. */
	static void drag(SeekBar bar, int step) {
		// The view is laid out 1000 pixels wide because an unmeasured bar has zero width and no
		// position to touch.
		bar.measure(0, 0);
		bar.layout(0, 0, 1000, 60);
		// Maps a step to an x inside the padding. For example, with no padding and a max of 10,
		// step 5 lands at x = 500.
		float x = bar.getPaddingLeft() + (1000 - bar.getPaddingLeft() - bar.getPaddingRight()) * step / (float) bar.getMax();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same x, 50 ms apart, act as a tap at that point of the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0));
	}

	@Test
	public void safeIslandIsSwitchedPlacedAndShownAgain() {
		TestApp.login("H001");
		TestApp.choose("P001");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 70));
		PositionLocationAct map = D.setting(home, 0, "安全岛", PositionLocationAct.class);
		assertTrue(TestApp.shows(map, R.id.address, "安全岛中心:--"));
		CheckBox on = map.findViewById(R.id.checkbox);
		// nothing to switch on yet: the server refuses and the switch goes back
		on.performClick();
		assertTrue(TestApp.toast("请先设置安全岛"));
		assertFalse(on.isChecked());

		map.findViewById(R.id.button).performClick();
		TestApp.type(map, R.id.safeCenter, "天安门");
		// Step 5 is expected to give a radius of 2500, as the following assertions check.
		drag(map.findViewById(R.id.seekBar), 5);
		map.findViewById(R.id.confirm).performClick();
		assertTrue(TestApp.shows(map, R.id.address, "安全岛中心:天安门"));
		assertEquals("安全岛半径：2500.0", TestApp.text(map, R.id.rudis));
		JsonObject island = TestApp.store().find("safeIslands", "deviceNo", "BG00000001");
		assertEquals("2500", D.field(island, "safeIslandVerifyRadius"));
		// The latitude comes from the place search, not from anything typed.
		assertEquals("39.903182", D.field(island, "safeIslandLatitude"));
		on.performClick();
		assertTrue(TestApp.toast("设置成功"));
		assertEquals("1", D.field(island, "settingSafeIslandFlag"));

		map.finish();
		map = D.setting(home, 0, "安全岛", PositionLocationAct.class);
		assertTrue(TestApp.shows(map, R.id.address, "安全岛中心:天安门"));
		on = map.findViewById(R.id.checkbox);
		assertTrue(on.isChecked());
		on.performClick();
		// Switching off is polled because the store update arrives after the click.
		assertTrue(TestApp.waitFor(() -> "0".equals(D.field(island, "settingSafeIslandFlag"))));
	}
}
