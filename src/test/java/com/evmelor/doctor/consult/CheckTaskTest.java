/*
 * Drives the outpatient check-task screens end to end under Robolectric and checks both what they
 * show and the "checkTasks" records in the test store. The one test works through these steps in
 * order: it filters TaskListAct by status and deletes a task, plans a check through AddTaskAct and
 * its pickers, starts that check on a device in TaskInforAct, and stops it in TaskResultAct. It
 * then orders a check to run now, which must pass a temperature check first. Every step shares one
 * list activity and one store, so each row count depends on the steps before it. result() answers
 * a picker for the activity that launched it, and tasks() reads the store directly to confirm each
 * status change.
 */
package com.evmelor.doctor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.menzhen.AddTaskAct;
import com.evmelor.doctor.menzhen.CheckItemAct;
import com.evmelor.doctor.menzhen.DeviceAct;
import com.evmelor.doctor.menzhen.TaskInforAct;
import com.evmelor.doctor.menzhen.TaskListAct;
import com.evmelor.doctor.menzhen.TaskResultAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Outpatient check tasks by status; a planned order started and stopped; an order now; deleting my own. */
@RunWith(RobolectricTestRunner.class)
public class CheckTaskTest {
	@Before
	public void setUp() {
		// The seeded row counts asserted below assume this login.
		TestApp.login("H001");
	}

	/** Runs the picker screen the activity asked for (or answers for it) and hands its result back. */
	static void result(Activity to, Intent data) {
		// Takes the next launch-for-result the shadow recorded, so it must follow the click that
		// opened the picker; with none pending, req is null and the next line throws
		// NullPointerException.
		ShadowActivity.IntentForResult req = shadowOf(to).getNextStartedActivityForResult();
		// Hands RESULT_OK and data straight back to the caller, so the picker activity itself
		// never runs.
		shadowOf(to).receiveResult(req.intent, Activity.RESULT_OK, data);
	}

	static List<JsonObject> tasks(String patientId, String status) {
		// Filters on patient and status; the "CK1" prefix on checkItemId keeps seeded items such
		// as CK001 out. The statuses used below are "0" once planned, "1" once started and "2"
		// once stopped.
		return TestApp.store().filter("checkTasks", o -> patientId.equals(o.get("patientId").getAsString()) && status.equals(o.get("status").getAsString())
				&& o.get("checkItemId").getAsString().startsWith("CK1"));
	}

	@Test
	public void byStatusPlanStartStopOrderNowAndDeleteMine() {
		ActivityController<TaskListAct> ctl = Robolectric.buildActivity(TaskListAct.class).setup();
		TaskListAct list = ctl.get();
		ListView lv = list.findViewById(R.id.listView);
		// There are four tasks before filtering, and the not_execute filter leaves two of them.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 4));
		((RadioButton) list.findViewById(R.id.not_execute)).setChecked(true);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 2));
		assertEquals("刘芳", TestApp.text(TestApp.row(lv, 0), R.id.txtName));
		assertEquals("未执行", TestApp.text(TestApp.row(lv, 0), R.id.txtExeState));

		// Clicking the first row's time field and confirming the dialog deletes that task, which
		// leaves one row and removes CK001 from the store.
		TestApp.row(lv, 0).findViewById(R.id.txtTime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 1));
		assertNull(TestApp.store().find("checkTasks", "checkItemId", "CK001"));

		shadowOf(list).clickMenuItem(R.id.menu_check_scheduling);
		AddTaskAct plan = TestApp.next(list, AddTaskAct.class);
		plan.findViewById(R.id.txtPatientItem).performClick();
		// The patient picker is answered directly with its id and name extras.
		result(plan, new Intent().putExtra("id", "P002").putExtra("name", "陈建国"));
		// The check item is chosen through the real CheckItemAct instead of result(), so its
		// checkbox, save and back steps are exercised too.
		CheckItemAct items = TestApp.open(plan, R.id.txtCheckItem, CheckItemAct.class);
		CheckBox bp = items.findViewById(R.id.cb2);
		assertTrue(TestApp.waitFor(bp::isShown));
		assertEquals("动态血压", bp.getText().toString());
		bp.setChecked(true);
		TestApp.save(items);
		TestApp.back(plan, items);
		plan.findViewById(R.id.btnOK).performClick();
		assertTrue(TestApp.waitFor(plan::isFinishing));
		// Planning adds exactly one P002 task with status "0".
		assertEquals(1, tasks("P002", "0").size());

		// Pausing and resuming reloads the list, which is back to two rows with the new task
		// first.
		ctl.pause().resume();
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 2 && "陈建国".equals(TestApp.text(TestApp.row(lv, 0), R.id.txtName))));
		TestApp.clickRow(lv, 0);
		TaskInforAct info = TestApp.next(list, TaskInforAct.class);
		assertEquals("开始", TestApp.text(info, R.id.btnStart));
		DeviceAct devices = TestApp.open(info, R.id.txtDevice, DeviceAct.class);
		ListView dl = devices.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(dl) == 1));
		TestApp.clickRow(dl, 0);
		TestApp.back(info, devices);
		// The only device row fills the device field with a "TE8000Y(" prefix.
		assertTrue(TestApp.text(info, R.id.txtDevice).startsWith("TE8000Y("));
		info.findViewById(R.id.btnStart).performClick();
		assertTrue(TestApp.shows(info, R.id.btnStart, "停止"));
		JsonObject started = tasks("P002", "1").get(0);
		assertEquals("E002", started.get("deviceId").getAsString());

		// While the task runs, btnStart now opens TaskResultAct to stop it.
		TaskResultAct stop = TestApp.open(info, R.id.btnStart, TaskResultAct.class);
		assertEquals("陈建国", TestApp.text(stop, R.id.txtPatient));
		stop.findViewById(R.id.btnOk).performClick();
		assertTrue(TestApp.waitFor(stop::isFinishing));
		assertEquals("2", started.get("status").getAsString());

		// For the order-now path, both the patient and the check item come through result(); the
		// item key becomes the task's checkType.
		shadowOf(list).clickMenuItem(R.id.menu_check_now);
		AddTaskAct now = TestApp.next(list, AddTaskAct.class);
		now.findViewById(R.id.txtPatientItem).performClick();
		result(now, new Intent().putExtra("id", "P001").putExtra("name", "刘芳"));
		now.findViewById(R.id.txtCheckItem).performClick();
		result(now, new Intent().putExtra("key", "ECG00010000003").putExtra("value", "常规心电图"));
		// A temperature of 50 is rejected with the toast naming the allowed range of 35 to 45 °C,
		// and 36.5 is then accepted.
		TestApp.type(now, R.id.txtRemarkTW, "50");
		now.findViewById(R.id.btnOK).performClick();
		assertTrue(TestApp.toast("体温不能输入超过45°C或小于35°C！"));
		TestApp.type(now, R.id.txtRemarkTW, "36.5");
		now.findViewById(R.id.btnOK).performClick();
		assertTrue(TestApp.waitFor(now::isFinishing));
		// Once accepted, AddTaskAct finishes and opens TaskInforAct for a task that is already
		// running, with status "1" in the store.
		TaskInforAct running = TestApp.next(now, TaskInforAct.class);
		assertEquals("执行中", TestApp.text(running, R.id.txtExeState));
		assertEquals("ECG00010000003", tasks("P001", "1").get(0).get("checkType").getAsString());
	}
}
