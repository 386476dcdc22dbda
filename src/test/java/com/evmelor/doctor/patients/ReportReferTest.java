/*
 * Robolectric tests, logged in as H001, of two screens: P001's evaluation report list, filtered by
 * period and type spinners, and the referral review lists reached from the main screen. The
 * referral test rejects one incoming referral and checks the stored result. It then reopens the
 * lists to confirm that the reviewed entry no longer offers review.
 */
package com.evmelor.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.AppraisalReportAct;
import com.evmelor.doctor.user.refer.ReferAct;
import com.evmelor.doctor.user.refer.ReferRootAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A patient's evaluation reports by period; reviewing a referral from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportReferTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void reportsByPeriodAndType() {
		TestApp.choose("P001");
		AppraisalReportAct act = TestApp.open(AppraisalReportAct.class, null);
		ListView l = act.findViewById(android.R.id.list);
		// The default period shows one ECG report; period option 2 then widens the list to three
		// rows.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(l) == 1));
		assertEquals("心电分析报告", TestApp.text(TestApp.row(l, 0), R.id.name));
		assertEquals("分析医生：张明", TestApp.text(TestApp.row(l, 0), R.id.doctor));
		((Spinner) act.findViewById(R.id.time)).setSelection(2);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(l) == 3));
		((Spinner) act.findViewById(R.id.type)).setSelection(2);
		// Type option 2 narrows the list back to the single blood-pressure report.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(l) == 1 && "血压分析报告".equals(TestApp.text(TestApp.row(l, 0), R.id.name))));
		assertEquals("分析医院：示例人民医院", TestApp.text(TestApp.row(l, 0), R.id.his));
	}

	@Test
	public void reviewReferral() {
		MainAct main = TestApp.open(MainAct.class, null);
		ReferRootAct root = TestApp.open(main, R.id.rl_referral_audit, ReferRootAct.class);
		ListView out = root.findViewById(R.id.list0), in = root.findViewById(R.id.list1);
		// list0 holds one referral and list1 holds two; ticking rb1 brings list1 into view.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(out) == 1 && TestApp.rows(in) == 2));
		assertEquals("患者：陈建国", TestApp.text(TestApp.row(out, 0), R.id.name));
		((RadioButton) root.findViewById(R.id.rb1)).setChecked(true);
		assertEquals(View.VISIBLE, in.getVisibility());
		// The first incoming row offers review (shenhe), while the second already shows a result.
		assertEquals(View.VISIBLE, TestApp.row(in, 0).findViewById(R.id.shenhe).getVisibility());
		assertEquals(View.VISIBLE, TestApp.row(in, 1).findViewById(R.id.result0).getVisibility());
		TestApp.clickRow(in, 0);
		ReferAct refer = TestApp.next(root, ReferAct.class);
		assertTrue(TestApp.shows(refer, R.id.zhenduan, "阵发性房颤"));
		assertEquals("男", TestApp.text(refer, R.id.sex));
		// The no button rejects the referral and closes the screen; RF001 is then stored with
		// result 13.
		refer.findViewById(R.id.no).performClick();
		assertTrue(TestApp.waitFor(refer::isFinishing));
		assertEquals("13", TestApp.store().find("referrals", "id", "RF001").get("result").getAsString());

		ReferRootAct again = TestApp.open(main, R.id.rl_referral_audit, ReferRootAct.class);
		ListView in2 = again.findViewById(R.id.list1);
		((RadioButton) again.findViewById(R.id.rb1)).setChecked(true);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(in2) == 2));
		// After review, the first row shows result1 and its detail hides the bottom bar, so the
		// referral cannot be reviewed again.
		assertEquals(View.VISIBLE, TestApp.row(in2, 0).findViewById(R.id.result1).getVisibility());
		TestApp.clickRow(in2, 0);
		refer = TestApp.next(again, ReferAct.class);
		assertEquals(View.GONE, refer.findViewById(R.id.bottom).getVisibility());
	}
}
