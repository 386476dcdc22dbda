/*
 * Opens the doctor ranking for a login in hospital H001 and checks the doctor's own score, place
 * and list rows against the seeded data.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.mycent.DoctorRatedAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My ranking among the doctors of my hospitals, by their scores. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	@Test
	public void showsMyScoreAndPlace() {
		TestApp.login("H001");
		DoctorRatedAct act = TestApp.open(DoctorRatedAct.class, null);
		ListView list = act.findViewById(android.R.id.list);
		// Exactly three doctors must load. The highest score, 152, comes first and the own score
		// of 126 below it, which gives second place.
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 3));
		assertEquals("126", TestApp.text(act, R.id.my_sorc));
		assertEquals("第2名", TestApp.text(act, R.id.paiming));
		assertEquals("李华", TestApp.text(TestApp.row(list, 0), R.id.name));
		assertEquals("152", TestApp.text(TestApp.row(list, 0), R.id.rank));
		// Row 1 is the doctor's own row, marked by a visible my_icon.
		assertEquals(View.VISIBLE, TestApp.row(list, 1).findViewById(R.id.my_icon).getVisibility());
	}
}
