/*
 * Opens the signed-resident list with a crowd type, team and year, then follows the one matching
 * resident into the resident screen, the contract detail and the service record screen. Each
 * screen is checked to show 刘芳's contract and her doctor 张明.
 */
package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.UserSelectActivity;
import com.evmelor.doctor.user.SignedUserAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed residents by crowd type, team and year; a resident's contract and services. */
@RunWith(RobolectricTestRunner.class)
public class SignedUserTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void browseSignedResidentsAndOpenOnesContractAndServices() {
		// As SignedTagActivity opens it: the elderly, team T001, contracts signed in 2020.
		Intent intent = new Intent();
		intent.putExtra("focusGroupsId", "01");
		intent.putExtra("doctorTeamNo", "T001");
		intent.putExtra("year", "2020");
		UserSelectActivity users = TestApp.open(UserSelectActivity.class, intent);
		ListView list = S.list(users);
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 1));
		assertTrue(S.row(list, 0), S.row(list, 0).contains("刘芳"));
		// When the list has headers, its adapter counts them first, so the first resident's row is
		// at getHeaderViewsCount(). Its llSign button is clicked on a freshly built row view, not
		// on the row in the list.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.llSign).performClick();

		SignedUserAct user = TestApp.next(users, SignedUserAct.class);
		assertTrue(TestApp.shows(user, R.id.doctor, "医生:张明"));
		assertEquals("团队:人民医院家庭医生一队", TestApp.text(user, R.id.team));
		// The doctor is in the contract's team: it becomes the current team, which ServiceRecordAct uses.
		assertTrue(TestApp.waitFor(() -> "T001".equals(Configs.getTeamNo())));

		ProtocolDetialAct contract = TestApp.open(user, R.id.sined, ProtocolDetialAct.class);
		assertTrue(TestApp.shows(contract, R.id.patientName, "刘芳"));
		assertEquals("人群类型：65岁以上老年人,高血压患者", TestApp.text(contract, R.id.focusGroupsType));
		assertEquals("签约医生：张明", TestApp.text(contract, R.id.docName));

		ServiceRecordAct services = TestApp.open(user, R.id.service_record, ServiceRecordAct.class);
		assertEquals("张明", TestApp.text(services, R.id.doc_name));
		// The service screen keeps the contract it was opened for; S001 is 刘芳's contract.
		assertEquals("S001", services.result.signedNo);
	}
}
