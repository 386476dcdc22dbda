/*
 * Sets a 24-hour blood-pressure device's measuring window and interval, then its two daily
 * reminders. The results are checked on the config screen, in the store's settings row for the
 * device, and again after the screen is reopened. The window text is matched as a regex because
 * the pickers leave the seconds unchanged.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.device.DeviceConfigAct;
import com.evmelor.doctor.device.PresureRemindAct;
import com.evmelor.doctor.device.PresureSetAct;
import com.evmelor.doctor.user.UMainAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/** A 24-hour blood-pressure device's measuring schedule and reminders. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetTest {
	/**
	 * Sets whichever time picker is currently shown to h:m and confirms it. It must therefore
	 * follow the tap that opens that picker.
	 */
	static void time(int h, int m) {
		TimePickerDialog d = (TimePickerDialog) TestApp.dialog();
		d.updateTime(h, m);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scheduleAndRemindersAreSavedAndShownAgain() {
		TestApp.login("H001");
		TestApp.choose("P001");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 70));
		DeviceConfigAct config = D.setting(home, 1, "参数配置", DeviceConfigAct.class);
		assertTrue(TestApp.shows(config, R.id.bp24, "动态血压:未开启"));

		PresureSetAct set = TestApp.open(config, R.id.bp24, PresureSetAct.class);
		set.findViewById(R.id.check).performClick();
		// Using a year ahead of today keeps the start date in the future whenever the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		set.findViewById(R.id.start_date).performClick();
		DatePickerDialog date = (DatePickerDialog) TestApp.dialog();
		// DatePickerDialog months are zero-based, so 2 is March, which is why the expected text
		// below shows 03.
		date.updateDate(year, 2, 15);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		set.findViewById(R.id.start_time).performClick();
		time(22, 0);
		set.findViewById(R.id.end_time).performClick();
		// The end time of 06:30 falls before the 22:00 start, so the expected text places it on
		// the next day, the 16th.
		time(6, 30);
		set.findViewById(R.id.pres_conf).performClick();
		((WheelView) set.findViewById(R.id.first)).setCurrentItem(11, true);
		// The interval wheel's item 11 is expected to read 60 minutes.
		assertEquals("60", TestApp.text(set, R.id.pres_conf));
		TestApp.save(set);
		assertTrue(TestApp.toast("成功"));
		// the pickers set hours and minutes; the seconds stay as they were
		String shown = "动态血压:" + year + "-03-15 22:00:\\d\\d 至 " + year + "-03-16 06:30:\\d\\d,每60分钟";
		assertTrue(TestApp.waitFor(() -> TestApp.text(config, R.id.bp24).matches(shown)));

		PresureRemindAct remind = TestApp.open(config, R.id.bpRemind, PresureRemindAct.class);
		remind.findViewById(R.id.check).performClick();
		remind.findViewById(R.id.first_pre).performClick();
		time(8, 30);
		remind.findViewById(R.id.second_pre).performClick();
		time(20, 0);
		TestApp.save(remind);
		assertTrue(TestApp.shows(config, R.id.bpRemind, "测压提醒:08:30 20:00"));
		// The settings row is looked up by the device's number, not by its id.
		JsonObject saved = TestApp.store().find("deviceSettings", "deviceNo", "BP11300004");
		assertEquals("1", D.field(saved, "bp24Flag"));
		assertEquals("60", D.field(saved, "interval"));

		// the next load of the device shows them
		config.finish();
		// The config screen was finished first, so this reopening through the list loads the saved
		// values afresh.
		DeviceConfigAct again = D.setting(home, 1, "参数配置", DeviceConfigAct.class);
		assertTrue(TestApp.waitFor(() -> TestApp.text(again, R.id.bp24).matches(shown)));
		set = TestApp.open(again, R.id.bp24, PresureSetAct.class);
		// Only the hours and minutes are fixed, so only the prefix is compared.
		assertTrue(TestApp.text(set, R.id.start_time).startsWith("22:00:"));
		assertEquals("60", TestApp.text(set, R.id.pres_conf));
	}
}
