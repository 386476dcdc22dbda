/*
 * Drives the patient home's menu through adding a device by a scanned code and then unbinding it
 * from the bound-device list. Each step is checked on screen and in the store's equipment row for
 * E006. That row carries the patient's id after binding and has none after unbinding.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.device.AdmeaDeviceAct;
import com.evmelor.doctor.user.DeviceBindListAct;
import com.evmelor.doctor.user.UMainAct;
import com.user.zbar.scan.ScanCaptureAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned device added to the current patient, seen among the bound devices, unbound. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
	@Test
	public void scanAddsDeviceThenListUnbindsIt() {
		TestApp.login("H001");
		TestApp.choose("P002");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 77));
		shadowOf(home).clickMenuItem(R.id.action_equ);
		AdmeaDeviceAct add = TestApp.next(home, AdmeaDeviceAct.class);
		// The code is queued before the scan screen starts, and its first line is the serial that
		// the add screen then shows.
		ScanCaptureAct.setNextCode("BP50200006\n8842");
		ScanCaptureAct scan = TestApp.next(add, ScanCaptureAct.class);
		TestApp.back(add, scan);
		assertTrue(TestApp.shows(add, R.id.deviceSerial, "BP50200006"));
		add.findViewById(R.id.bind).performClick();
		assertTrue(TestApp.toast("绑定成功"));
		assertTrue(add.isFinishing());
		assertEquals("P002", D.field(D.device("E006"), "patientId"));

		shadowOf(home).clickMenuItem(R.id.action_equ_list);
		DeviceBindListAct bound = TestApp.next(home, DeviceBindListAct.class);
		ListView rows = bound.findViewById(android.R.id.list);
		// The count is polled because the rows arrive only after the list screen opens.
		assertTrue(TestApp.waitFor(() -> rows.getAdapter().getCount() == 1));
		assertEquals("设备序列号:BP50200006", TestApp.text(TestApp.row(rows, 0), R.id.deviceSerial));
		TestApp.row(rows, 0).findViewById(R.id.btnUnBind).performClick();
		// Unbinding goes through a confirmation dialog, which is accepted here before the toast is
		// looked for.
		TestApp.confirm();
		assertTrue(TestApp.toast("解绑成功"));
		assertTrue(TestApp.waitFor(() -> rows.getAdapter().getCount() == 0));
		// D.field returns null when the row has no patientId or the row itself is missing.
		assertNull(D.field(D.device("E006"), "patientId"));
	}
}
