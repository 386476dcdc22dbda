/*
 * Exercises the patient list on MainAct's patients tab, the signed-resident filter leading through
 * SignedTagActivity to UserSelectActivity, and the add-patient form with its picker screens. Each
 * test logs in for H001 first. openList() fills main, list and rows, which name(), shown() and
 * count() read, so it must run before them. The count label has the form shown/total, and totals
 * are compared with counts taken from the store.
 */
package com.evmelor.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.support.v7.widget.RecyclerView;

import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.SignedTagActivity;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.UserSelectActivity;
import com.evmelor.doctor.UserSelectFra;
import com.evmelor.doctor.user.AddUserAct;
import com.evmelor.doctor.user.SelectRegionAct;
import com.evmelor.doctor.user.life.EditInfoMedicalPensonAct;
import com.evmelor.doctor.user.life.EditLinkAct;
import com.evmelor.doctor.user.life.EditPersonCategoryAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The patient list (paging, search), the signed filter, adding a patient. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {
	/**
	 * Set by openList() and null until then, like the two fields below.
	 */
	MainAct main;
	UserSelectFra list;
	ListView rows;

	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	/** The main screen on its patients tab. */
	void openList() {
		main = TestApp.open(MainAct.class, null);
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		list = TestApp.fragment(main, UserSelectFra.class);
		// This is the ListView inside the pull-to-refresh wrapper, whose header and footer views
		// sit alongside the data rows.
		rows = ((PullToRefreshListView) list.getView().findViewById(R.id.list)).getRefreshableView();
	}

	String name(int i) {
		// i counts data rows only, and the header count is added to reach the adapter position.
		return TestApp.text(TestApp.row(rows, i + rows.getHeaderViewsCount()), R.id.tvName);
	}

	int shown() {
		// Data rows are the adapter's rows minus headers and footers.
		return TestApp.rows(rows) - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	boolean count(String text) {
		// Waits until the count label reads exactly the given text.
		return TestApp.waitFor(() -> text.equals(TestApp.text(list.getView(), R.id.number)));
	}

	@Test
	public void listPagesByTenAndSearchNarrowsIt() {
		// Twelve extra H001 patients are named with the letters A to L and given numbers ending 10
		// to 21.
		for (int i = 0; i < 12; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("patientId", "PL" + i);
			p.addProperty("hospitalId", "H001");
			p.addProperty("patientName", "测试" + (char) ('A' + i));
			p.addProperty("mobileNo", "137000000" + (10 + i));
			p.addProperty("sex", "1");
			p.addProperty("birthday", "19800101");
			TestApp.store().add("patients", p);
		}
		// total counts every H001 patient in the store, seeded and added, so the expected labels
		// follow the seed data.
		int total = TestApp.store().filter("patients", o -> "H001".equals(o.get("hospitalId").getAsString())).size();
		openList();
		// The first page shows ten of the total.
		assertTrue(count("患者数量：10/" + total));
		// Pulling up loads the rest, so the label reads total/total and the last row must be the
		// last patient added.
		list.onPullUpToRefresh(null);
		assertTrue(count("患者数量：" + total + "/" + total));
		assertEquals("测试L", name(total - 1));

		// A name fragment narrows the rows and the count to one patient, and a phone number then
		// finds another.
		TestApp.type(list.getView(), R.id.filter_edit, "刘");
		assertTrue(TestApp.waitFor(() -> shown() == 1 && "刘芳".equals(name(0))));
		assertTrue(count("患者数量：1/1"));
		TestApp.type(list.getView(), R.id.filter_edit, "13900000002");
		assertTrue(TestApp.waitFor(() -> shown() == 1 && "陈建国".equals(name(0))));
	}

	@Test
	public void signedResidentsByCrowdTeamAndYear() {
		// deepCopy leaves the seeded S001 contract untouched while the copy becomes a 2020
		// contract for P002 in focus groups 01 and 06.
		JsonObject c = TestApp.store().find("contracts", "signedNo", "S001").deepCopy();
		c.addProperty("signedNo", "S2020");
		c.addProperty("patientId", "P002");
		c.addProperty("signedDate", "2020-03-15");
		c.addProperty("startDate", "2020-04-01");
		c.addProperty("expiryDate", "2021-03-31");
		JsonArray focus = new JsonArray();
		focus.add("01");
		focus.add("06");
		c.add("focusGroupsType", focus);
		TestApp.store().add("contracts", c);
		openList();
		// The doctor team list must be loaded before the signed filter is chosen.
		assertTrue(TestApp.waitFor(() -> com.ralvoro.XApp.getContext().getDoctorTeamArray() != null));
		((Spinner) list.getView().findViewById(R.id.sign_select)).setSelection(1);
		SignedTagActivity tags = TestApp.next(main, SignedTagActivity.class);
		// The tag screen must preselect the year 2020 and this team name.
		assertEquals("2020", ((Spinner) tags.findViewById(R.id.cv_signed_tag_year)).getSelectedItem());
		assertEquals("人民医院家庭医生一队", ((Spinner) tags.findViewById(R.id.cv_signed_tag_dep)).getSelectedItem());
		RecyclerView grid = tags.findViewById(R.id.rl_signed_list);
		// The RecyclerView is measured and laid out by hand on a 1080 by 4000 area so that its
		// view holders exist, and position 5 must fall inside that area.
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 4000);
		// The tile at position 5 opens the list for focus group "06", passed as the focusGroupsId
		// extra.
		grid.findViewHolderForAdapterPosition(5).itemView.performClick();
		UserSelectActivity signed = TestApp.next(tags, UserSelectActivity.class);
		assertEquals("06", signed.getIntent().getStringExtra("focusGroupsId"));
		ListView l = ((PullToRefreshListView) signed.findViewById(R.id.list)).getRefreshableView();
		// n counts team T001's contracts signed in 2020 whose focusGroupsType JSON contains "06"
		// with its quotes, so the whole code must match.
		int n = TestApp.store().filter("contracts", o -> "T001".equals(o.get("doctorTeamNo").getAsString())
				&& o.get("signedDate").getAsString().startsWith("2020") && o.get("focusGroupsType").toString().contains("\"06\"")).size();
		// The label must read n/n, and on failure the screen's texts are the message.
		assertTrue(TestApp.texts(signed), TestApp.waitFor(() -> ("患者数量：" + n + "/" + n).equals(TestApp.text(signed, R.id.number))));
		assertEquals("陈建国", TestApp.text(TestApp.row(l, l.getHeaderViewsCount()), R.id.tvName));
	}

	@Test
	public void addPatientWithPickersAndRefuseBadNumbers() {
		openList();
		// Three patients before the add, four after.
		assertTrue(count("患者数量：3/3"));
		// menuAdd is clicked through the activity shadow, which starts AddUserAct.
		shadowOf(main).clickMenuItem(R.id.menuAdd);
		AddUserAct add = TestApp.next(main, AddUserAct.class);
		TestApp.type(add, R.id.name, "周敏");
		TestApp.type(add, R.id.mobile, "1390000");
		TestApp.type(add, R.id.certNo, "110101199003070039");
		TestApp.type(add, R.id.height, "165");
		TestApp.type(add, R.id.weight, "55");
		((CheckBox) add.findViewById(R.id.b2)).setChecked(true);
		add.findViewById(R.id.submit).performClick();
		// A seven-digit mobile is refused first. The ID number ending in 9 is refused next, and
		// the one ending in 8 is accepted.
		assertTrue(TestApp.toast("手机号码不正确"));
		TestApp.type(add, R.id.mobile, "13912345678");
		add.findViewById(R.id.submit).performClick();
		assertTrue(TestApp.toast("身份证不正确"));
		TestApp.type(add, R.id.certNo, "110101199003070038");

		// Opens the picker that the address view starts. The first area row loads three sub-areas,
		// and the third of them is chosen.
		SelectRegionAct region = TestApp.open(add, R.id.address, SelectRegionAct.class);
		ListView areas = region.findViewById(android.R.id.list);
		TestApp.clickRow(areas, 0);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(areas) == 3));
		TestApp.clickRow(areas, 2);
		TestApp.back(add, region);
		// The address shows the chosen street, and the saved patient's areaId must be "110101003".
		assertEquals("和平里街道", TestApp.text(add, R.id.address));

		// Each picker is opened from its field, given a choice, saved and handed back, after which
		// the field shows the chosen label.
		EditLinkAct link = TestApp.open(add, R.id.n0, EditLinkAct.class);
		((RadioButton) link.findViewById(R.id.rb1)).setChecked(true);
		TestApp.save(link);
		TestApp.back(add, link);
		EditPersonCategoryAct category = TestApp.open(add, R.id.n3, EditPersonCategoryAct.class);
		RadioGroup rg = category.findViewById(R.id.rg);
		((RadioButton) rg.getChildAt(5)).setChecked(true);
		TestApp.save(category);
		TestApp.back(add, category);
		EditInfoMedicalPensonAct pension = TestApp.open(add, R.id.n4, EditInfoMedicalPensonAct.class);
		((RadioButton) pension.findViewById(R.id.rb1)).setChecked(true);
		TestApp.save(pension);
		TestApp.back(add, pension);
		assertEquals("村干部", TestApp.text(add, R.id.n0));
		assertEquals("独居", TestApp.text(add, R.id.n3));
		assertEquals("正享受", TestApp.text(add, R.id.n4));
		TestApp.type(add, R.id.n1, "周强");
		TestApp.type(add, R.id.n2, "13800001111");

		// Submitting the valid form saves the patient, and after back() the list must read 4/4
		// with the new patient last.
		add.findViewById(R.id.submit).performClick();
		TestApp.back(main, add);
		assertTrue(count("患者数量：4/4"));
		assertEquals("周敏", name(3));
		JsonObject p = TestApp.store().find("patients", "mobileNo", "13912345678");
		assertEquals("周敏", p.get("patientName").getAsString());
		assertEquals("110101003", p.get("areaId").getAsString());
		// With only box b2 checked, diseaseType holds a single "1" among its sixteen characters.
		assertEquals("0001000000000000", p.get("diseaseType").getAsString());
		assertEquals("06", p.get("personCategory").getAsString());
		assertEquals("0", p.get("isMedicalPension").getAsString());
		assertEquals("2", p.get("contactRelationship").getAsString());
		assertEquals("周强", p.get("contactName").getAsString());
	}
}
