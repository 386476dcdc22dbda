/*
 * Opens the follow-up task board and waits for its counts. It checks that the high-risk list and
 * the full task list hold as many patients as the board reports, that a text filter narrows the
 * list to one patient, and that choosing the sugar category changes the counts.
 */
package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task board's counts by risk level, the patients of a category and level, filtered by text. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	@Test
	public void countsLevelsAndFilter() {
		TestApp.login("H001");
		FlowupJobAct board = TestApp.open(FlowupJobAct.class, null);
		// Seeded hypertension patients of H001 with no follow-up yet: 刘芳 (高危) and 陈建国 (很高危).
		assertTrue(TestApp.waitFor(() -> !"0".equals(TestApp.text(board, R.id.high_num))));
		// The counts are kept as text so they compare directly with list sizes turned into
		// strings.
		String total = TestApp.text(board, R.id.total_num), high = TestApp.text(board, R.id.high_num);

		UserAct lvl = TestApp.open(board, R.id.lvl_high, UserAct.class);
		ListView list = lvl.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> String.valueOf(list.getAdapter().getCount()).equals(high)));
		assertEquals("刘芳", ((User) list.getAdapter().getItem(0)).patientName);

		UserAct due = TestApp.open(board, R.id.task_row, UserAct.class);
		ListView all = due.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> String.valueOf(all.getAdapter().getCount()).equals(total)));
		((SearchView) due.findViewById(R.id.filter_edit)).setText("chenjian");
		assertTrue(TestApp.waitFor(() -> all.getAdapter().getCount() == 1));
		assertEquals("陈建国", ((User) all.getAdapter().getItem(0)).patientName);

		((RadioButton) board.findViewById(R.id.kind_sugar)).setChecked(true);
		assertTrue(TestApp.shows(board, R.id.high_num, "0"));
		assertEquals("1", TestApp.text(board, R.id.higher_num));
	}
}
