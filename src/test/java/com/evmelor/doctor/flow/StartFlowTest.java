/*
 * Checks both ways from the follow-up board into a new follow-up form: the patient picker reached
 * by add_flup, and the category list reached by all_row. Each list is waited on until it holds
 * enough patients. The row is then found by name, because its position is not fixed, and the
 * opened form must show that patient.
 */
package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A follow-up starts for a patient picked from the whole list or from a category. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	@Test
	public void pickFromWholeListOrCategory() {
		TestApp.login("H001");
		FlowupJobAct board = TestApp.open(FlowupJobAct.class, null);
		UserSelectAct pick = TestApp.open(board, R.id.add_flup, UserSelectAct.class);
		ListView list = pick.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() >= 3));
		int zhao = 0;
		while (!"赵丽".equals(((User) list.getAdapter().getItem(zhao)).patientName)) zhao++;
		shadowOf(list).performItemClick(zhao);
		NewFlowAct form = TestApp.next(pick, NewFlowAct.class);
		assertEquals("赵丽", TestApp.text(form, R.id.patient_name));
		// Picking from the picker also records 赵丽's number, P003, as the current patient in
		// Configs.
		assertEquals("P003", Configs.getUserNo());

		UserAct cat = TestApp.open(board, R.id.all_row, UserAct.class);
		ListView users = cat.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> users.getAdapter().getCount() >= 2));
		int liu = 0;
		while (!"刘芳".equals(((User) users.getAdapter().getItem(liu)).patientName)) liu++;
		shadowOf(users).performItemClick(liu);
		NewFlowAct form2 = TestApp.next(cat, NewFlowAct.class);
		// The category path passes the patient id in the "T" extra, the same one NewFlowTest sets
		// by hand.
		assertEquals("P001", form2.getIntent().getStringExtra("T"));
		assertEquals("刘芳", TestApp.text(form2, R.id.patient_name));
		assertEquals("高血压", TestApp.text(form2, R.id.chronic));
	}
}
