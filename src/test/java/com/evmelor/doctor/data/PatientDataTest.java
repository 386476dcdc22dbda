/*
 * Exercises UHomeAct's patient data pages and the lists and details they open, for seeded patient
 * P001 and, in one test, P003. The tests use the shared Store directly to add readings and to
 * confirm deletions. page() finds the pager fragments by the tag FragmentPagerAdapter gives them:
 * page 0 is blood pressure, 1 is ECG and 2 is lab values. Added readings are timed from today
 * through now() or LocalDateTime.now(), so they fall inside the current week and show first.
 * Long-press deletes call the list's own long-click listener and then confirm().
 */
package com.evmelor.doctor.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.data.BigChartAct;
import com.evmelor.doctor.user.data.Bio0ListAct;
import com.evmelor.doctor.user.data.Bio4ListAct;
import com.evmelor.doctor.user.data.BioListAct;
import com.evmelor.doctor.user.data.EcgDetailsAct;
import com.evmelor.doctor.user.data.QlabsDetailAct;
import com.evmelor.doctor.user.data.UHomeAct;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.view.RingView;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.Store;

/** Patient data: blood pressure, lab values, coagulation and ECG of the seeded patient P001. */
@RunWith(RobolectricTestRunner.class)
public class PatientDataTest {
	/**
	 * Set in setUp from TestApp.store(); it is the same store the screens read.
	 */
	Store store;

	@Before
	public void setUp() {
		TestApp.login("H001");
		store = TestApp.store();
		TestApp.choose("P001");
	}

