/*
 * Seeds the store with eleven more answered patients, then drives the questionnaire list
 * ScreenAct, NewScreenAct in read and fill modes, and the statistics screen QuestionScreenAct. The
 * list is checked through rows(), which counts data items without header rows. Answers saved by
 * the fill step are read back from the store's "answers" list. The statistics are compared with a
 * count of the hospital's answers taken after that save.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.mycent.NewScreenAct;
import com.evmelor.doctor.mycent.QuestionScreenAct;
import com.evmelor.doctor.mycent.ScreenAct;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubserver.Store;

/** The questionnaires (search, period, more pages), one opened, a patient's answers filled and saved, the statistics. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningTest {
	/**
	 * The format the answerTime values are written in.
	 */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	@Test
	public void listOpenFillSaveAndStatistics() {
		TestApp.login("H001");
		Store store = TestApp.store();
		// P001's answer is dated 20 days back so that it falls outside the three-day period chosen
		// below.
		store.find("answers", "userNo", "P001").addProperty("answerTime", LocalDateTime.now().minusDays(20).format(TIME));
		for (int i = 1; i <= 11; i++) {   // 11 more answered patients: 4 of the last days, 7 older
			JsonObject p = new JsonObject(), a = new JsonObject();
			p.addProperty("patientId", "PT" + i);
			p.addProperty("hospitalId", "H001");
			p.addProperty("patientName", "筛查居民" + i);
			p.addProperty("sex", "1");
			store.add("patients", p);
			a.addProperty("userNo", "PT" + i);
			a.addProperty("hospitalNo", "H001");
			a.addProperty("answerOne", "1");
			// Patients 1 to 4 answered one day ago and the other seven fifteen days ago. Only
			// those four fall within three days.
			a.addProperty("answerTime", LocalDateTime.now().minusDays(i <= 4 ? 1 : 15).format(TIME));
			store.add("answers", a);
		}
		ScreenAct screen = TestApp.open(ScreenAct.class, null);
		PullToRefreshListView list = screen.findViewById(R.id.list);
		// The first page holds ten of the twelve answers: P001's plus the eleven added.
		assertTrue(TestApp.waitFor(() -> rows(list) == 10));
		TestApp.idle(1000);   // the spinner's first selection reloads the first page
		// The pull-up comes after that reload, so the second page adds two rows to page one: 10 +
		// 2 = 12.
		screen.onPullUpToRefresh(list);
		assertTrue(TestApp.waitFor(() -> rows(list) == 12));
		// With every row loaded, only pull-from-start is left, so no further page can be
		// requested.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		// The name filter narrows the list to one row, and clearing it lets the period filter act
		// alone.
		TestApp.type(screen, R.id.filter_edit, "刘芳");
		assertTrue(TestApp.waitFor(() -> rows(list) == 1));
		TestApp.type(screen, R.id.filter_edit, "");
		((Spinner) screen.findViewById(R.id.type)).setSelection(1);   // 3天内
		// Only the four answers from a day ago fall within three days.
		assertTrue(TestApp.waitFor(() -> rows(list) == 4));
		((Spinner) screen.findViewById(R.id.type)).setSelection(0);
		TestApp.type(screen, R.id.filter_edit, "刘芳");
		assertTrue(TestApp.waitFor(() -> rows(list) == 1));

		ListView lv = list.getRefreshableView();
		shadowOf(lv).populateItems();
		// This is the adapter position of the first data row, just past the header views.
		int pos = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getAdapter().getItemId(pos));
		NewScreenAct shown = TestApp.next(screen, NewScreenAct.class);
		assertEquals("刘芳", TestApp.text(shown, R.id.tvName));
		CheckBox first = shown.findViewById(R.id.cb);
		// Opened from the list, the questionnaire shows the stored answers read-only: the first
		// box is checked but disabled.
		assertTrue(first.isChecked());
		assertFalse(first.isEnabled());

		// With P002 as the user number, NewScreenAct opens that patient's questionnaire to be
		// filled, and the age extra goes along.
		Configs.setUserNo("P002");   // as the patient's page (UMainAct) opens it
		NewScreenAct fill = TestApp.open(NewScreenAct.class, new Intent().putExtra("age", 77));
		assertTrue(TestApp.shows(fill, R.id.tvName, "陈建国"));
		// Submitting with no basic disease chosen is refused with a toast.
		fill.findViewById(R.id.submit).performClick();
		assertTrue(TestApp.toast("请选择基础疾病"));
		// Each view is clicked once, and the strings asserted below are what these choices must
		// save.
		for (int id : new int[] { R.id.cb, R.id.cb2, R.id.sh2, R.id.sr3, R.id.yb2, R.id.jz2, R.id.sqyl1, R.id.sq1, R.id.sm1, R.id.xq1 })
			fill.findViewById(id).performClick();
		fill.findViewById(R.id.submit).performClick();
		assertTrue(TestApp.waitFor(fill::isFinishing));
		JsonObject saved = store.find("answers", "userNo", "P002");
		assertEquals("2,0", saved.get("answerOne").getAsString());
		assertEquals("1", saved.get("answerTwo").getAsString());
		assertEquals("1", saved.get("answerFive").getAsString());
		assertEquals("0", saved.get("answerNine").getAsString());

		// The count is taken after the save, so the statistics must match the store as it stands
		// now.
		long answered = store.filter("answers", o -> "H001".equals(o.get("hospitalNo").getAsString())).size();
		QuestionScreenAct stats = TestApp.open(QuestionScreenAct.class, null);
		// the figures arrive (the wait dialog closes); choosing a page hands them to the shown pages
		assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// Choosing page c7 must bring in its text, while the basic-disease label carries the
		// number of answers.
		stats.findViewById(R.id.c7).performClick();
		assertTrue(TestApp.waitFor(() -> TestApp.texts(stats).contains("定期上门服务内容")));
		assertTrue(TestApp.texts(stats).contains("基础疾病\n填写人数:" + answered));
	}

	/**
	 * Unwraps the header adapter the pull-to-refresh list adds, so headers are not counted. -1
	 * means no adapter is set yet, so a wait for zero rows cannot pass before loading.
	 */
	static int rows(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? -1 : a.getCount();
	}
}
