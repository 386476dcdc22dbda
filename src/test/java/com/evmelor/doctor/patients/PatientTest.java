/*
 * Robolectric tests of a doctor's view of one patient, each run after logging in as H001. One test
 * goes from the main patient list into a patient home and checks its status labels, the ring
 * values read by reflection and the ECG card. Another edits each base-info field through its own
 * editor screen via P.edit, then reopens the info screen to confirm both the shown values and the
 * stored patient JSON. The last delivers a camera result for the head photo and changes the phone
 * number using an SMS code read back from TestApp's store.
 */
package com.evmelor.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.UserSelectFra;
import com.evmelor.doctor.user.EditInfoBirthdayAct;
import com.evmelor.doctor.user.SelectRegionAct;
import com.evmelor.doctor.user.UMainAct;
import com.evmelor.doctor.user.UpdatePhoneAct;
import com.evmelor.doctor.user.UserInfoAct;
import com.evmelor.doctor.user.life.EditDaesTypeAct;
import com.evmelor.doctor.user.life.EditPatientCheckAct;
import com.evmelor.doctor.user.life.EditPatientEditTextAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.view.RingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The patient's home, editing the base info, the photo and the phone. */
@RunWith(RobolectricTestRunner.class)
public class PatientTest {
	/**
	 * Runs before every test, so each one starts logged in as H001.
	 */
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void patientHomeShowsFiguresRingsAndEcgCard() throws Exception {
		// Ticking rb1 switches the main screen to the patient list fragment, whose pull-to-refresh
		// list is searched next.
		MainAct main = TestApp.open(MainAct.class, null);
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		UserSelectFra fra = TestApp.fragment(main, UserSelectFra.class);
		ListView rows = ((PullToRefreshListView) fra.getView().findViewById(R.id.list)).getRefreshableView();
		// Data rows start after the header views, so first is the position of the first patient
		// row; the wait needs more than two rows beyond it, and that row must show the expected
		// name.
		int first = rows.getHeaderViewsCount();
		assertTrue(TestApp.waitFor(() -> TestApp.rows(rows) > first + 2 && "刘芳".equals(TestApp.text(TestApp.row(rows, first), R.id.tvName))));
		TestApp.clickRow(rows, first);
		UMainAct home = TestApp.next(main, UMainAct.class);
		// The age extra passed to the home screen must equal the whole years from the fixed birth
		// date to today, so the check holds whenever the test runs.
		assertEquals(java.time.Period.between(java.time.LocalDate.of(1956, 2, 14), java.time.LocalDate.now()).getYears(), home.getIntent().getIntExtra("age", 0));
		assertTrue(TestApp.texts(home).contains("刘芳"));
		assertTrue(TestApp.shows(home, R.id.u0, "正常"));
		assertEquals("无", TestApp.text(home, R.id.u1));
		assertEquals("常规管理", TestApp.text(home, R.id.u2));
		assertEquals("--", TestApp.text(home, R.id.u3));
		// RingView keeps its segment values in a private int array, so the test reads it through
		// reflection after setAccessible.
		Field values = RingView.class.getDeclaredField("values");
		values.setAccessible(true);
		RingView sugar = home.findViewById(R.id.bio0);
		// The sugar ring is read only once bbb0 is visible, by which point the readings have
		// loaded; its three segments must add up to 5.
		assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.bbb0).getVisibility() == View.VISIBLE));
		int[] v = (int[]) values.get(sugar);
		assertEquals(5, v[0] + v[1] + v[2]);
		assertTrue(TestApp.waitFor(() -> home.findViewById(R.id.ecg).getVisibility() == View.VISIBLE));
		// Only the time-of-day suffix is compared, so the date part of the ECG time is not pinned.
		assertTrue(TestApp.text(home, R.id.ecg_time).endsWith("10:20:00"));
		// The chart container must end up holding exactly one child view.
		assertTrue(TestApp.waitFor(() -> ((android.view.ViewGroup) home.findViewById(R.id.chart)).getChildCount() == 1));
	}

	@Test
	public void editBaseInfoAndReload() {
		// Selects P002 as the current patient; the age extra is passed directly rather than coming
		// from the list.
		TestApp.choose("P002");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 77));
		shadowOf(home).clickMenuItem(R.id.action_info);
		UserInfoAct info = TestApp.next(home, UserInfoAct.class);
		assertTrue(TestApp.shows(info, R.id.name, "陈建国"));
		assertEquals("糖尿病,高血压", TestApp.text(info, R.id.dieastype));
		// Each P.edit call opens one field's editor, fills it and expects the field to show the
		// given text afterwards; the height and weight editors get bare numbers, and the info
		// screen adds the units.
		P.edit(info, R.id.name, EditPatientEditTextAct.class, e -> TestApp.type(e, R.id.name, "陈建民"), "陈建民");
		P.edit(info, R.id.hight, EditPatientEditTextAct.class, e -> TestApp.type(e, R.id.name, "172"), "172cm");
		P.edit(info, R.id.weight, EditPatientEditTextAct.class, e -> TestApp.type(e, R.id.name, "70.5"), "70.5kg");
		P.edit(info, R.id.birthday, EditInfoBirthdayAct.class, e -> {
			e.findViewById(R.id.birthday).performClick();
			DatePickerDialog d = (DatePickerDialog) TestApp.dialog();
			// DatePicker months are zero-based, so month 9 is October and the field must read
			// 1949-10-01.
			d.updateDate(1949, 9, 1);
			d.getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertTrue(TestApp.shows(e, R.id.birthday, "1949-10-01"));
		}, "1949-10-01");
		P.edit(info, R.id.address, EditInfoBirthdayAct.class, e -> {
			// The address row opens the same editor class, whose birthday view launches the region
			// picker; picking row 0 loads a sublist of three areas, and row 1 of that sublist is
			// chosen.
			SelectRegionAct region = TestApp.open(e, R.id.birthday, SelectRegionAct.class);
			ListView areas = region.findViewById(android.R.id.list);
			TestApp.clickRow(areas, 0);
			assertTrue(TestApp.waitFor(() -> TestApp.rows(areas) == 3));
			TestApp.clickRow(areas, 1);
			TestApp.back(e, region);
		}, "景山街道");
		P.edit(info, R.id.sex, EditPatientCheckAct.class, e -> ((RadioButton) e.findViewById(R.id.rb2)).setChecked(true), "女");
		// Unticking b2 and ticking b3 changes both the disease text shown and the stored
		// diseaseType flags.
		P.edit(info, R.id.dieastype, EditDaesTypeAct.class, e -> {
			((CheckBox) e.findViewById(R.id.b2)).setChecked(false);
			((CheckBox) e.findViewById(R.id.b3)).setChecked(true);
		}, "脑卒中,高血压");

		// A fresh UserInfoAct reloads from the store, which proves the edits were saved and not
		// only shown.
		UserInfoAct again = TestApp.open(UserInfoAct.class, null);
		assertTrue(TestApp.shows(again, R.id.dieastype, "脑卒中,高血压"));
		assertEquals("陈建民", TestApp.text(again, R.id.name));
		assertEquals("172cm", TestApp.text(again, R.id.hight));
		assertEquals("70.5kg", TestApp.text(again, R.id.weight));
		assertEquals("1949-10-01", TestApp.text(again, R.id.birthday));
		assertEquals("景山街道", TestApp.text(again, R.id.address));
		// The region editor opens on the stored region.
		assertEquals("景山街道", TestApp.text(TestApp.open(again, R.id.address, EditInfoBirthdayAct.class), R.id.birthday));
		assertEquals("女", TestApp.text(again, R.id.sex));
		// The stored patient JSON holds the codes behind the displayed region and diseases.
		assertEquals("110101002", P.patient("P002").get("areaId").getAsString());
		assertEquals("1010000000000000", P.patient("P002").get("diseaseType").getAsString());
	}

	@Test
	public void changePhotoAndPhone() throws Exception {
		TestApp.choose("P003");
		UserInfoAct info = TestApp.open(UserInfoAct.class, null);
		assertTrue(TestApp.shows(info, R.id.phone, "13900000003"));
		info.findViewById(R.id.headphotp).performClick();
		// The photo button opens a popup menu, fetched as the application's latest popup window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names the output file; an 80 by 80 PNG is written there before the
		// result is delivered, so the screen has an image to read.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The upload counts as done when the patient gains a headPhoto entry, and that URL's path
		// must exist among the store's files.
		assertTrue(TestApp.waitFor(() -> P.patient("P003").has("headPhoto")));
		String url = P.patient("P003").get("headPhoto").getAsString();
		assertTrue(url, TestApp.store().files().containsKey(Uri.parse(url).getPath()));

		UpdatePhoneAct phone = TestApp.open(info, R.id.phone, UpdatePhoneAct.class);
		TestApp.type(phone, R.id.evText, "13988887777");
		phone.findViewById(R.id.code).performClick();
		// The verification code is not known in advance; once the code request is handled, it is
		// read back from the store under sms: plus the new number.
		assertTrue(TestApp.waitFor(() -> TestApp.store().values().containsKey("sms:13988887777")));
		TestApp.type(phone, R.id.get_code, TestApp.store().values().get("sms:13988887777"));
		phone.findViewById(R.id.btnNext).performClick();
		TestApp.back(info, phone);
		assertTrue(TestApp.shows(info, R.id.phone, "13988887777"));
		// The new number must appear on the info screen and be saved as mobileNo.
		assertEquals("13988887777", P.patient("P003").get("mobileNo").getAsString());
	}
}