	/** UHomeAct as UMainAct opens it, on page i. */
	static Fragment page(UHomeAct act, int i) {
		// "android:switcher:" + pager id + ":" + position is the tag FragmentPagerAdapter uses;
		// the result is null when that page has not been created.
		return act.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	static ListView list(View root) {
		return root.findViewById(android.R.id.list);
	}

	static String now(int days, String time) {
		// Gives the ISO date days from today, a space and then time; for example, now(-1,
		// "10:20:00") is yesterday at 10:20.
		return LocalDate.now().plusDays(days) + " " + time;
	}

	static JsonObject reading(String... kv) {
		JsonObject o = new JsonObject();
		// Reads kv as key, value pairs, all stored as strings; an odd count throws on the last
		// key.
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	@Test
	public void bloodPressureListWithBadgesChartAndTrendChart() throws Exception {
		UHomeAct act = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class));
		ListView list = list(page(act, 0).getView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 7)); // chart header + 6 readings
		View header = TestApp.row(list, 0), first = TestApp.row(list, 1);
		// The list header holds an achartengine GraphicalView as its chart.
		assertTrue(((ViewGroup) header.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		assertEquals("128/82", TestApp.text(first, R.id.bp_value));
		// 128/82 is graded 高值.
		assertEquals("高值", TestApp.text(first, R.id.level));
		assertEquals("心率 72 次/分", TestApp.text(first, R.id.bp_hr));
		assertEquals("轻度", TestApp.text(TestApp.row(list, 2), R.id.level)); // 145/92
		header.performClick();
		BigChartAct chart = TestApp.next(act, BigChartAct.class);
		// The big chart covers the nine days before today through today, with limit lines at 140
		// and 90 and one entry for each of the six readings.
		assertEquals(LocalDate.now().minusDays(9) + "~" + LocalDate.now(), TestApp.text(chart, R.id.times));
		LineChart lc = chart.findViewById(R.id.chart);
		assertEquals(140f, lc.getAxisLeft().getLimitLines().get(0).getLimit(), 0);
		assertEquals(90f, lc.getAxisLeft().getLimitLines().get(1).getLimit(), 0);
		assertEquals(6, lc.getData().getDataSetByIndex(0).getEntryCount());
	}

	@Test
	public void deleteBloodPressureReadingByLongPress() {
		String dt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		// BT1 is stamped now, so it becomes the first reading after the header row and the count
		// rises to 8.
		store.add("bp", reading("bpId", "BT1", "userNo", "P001", "shr", "172", "dia", "104", "hr", "90", "dt", dt));
		UHomeAct act = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class));
		ListView list = list(page(act, 0).getView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 8));
		View first = TestApp.row(list, 1);
		assertEquals("172/104", TestApp.text(first, R.id.bp_value));
		// The listener is called directly with position 1, because position 0 is the chart header.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 1, list.getItemIdAtPosition(1));
		TestApp.confirm();
		assertTrue(TestApp.waitFor(() -> list.getCount() == 7));
		assertEquals("128/82", TestApp.text(TestApp.row(list, 1), R.id.bp_value));
		assertNull(store.find("bp", "bpId", "BT1"));
	}

	/** Deleting the only reading leaves no chart of it. */
	@Test
	public void deleteLastBloodPressureReading() {
		// P003 has only BT2, so the list is the header plus one reading.
		TestApp.choose("P003");
		String dt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		store.add("bp", reading("bpId", "BT2", "userNo", "P003", "shr", "130", "dia", "85", "hr", "70", "dt", dt));
		UHomeAct act = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class));
		ListView list = list(page(act, 0).getView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 2));
		list.getOnItemLongClickListener().onItemLongClick(list, TestApp.row(list, 1), 1, list.getItemIdAtPosition(1));
		TestApp.confirm();
		// Once the only reading is deleted, the count drops to 0, so the header goes too.
		assertTrue(TestApp.waitFor(() -> list.getCount() == 0));
	}

	@Test
	public void labSummaryAndGlucoseGridByWeekMonthQuarterWithDelete() throws Exception {
		UHomeAct act = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class));
		// The rb_bio button moves the pager to page 2.
		act.findViewById(R.id.rb_bio).performClick();
		assertEquals(2, ((ViewPager) act.findViewById(R.id.pager)).getCurrentItem());
		View bio = page(act, 2).getView();
		assertTrue(TestApp.waitFor(() -> "1次".equals(TestApp.text(bio, R.id.low_count0)) && "1次".equals(TestApp.text(bio, R.id.high_count4))));
		assertEquals("2次", TestApp.text(bio, R.id.normal_count0));
		assertEquals("2次", TestApp.text(bio, R.id.high_count0));
		// RingView keeps its counts in a private field, which is read by reflection; it must hold
		// the same 2, 2 and 1 shown by the labels.
		Field values = RingView.class.getDeclaredField("values");
		values.setAccessible(true);
		assertArrayEquals(new int[]{2, 2, 1}, (int[]) values.get(bio.findViewById(R.id.r0)));
		assertEquals("1次", TestApp.text(bio, R.id.high_count2)); // uric acid 380 μmol/L for a woman
		bio.findViewById(R.id.bio0).performClick();
		Bio0ListAct grid = TestApp.next(act, Bio0ListAct.class);
		View g = grid.getWindow().getDecorView();
		ListView days = list(g);
		assertTrue(TestApp.shows(grid, R.id.high_count0, "2"));
		// The grid starts with a week of seven rows; a_month makes 30 rows and t_month 90.
		assertEquals(7, days.getCount());
		assertEquals("1", TestApp.text(g, R.id.normal_count0));
		assertEquals("5.4", TestApp.text(TestApp.row(days, 0), R.id.d5)); // today, fasting
		assertEquals("8.6", TestApp.text(TestApp.row(days, 0), R.id.d3)); // today, 2 h after a meal
		assertEquals("3.6", TestApp.text(TestApp.row(days, 2), R.id.d6)); // two days ago, bedtime
		g.findViewById(R.id.a_month).performClick();
		assertTrue(TestApp.waitFor(() -> days.getCount() == 30 && "2".equals(TestApp.text(g, R.id.normal_count0))));
		g.findViewById(R.id.t_month).performClick();
		assertTrue(TestApp.waitFor(() -> days.getCount() == 90));
		// GT1 is today's 11:30 reading of type 29 with remarks 6; back on the week view it shows
		// in today's d2 cell.
		store.add("bio", reading("checkid", "GT1", "userNo", "P001", "checkType", "29", "val", "5.0mmol/L", "remarks", "6",
				"takeTime", now(0, "11:30:00")));
		g.findViewById(R.id.a_week).performClick();
		assertTrue(TestApp.waitFor(() -> days.getCount() == 7 && "5.0".equals(TestApp.text(TestApp.row(days, 0), R.id.d2))));
		// Clicking the cell and confirming deletes GT1, and the cell then reads "0.0".
		TestApp.row(days, 0).findViewById(R.id.d2).performClick();
		TestApp.confirm();
		assertTrue(TestApp.waitFor(() -> "0.0".equals(TestApp.text(TestApp.row(days, 0), R.id.d2))));
		assertNull(store.find("bio", "checkid", "GT1"));
	}

	@Test
	public void uricAcidListWithBarHeaderAndDelete() {
		// AT1 is stamped today, so it becomes the first value row of the bio2 list.
		store.add("bio", reading("checkid", "AT1", "userNo", "P001", "checkType", "31", "val", "300μmol/L", "takeTime", now(0, "07:00:00")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BioListAct.class).putExtra("tag", R.id.bio2);
		BioListAct act = TestApp.open(BioListAct.class, intent);
		ListView list = list(act.getWindow().getDecorView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 4)); // bar header + 3 values
		View header = TestApp.row(list, 0);
		assertEquals("尿酸趋势图", TestApp.text(header, R.id.name));
		assertEquals("380", TestApp.text(header, R.id.t0)); // the top of the scale: four steps of 95
		View bar = ((ViewGroup) ((ViewGroup) header.findViewById(R.id.allP)).getChildAt(1)).getChildAt(1);
		assertEquals(300f, ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight, 0.01f); // the coloured part is the value
		assertEquals("300μmol/L", TestApp.text(TestApp.row(list, 1), R.id.value));
		assertEquals("偏高", TestApp.text(TestApp.row(list, 3), R.id.level));
		list.getOnItemLongClickListener().onItemLongClick(list, TestApp.row(list, 1), 1, list.getItemIdAtPosition(1));
		TestApp.confirm();
		assertTrue(TestApp.waitFor(() -> list.getCount() == 3));
		// With AT1 deleted, 320μmol/L becomes the first value.
		assertEquals("320μmol/L", TestApp.text(TestApp.row(list, 1), R.id.value));
		assertNull(store.find("bio", "checkid", "AT1"));
	}

	@Test
	public void coagulationListAndDetailWithArrows() {
		UHomeAct home = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class));
		page(home, 2).getView().findViewById(R.id.bio4).performClick();
		Bio4ListAct act = TestApp.next(home, Bio4ListAct.class);
		ListView list = list(act.getWindow().getDecorView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 2));
		assertEquals("PT    12.5s", TestApp.text(TestApp.row(list, 0), R.id.pValue));
		// Row 1 opens QlabsDetailAct, where each value has its own grade and the 偏低 value has the
		// arrow_down image.
		list.performItemClick(TestApp.row(list, 1), 1, 1);
		QlabsDetailAct detail = TestApp.next(act, QlabsDetailAct.class);
		View d = detail.getWindow().getDecorView();
		assertEquals("18.6", TestApp.text(d, R.id.pv));
		assertEquals("偏高", TestApp.text(d, R.id.tv_ps));
		assertEquals("正常", TestApp.text(d, R.id.tv_as));
		assertEquals("偏高", TestApp.text(d, R.id.tv_ts));
		assertEquals("偏低", TestApp.text(d, R.id.tv_fs));
		assertEquals(R.drawable.arrow_down, shadowOf(((ImageView) d.findViewById(R.id.fs)).getDrawable()).getCreatedFromResId());
		assertEquals("获取方式：   手动测量", TestApp.text(d, R.id.optype));
	}

	@Test
	public void ecgRecordsNewestFirstReportAndDownload() throws Exception {
		// The extra "tag" set to true opens UHomeAct on page 1.
		UHomeAct home = TestApp.open(UHomeAct.class, new Intent(RuntimeEnvironment.getApplication(), UHomeAct.class).putExtra("tag", true));
		assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
		ListView list = list(page(home, 1).getView());
		assertTrue(TestApp.waitFor(() -> list.getCount() == 5)); // four records and the 24-hour timeline
		View first = TestApp.row(list, 0);
		assertEquals("片段心电报告", TestApp.text(first, R.id.ecg_name));
		assertEquals(now(-1, "10:20:00"), TestApp.text(first, R.id.ecg_time));
		assertEquals("常规心电图报告", TestApp.text(TestApp.row(list, 1), R.id.ecg_name));
		list.performItemClick(first, 0, 0);
		EcgDetailsAct act = TestApp.next(home, EcgDetailsAct.class);
		View v = act.getWindow().getDecorView();
		assertTrue(TestApp.waitFor(() -> TestApp.text(v, R.id.result).contains("医生分析：窦性心律，心率72次/分")));
		assertEquals("张明", TestApp.text(v, R.id.doctorName));
		v.findViewById(R.id.downlod).performClick();
		TestApp.confirm();
		// The download goes to the app's external Downloads folder as ecg_E001.txt, and its bytes
		// must equal the stub server's report file.
		File file = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ecg_E001.txt");
		assertTrue(TestApp.waitFor(file::exists));
		assertArrayEquals(store.files().get("/HLWAppServer/report/ecg_E001.txt"), Files.readAllBytes(file.toPath()));
	}
}
