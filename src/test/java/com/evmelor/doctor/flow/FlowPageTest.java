/*
 * Seeds three follow-up records for one patient, two of type 0 and one of type 1. It checks that
 * the follow-up page shows the later type 0 next date and the type 1 next date. It then opens the
 * purpose and attention pages.
 */
package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.FlowAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A patient's follow-up page: next dates for blood pressure and sugar, purpose and attention notes. */
@RunWith(RobolectricTestRunner.class)
public class FlowPageTest {
	@Test
	public void nextDatesPurposeAttention() {
		TestApp.login("H001");
		TestApp.choose("P001");
		// The two type 0 records have next dates of 2026-12-01 and 2027-03-01, and the page is
		// expected to show the later one.
		Screens.record("{flupId:'FT1',patientId:'P001',hospitalId:'H001',doctorId:'D001',type:'0',flupDate:'2026-09-01',nextFlupDate:'2026-12-01'}");
		Screens.record("{flupId:'FT2',patientId:'P001',hospitalId:'H001',doctorId:'D001',type:'0',flupDate:'2026-12-01',nextFlupDate:'2027-03-01',others:'晨起测血压'}");
		Screens.record("{flupId:'FT3',patientId:'P001',hospitalId:'H001',doctorId:'D001',type:'1',flupDate:'2026-11-20',nextFlupDate:'2027-02-20'}");
		FlowAct page = TestApp.open(FlowAct.class, null);
		// Both dates are checked in one poll, since either may load last.
		assertTrue(TestApp.waitFor(() -> "2027-03-01".equals(TestApp.text(page, R.id.next_time))
				&& "2027-02-20".equals(TestApp.text(page, R.id.blood_next_time))));

		FlowPurposeAct purpose = TestApp.open(page, R.id.mudi, FlowPurposeAct.class);
		assertTrue(TestApp.waitFor(() -> TestApp.text(purpose, R.id.purpose).startsWith("高血压：监测血压")));
		FlupAttentionAct attention = TestApp.open(page, R.id.zhuyi, FlupAttentionAct.class);
		// The attention page shows the others text of the later type 0 record.
		assertTrue(TestApp.shows(attention, R.id.purpose, "晨起测血压"));
		assertEquals("注意事项", TestApp.text(attention, R.id.flow_name));
	}
}
