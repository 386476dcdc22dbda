/*
 * Seeds 25 extra H001 devices so that the hospital's equipment list spans two pages, then opens
 * that list from the main screen's second tab. setUp leaves the list screen open with all 30 rows
 * loaded and shares it with both tests through the two fields. The first test binds E006 by
 * picking a patient from a search list on the device page. The second binds E006 through a scanned
 * troop code and a patient search, then checks an invalid code and a bare serial.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evmelor.doctor.EquAct;
import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.ReviewTroopsEquActActivity;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.XEquFra;
import com.evmelor.doctor.device.DeviceInforAct;
import com.evmelor.doctor.device.UserAct;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.user.zbar.scan.ScanCaptureAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hospital's equipment list, a device's page, and binding a scanned device to a patient found by name, then by phone. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentTest {
	/**
	 * Set in setUp and used by both tests.
	 */
	EquAct list;
	/**
	 * The equipment screen's list view, holding both pages of rows once setUp has waited.
	 */
	ListView rows;

	@Before
	public void setUp() {
		TestApp.login("H001");
		// more devices than one page of A040 holds
		for (int i = 10; i < 35; i++) {
			// Only these six fields are set, matching the properties read back elsewhere by key.
			JsonObject d = new JsonObject();
			d.addProperty("deviceId", "X0" + i);
			d.addProperty("hospitalId", "H001");
			d.addProperty("deviceName", "血压计" + i);
			d.addProperty("deviceType", "HM502B3");
			d.addProperty("devSerial", "SN0000" + i);
			d.addProperty("isPublic", "0");
			TestApp.store().add("equipment", d);
		}
		MainAct main = TestApp.open(MainAct.class, null);
		((RadioButton) main.findViewById(R.id.rb2)).setChecked(true);
		XEquFra tab = TestApp.fragment(main, XEquFra.class);
		tab.getView().findViewById(R.id.shebeiguanli).performClick();
		list = TestApp.next(main, EquAct.class);
		rows = list.findViewById(android.R.id.list);
		// 5 seeded devices of H001 and the 25 added: two pages
		assertTrue(TestApp.waitFor(() -> rows.getAdapter().getCount() == 30));
	}

	@Test
	public void listShowsAllPagesAndOpensADevicePage() {
		int at = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (TestApp.text(TestApp.row(rows, i), R.id.number).equals("设备编号:BP50200006")) at = i;
		// Row 0 is expected to belong to a seeded patient who has an owner, unlike the unassigned
		// device opened below.
		assertEquals("所属居民:刘芳", TestApp.text(TestApp.row(rows, 0), R.id.belonging));
		TestApp.clickRow(rows, at);
		DeviceInforAct page = TestApp.next(list, DeviceInforAct.class);
		assertEquals("设备类型:HM502B3(电子血压计HM-502)", TestApp.text(page, R.id.type));
		assertTrue(TestApp.shows(page, R.id.belonging, "未分配"));

		// bind it to a patient picked from the search list
		UserAct pick = TestApp.open(page, R.id.bind, UserAct.class);
		ListView users = ((PullToRefreshListView) pick.findViewById(R.id.list)).getRefreshableView();
		// Waits for more than two rows past the header views, so the name search runs over a
		// loaded list.
		assertTrue(TestApp.waitFor(() -> users.getAdapter().getCount() > users.getHeaderViewsCount() + 2));
		int p = -1;
		// Only data rows are searched, skipping header and footer views at both ends.
		for (int i = users.getHeaderViewsCount(); i < users.getAdapter().getCount() - users.getFooterViewsCount(); i++)
			if (TestApp.text(TestApp.row(users, i), R.id.tvName).contains("赵丽")) p = i;
		TestApp.clickRow(users, p);
		// Returning from the pick screen to the device page is what makes the new owner show.
		TestApp.back(page, pick);
		assertTrue(TestApp.shows(page, R.id.belonging, "所属居民:赵丽"));
		assertEquals("P003", D.field(D.device("E006"), "patientId"));
	}

	@Test
	public void scannedTroopCodeBindsTheDeviceToAFoundPatient() {
		shadowOf(list).clickMenuItem(R.id.action_scan);
		// A code of the form reviewTroops:<deviceId> leads to the troop screen for that device.
		ScanCaptureAct.setNextCode("reviewTroops:E006");
		ScanCaptureAct scan = TestApp.next(list, ScanCaptureAct.class);
		TestApp.back(list, scan);
		ReviewTroopsEquActActivity troops = TestApp.next(list, ReviewTroopsEquActActivity.class);
		RecyclerView found = troops.findViewById(R.id.patient_list);
		TestApp.type(troops, R.id.patient_et_id, "赵丽");
		assertTrue(TestApp.waitFor(() -> found.getAdapter().getItemCount() == 1));
		// then by phone: the name typed before is not searched with it
		TestApp.type(troops, R.id.patient_et_id, "13900000002");
		assertTrue(TestApp.waitFor(() -> {
			// A RecyclerView has no child views until it is measured and laid out, so each poll
			// lays it out at 480 by 800 before reading child 0.
			found.measure(0, 0);
			found.layout(0, 0, 480, 800);
			return found.getChildCount() == 1 && "ID:P002".equals(TestApp.text(found.getChildAt(0), R.id.item_patient_id));
		}));
		found.getChildAt(0).performClick();
		((AlertDialog) TestApp.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.toast("绑定成功"));
		assertTrue(troops.isFinishing());
		assertEquals("P002", D.field(D.device("E006"), "patientId"));
		// Binding this way also records the doctor, not only the patient.
		assertEquals("D001", D.field(D.device("E006"), "bindDoctorId"));

		// a code of another form
		shadowOf(list).clickMenuItem(R.id.action_scan);
		ScanCaptureAct.setNextCode("HELLO-123");
		scan = TestApp.next(list, ScanCaptureAct.class);
		TestApp.back(list, scan);
		// A code of neither form is echoed after a newline in the toast.
		assertTrue(TestApp.toast("该二维码无效!\nHELLO-123"));

		// a serial with an empty bind number opens that device, and only it
		shadowOf(list).clickMenuItem(R.id.action_scan);
		// The serial is followed by an empty second line.
		ScanCaptureAct.setNextCode("E006\n");
		scan = TestApp.next(list, ScanCaptureAct.class);
		TestApp.back(list, scan);
		// Reads the device extra from the intent most recently started from the list screen.
		assertEquals("E006", TestApp.started(list).getStringExtra("device"));
	}
}
