/*
 * Covers the task area in two tests. TaskDisposeAct is a WebView page of pending tasks.
 * TaskProcessListAct is a list of processed alert tasks filtered by two spinners, with BP, ECG and
 * conversation detail screens. The first test checks the loaded URL's query parameters, fetches
 * the page with H.get and checks which patients it lists. The second sets finish times in the
 * store so the period filter has an old task and a recent one, then works through the spinner
 * selections and opens three rows by task id.
 */
package com.evmelor.doctor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bean.TaskBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.task.TaskBpDetialAct;
import com.evmelor.doctor.task.TaskDisposeAct;
import com.evmelor.doctor.task.TaskEcgDetialAct;
import com.evmelor.doctor.task.TaskNoIndicaAct;
import com.evmelor.doctor.task.TaskProcessListAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The pending-task web page; processed tasks by type and period, and their details. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void pendingTaskPageGetsTheServersListForMeAndMyHospital() throws Exception {
		TaskDisposeAct act = TestApp.open(TaskDisposeAct.class, null);
		String url = shadowOf((WebView) act.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://hlw.example/doctor/jsp/chronic/mobile/mobile_task_list.jsp?"));
		// The hospital_org_id matches the H001 login, and doctor_unit_id must be D001.
		assertTrue(url.contains("doctor_unit_id=D001") && url.contains("hospital_org_id=H001"));
		String page = H.get(url);
		assertTrue(page, page.contains("赵丽 血压告警任务"));
		assertFalse(page.contains("孙伟"));
		// Menu item a must start TaskProcessListAct, which is checked through the class name of
		// the started intent.
		shadowOf(act).clickMenuItem(R.id.a);
		assertEquals(TaskProcessListAct.class.getName(), TestApp.started(act).getComponent().getClassName());
	}

	static int index(ListView l, String taskId) {
		// Matches rows by the adapter item's taskId rather than by position and returns -1 when no
		// row matches.
		for (int i = 0; i < TestApp.rows(l); i++) if (taskId.equals(((TaskBean) l.getAdapter().getItem(i)).taskId)) return i;
		return -1;
	}

	@Test
	public void processedTasksByTypeAndPeriodAndTheirDetails() throws Exception {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// old is the stored AT001 object and is edited in place; recent is a deep copy, so
		// renaming it to AT009 for P003 leaves AT001 unchanged.
		JsonObject old = TestApp.store().find("alertTasks", "taskId", "AT001"), recent = old.deepCopy();
		// The finish times are 20 days ago for AT001 and one hour ago for AT009, so the two differ
		// for the period spinner.
		old.addProperty("finishTime", LocalDateTime.now().minusDays(20).format(f));
		recent.addProperty("taskId", "AT009");
		recent.addProperty("patientId", "P003");
		recent.addProperty("finishTime", LocalDateTime.now().minusHours(1).format(f));
		TestApp.store().add("alertTasks", recent);

		TaskProcessListAct act = TestApp.open(TaskProcessListAct.class, null);
		ListView lv = act.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 4));
		Spinner type = act.findViewById(R.id.type), period = act.findViewById(R.id.status);
		// Type position 3 leaves two rows, period 1 narrows them to the single 赵丽 row, and period
		// 2 brings back both.
		type.setSelection(3);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 2));
		period.setSelection(1);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 1));
		assertEquals("赵丽", TestApp.text(TestApp.row(lv, 0), R.id.tvName));
		period.setSelection(2);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 2));
		// Both spinners are reset so that all four rows are back before index() looks up rows by
		// id.
		type.setSelection(0);
		period.setSelection(0);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(lv) == 4));

		TestApp.clickRow(lv, index(lv, "AT001"));
		TaskBpDetialAct bp = TestApp.next(act, TaskBpDetialAct.class);
		assertTrue(TestApp.shows(bp, R.id.shr, "168"));
		assertEquals("140", TestApp.text(bp, R.id.shr_yu));

		TestApp.clickRow(lv, index(lv, "AT002"));
		TaskEcgDetialAct ecg = TestApp.next(act, TaskEcgDetialAct.class);
		assertTrue(TestApp.shows(ecg, R.id.hr, "96"));
		ecg.findViewById(R.id.typeDownlod).performClick();
		TestApp.confirm();
		assertTrue(H.toast("已保存到"));
		// The toast text after "已保存到" is the saved file's path.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
		assertEquals("ECG file AT002: sinus rhythm, occasional PAC", Files.readString(saved.toPath()));

		TestApp.clickRow(lv, index(lv, "AT003"));
		TaskNoIndicaAct talk = TestApp.next(act, TaskNoIndicaAct.class);
		ListView msgs = talk.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(msgs) == 2));
		assertEquals("今天好多了", TestApp.text(TestApp.row(msgs, 1), R.id.tvThis));
		// The other side's message is shown with its time in brackets on a second line.
		assertTrue(TestApp.text(TestApp.row(msgs, 0), R.id.tvThat).startsWith("先减半剂量,明天来复查\n[2026-12-13 09:00:00]"));
	}
}
