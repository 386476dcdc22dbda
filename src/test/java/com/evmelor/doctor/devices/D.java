package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.DeviceBindListAct;
import com.evmelor.doctor.user.UMainAct;
import com.google.gson.JsonObject;

/** The devices tests' store rows, and a bound device's screen. */
final class D {
	/** Opens P001's three bound devices from the home's menu and taps the row's button, which shows the label, to open the device's screen. */
	static <T extends Activity> T setting(UMainAct home, int row, String label, Class<T> c) {
		shadowOf(home).clickMenuItem(R.id.action_equ_list);
		DeviceBindListAct bound = TestApp.next(home, DeviceBindListAct.class);
		ListView rows = bound.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> rows.getAdapter().getCount() == 3));
		assertEquals(label, TestApp.text(TestApp.row(rows, row), R.id.weilan));
		TestApp.row(rows, row).findViewById(R.id.weilan).performClick();
		return TestApp.next(bound, c);
	}

	static JsonObject device(String id) {
		return TestApp.store().find("equipment", "deviceId", id);
	}

	static String field(JsonObject o, String key) {
		return o == null || !o.has(key) ? null : o.get(key).getAsString();
	}
}
