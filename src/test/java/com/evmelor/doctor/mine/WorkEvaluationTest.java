/*
 * Opens JobEvaluationAct for hospital H001 and checks its three views in turn: the month's work
 * bar chart, the resident overview pie label and the device counts. Expected values are either
 * fixed numbers or counts taken from the store filtered to H001, so a change to the seeded data
 * moves the expectations.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.jobeva.JobEvaluationAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** My work figures (bar chart), the residents' overview (pie) and the device counts of my hospital. */
@RunWith(RobolectricTestRunner.class)
public class WorkEvaluationTest {
	@Test
	public void showsFiguresOverviewAndDevices() {
		TestApp.login("H001");
		JobEvaluationAct act = TestApp.open(JobEvaluationAct.class, null);
		// Calendar.MONTH counts from 0, so 1 is added to match the month in the title.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// The chart view exists only once the figures have loaded, so its id is missing until
		// then.
		assertTrue(TestApp.waitFor(() -> act.findViewById(R.id.chart1) != null));
		assertEquals(month + "月份工作统计", TestApp.text(act, R.id.tvName));
		View bar = act.findViewById(R.id.chart1);
		// the bars: follow-ups, first and repeat diagnoses, checks, remote and task analyses of D001 in H001
		assertTrue(TestApp.waitFor(() -> Arrays.equals(new int[] { 9, 7, 5, 12, 3, 4 }, series(bar))));

		List<JsonObject> ps = TestApp.store().filter("patients", o -> "H001".equals(o.get("hospitalId").getAsString()));
		// Patients whose diseaseType starts with "1" count as hypertension, and the label gives
		// their share to one decimal, e.g. 2 of 3 gives "66.7%".
		long high = ps.stream().filter(o -> o.get("diseaseType").getAsString().startsWith("1")).count();
		act.findViewById(R.id.tvOverview).performClick();
		String label = "高血压  " + String.format("%.1f%%", high * 100.0 / ps.size());
		assertTrue(TestApp.waitFor(() -> act.findViewById(R.id.t0) != null && label.equals(TestApp.text(act, R.id.t0))));

		List<JsonObject> equ = TestApp.store().filter("equipment", o -> "H001".equals(o.get("hospitalId").getAsString()));
		// A device counts as allocated when it has a non-empty patientId, while the stock figure
		// counts all of the hospital's devices.
		long used = equ.stream().filter(o -> o.has("patientId") && !o.get("patientId").getAsString().isEmpty()).count();
		act.findViewById(R.id.tvDevice).performClick();
		assertTrue(TestApp.waitFor(() -> act.findViewById(R.id.all) != null
				&& ("库存:" + equ.size()).equals(TestApp.text(act, R.id.all))));
		assertEquals("已分配:" + used, TestApp.text(act, R.id.user));
		// At least one child view must be drawn into the barChart layout.
		assertTrue(((LinearLayout) act.findViewById(R.id.barChart)).getChildCount() > 0);
	}

	/** The series the bar chart draws. */
	static int[] series(View bar) {
		// Reads the private int[] field xValues declared on the chart's own class by reflection.
		// Fields of superclasses are not searched, and a missing field fails the test with an
		// AssertionError.
		try {
			Field f = bar.getClass().getDeclaredField("xValues");
			f.setAccessible(true);
			return (int[]) f.get(bar);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
