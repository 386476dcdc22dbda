/*
 * Covers the team screens reached from the signing screen: switching the current team and the
 * doctor list that follows it, the rule that only a doctor of the current team may sign, the
 * my-team page, and the statistics tabs. The statistics test adds contracts signed today. It
 * checks the counts and percentages each tab shows as the doctor and month filters change,
 * including after a request that fails.
 */
package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The signing team and its doctors (and who may sign), my team, the contract statistics. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void chooseTeamSeeItsDoctorsAndADoctorOutsideItCannotSign() {
		// 李华 (D002) is in T001 and supervises T002 without being one of its doctors.
		Configs.login("D002");
		SigningServiceAct act = S.signing("人民医院家庭医生一队");
		act.findViewById(R.id.changhos).performClick();
		ListView teams = TestApp.dialog().findViewById(R.id.list);
		// Robolectric lays out no list items by itself; populateItems builds the child views so
		// getChildAt can read and click the second team.
		shadowOf(teams).populateItems();
		assertEquals("社区家庭医生团队", ((TextView) teams.getChildAt(1)).getText().toString());
		teams.performItemClick(teams.getChildAt(1), 1, 1);
		// The test waits for both the current team and its two doctors before reading anything
		// else.
		assertTrue(TestApp.waitFor(() -> "T002".equals(Configs.getTeamNo()) && Configs.getTeamDoctors("T002").size() == 2));
		assertEquals("社区家庭医生团队", TestApp.text(act, R.id.changhos));

		ListView doctors = TestApp.open(SigningDoctorAct.class, null).findViewById(android.R.id.list);
		// The doctor list follows the new team T002, whose doctors are 王强 and 张明; 李华 is not among
		// them.
		assertEquals("王强 团队长 示例社区卫生服务中心", S.row(doctors, 0));
		assertEquals("张明 专科医生 示例社区卫生服务中心", S.row(doctors, 1));

		act.findViewById(R.id.signing).performClick();
		assertTrue(TestApp.toast("无操作权限"));
		assertNull(shadowOf(act).getNextStartedActivity());

		// 张明 is one of T002's doctors: the same team lets him sign.
		Configs.login("D001");
		SigningServiceAct own = S.signing("社区家庭医生团队");
		TestApp.open(own, R.id.signing, SelectSignedUserAct.class);
	}

	@Test
	public void myTeamShowsTheTeamAndItsMembers() {
		MyTeamAct team = TestApp.open(S.signing("人民医院家庭医生一队"), R.id.my_team, MyTeamAct.class);
		assertTrue(TestApp.shows(team, R.id.team_name, "人民医院家庭医生一队"));
		assertEquals("张明", TestApp.text(team, R.id.captain));
		assertEquals("团队长", TestApp.text(team, R.id.position));
		assertEquals("2019-03-01", TestApp.text(team, R.id.time));
		assertEquals("2", TestApp.text(team, R.id.count));
		assertEquals("示例人民医院", TestApp.text(team, R.id.hispotial));
		assertEquals("基本型服务包,拓展型服务包,个性化服务包", TestApp.text(team, R.id.service_package));
		GridView grid = team.findViewById(R.id.list);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("李华 全科医生 示例人民医院", S.item(grid, 1));
	}

	/** A contract of T001 signed today, as A115 stores it. */
	static JsonObject signedToday(String no, String doctorId, String packages, String status) {
		// Copies S001 and sets the fields the statistics read; the expiry is one day short of a
		// year from today. Callers change the returned object after it is stored and expect the
		// app to see those changes.
		JsonObject c = S.find("contracts", "signedNo", "S001").deepCopy();
		c.addProperty("signedNo", no);
		c.addProperty("signedDoctorNo", doctorId);
		c.addProperty("servicePackageIds", packages);
		c.addProperty("signedDate", LocalDate.now().toString());
		c.addProperty("startDate", LocalDate.now().toString());
		c.addProperty("expiryDate", LocalDate.now().plusYears(1).minusDays(1).toString());
		c.addProperty("signedStatus", status);
		c.addProperty("cancelDate", LocalDate.now().toString());
		c.add("focusGroupsType", new JsonArray());
		TestApp.store().add("contracts", c);
		return c;
	}

	@Test
	public void statisticsForTheTeamOrMeInFourTabs() {
		signedToday("S901", "D001", "tzxfw", "1");
		signedToday("S902", "D002", "jbxfw", "0").getAsJsonArray("focusGroupsType").add("01");
		signedToday("S903", "D001", "jbxfw", "1").addProperty("signedDate", LocalDate.now().withDayOfYear(1).toString());
		AnalysisAct act = TestApp.open(S.signing("人民医院家庭医生一队"), R.id.statis_analysis, AnalysisAct.class);
		A0Fra a0 = TestApp.fragment(act, A0Fra.class);
		assertTrue(TestApp.waitFor(() -> "签约数:3".equals(a0.signedSum.getText().toString())));
		// With the three added contracts, jbxfw appears twice (S902, S903) and tzxfw once (S901):
		// 2/3 gives 66.67% and 1/3 gives 33.33%.
		assertEquals("基本型  2 (66.67%)", a0.tv[0].getText().toString());
		assertEquals("拓展型 1 (33.33%)", a0.tv[1].getText().toString());

		act.findViewById(R.id.c1).performClick();
		A1Fra a1 = TestApp.fragment(act, A1Fra.class);
		assertTrue(TestApp.waitFor(() -> a1.mChart.getChildCount() == 8));
		ViewGroup basic = (ViewGroup) a1.mChart.getChildAt(1);
		assertEquals("2 1 3", text(basic, 0) + " " + text(basic, 1) + " " + text(basic, 2));

		act.findViewById(R.id.c3).performClick();
		A3Fra a3 = TestApp.fragment(act, A3Fra.class);
		assertTrue(TestApp.waitFor(() -> a3.ab != null));
		// S901 and S903 (status 1) fall under 有效期内 and S902 (status 0) under 已解约, giving 2/3 and
		// 1/3.
		assertEquals("有效期内  2 (66.67%)", a3.tv[0].getText().toString());
		assertEquals("已解约  1 (33.33%)", a3.tv[2].getText().toString());

		// Me alone: 张明's two contracts for the year, this month's only (both in January).
		S.select((Spinner) act.findViewById(R.id.type), 1);
		// Spinner item 1 keeps only 张明 (D001): S901 and S903, both valid, so 2 of 2 gives 100.00%.
		assertTrue(TestApp.waitFor(() -> "有效期内  2 (100.00%)".equals(a3.tv[0].getText().toString())));
		S.select((Spinner) act.findViewById(R.id.status), LocalDate.now().getMonthValue());
		// S903 is dated the first day of the year, so the current month includes it only in
		// January: 2 then, and otherwise only S901.
		String month = LocalDate.now().getMonthValue() == 1 ? "2" : "1";
		assertTrue(TestApp.waitFor(() -> ("有效期内  " + month + " (100.00%)").equals(a3.tv[0].getText().toString())));
		assertEquals("已解约  0 (0.00%)", a3.tv[2].getText().toString());

		// A request the server fails (a contract it cannot read) does not stop the next filter change.
		JsonObject broken = signedToday("S904", "D001", "jbxfw", "1");
		broken.addProperty("startDate", "");
		// Item 0 sends a request while S904 has no startDate. startDate is restored before the
		// month is chosen again, so the next request can succeed.
		S.select((Spinner) act.findViewById(R.id.status), 0);
		broken.addProperty("startDate", LocalDate.now().toString());
		S.select((Spinner) act.findViewById(R.id.status), LocalDate.now().getMonthValue());
		// S904 adds one more D001 contract for today, so the expected 1 in any month but January
		// becomes 2.
		String more = "有效期内  " + (Integer.parseInt(month) + 1) + " (100.00%)";
		assertTrue(TestApp.waitFor(() -> more.equals(a3.tv[0].getText().toString())));
	}

	/**
	 * Reads the i-th child of a chart row as text; the row's children are expected to be
	 * TextViews.
	 */
	static String text(ViewGroup g, int i) {
		return ((TextView) g.getChildAt(i)).getText().toString();
	}
}
