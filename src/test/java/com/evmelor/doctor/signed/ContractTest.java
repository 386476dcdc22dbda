/*
 * Robolectric tests of contract signing and contract management that use the S helpers to open
 * screens, read rows as joined text and pick spinner entries. The first test signs in as a second
 * team doctor and shows that a resident with an invalid ID number can neither pick focus groups
 * nor save. It then signs another resident and checks the stored contract. The second test pins
 * contract S001's dates near the end of its term with S.current, filters the manager list, and
 * opens, edits, renews and terminates that contract, checking the screen and the store after each
 * step.
 */
package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;
import com.view.XSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Signing a resident's contract; managing contracts (filter, detail, modify, renew, terminate). */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
	/**
	 * S001's signing, start and expiry dates, set by S.current so that date-based filters and
	 * texts do not depend on the run date.
	 */
	LocalDate[] s001;

	/**
	 * Fills the fields a save needs: the address, service package option 2 and crowd option 1.
	 */
	static void fill(AddProtocolAct add) {
		TestApp.type(add, R.id.curResideAddress, "东城区和平里街道5号");
		choose(add, R.id.servicePackageIds, 2);
		choose(add, R.id.witMedFitCrowd, 1);
	}

	/** Picks the item in the XSpinner's own list, as its popup does. */
	static void choose(AddProtocolAct add, int id, int pos) {
		// Child 1 of the XSpinner is its inner Spinner; child 0 is the TextView that shows the
		// current choice.
		S.select((Spinner) ((XSpinner) add.findViewById(id)).getChildAt(1), pos);
	}

	@Test
	public void signAResidentWithCrowdTypesAndPackageAndRefuseAnInvalidId() {
		// 李华, the team's second doctor, signs: the form names her as the signing doctor.
		TestApp.login("doctor02", "H001");
		SelectSignedUserAct select = TestApp.open(S.signing("人民医院家庭医生一队"), R.id.signing, SelectSignedUserAct.class);
		ListView residents = S.list(select);

		// 赵丽's record carries an ID number whose check digit is wrong.
		S.click(residents, "赵丽");
		AddProtocolAct bad = TestApp.next(select, AddProtocolAct.class);
		// The ID field is locked, and opening focus groups is refused with a toast and no activity
		// started.
		assertFalse(bad.findViewById(R.id.identityNo).isEnabled());
		bad.findViewById(R.id.focusGroups).performClick();
		assertTrue(TestApp.toast("身份证无效，不是合法的身份证号码"));
		assertNull(shadowOf(bad).getNextStartedActivity());
		fill(bad);
		bad.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("身份证号码无效"));
		// No contract may exist for P003 after the refused save.
		assertTrue(TestApp.store().filter("contracts", o -> "P003".equals(o.get("patientId").getAsString())).isEmpty());

		S.click(residents, "陈建国");
		AddProtocolAct add = TestApp.next(select, AddProtocolAct.class);
		assertEquals("110101194908010010", TestApp.text(add, R.id.identityNo));
		// The signing-doctor spinner fills later, so the test idles before reading the name it
		// shows.
		TestApp.idle(300);
		assertEquals("李华", ((TextView) ((XSpinner) add.findViewById(R.id.signedDoctorNo)).getChildAt(0)).getText().toString());
		FocusListAct focus = TestApp.open(add, R.id.focusGroups, FocusListAct.class);
		ListView types = focus.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> types.getAdapter().getCount() == 8));
		// 77 years old: the elderly group is checked by age; hypertension is picked.
		types.performItemClick(null, 4, 4);
		TestApp.save(focus);
		TestApp.back(add, focus);
		assertEquals("重点人群", TestApp.text(add, R.id.focusGroupsType));
		fill(add);
		TestApp.type(add, R.id.healthRecordNo, "110101000002");
		add.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("签约成功"));
		assertTrue(add.isFinishing());
		assertTrue(TestApp.waitFor(() -> S.row(residents, S.index(residents, "陈建国")).contains("已签约")));

		JsonObject c = TestApp.store().filter("contracts", o -> "P002".equals(o.get("patientId").getAsString())).get(0);
		assertEquals("tzxfw", c.get("servicePackageIds").getAsString());
		assertEquals("[\"06\",\"01\"]", c.get("focusGroupsType").toString());
		assertEquals("D002", c.get("signedDoctorNo").getAsString());
		assertEquals("001", c.get("socSecRecdStatus").getAsString());
		// A new contract expires one year less one day after today, so a one-year term ends the
		// day before the anniversary.
		assertEquals(LocalDate.now().plusYears(1).minusDays(1).toString(), c.get("expiryDate").getAsString());
		// Signing also marks the patient as signed.
		assertEquals("1", S.find("patients", "patientId", "P002").get("isSigned").getAsString());
	}

	@Test
	public void filterContractsOpenOneModifyRenewAndTerminateIt() {
		TestApp.login("H001");
		// S.current sets start to a year ago plus 20 days, so expiry = start + 1 year − 1 day
		// falls 19 days from today; S001 stays in term but is due for renewal.
		s001 = S.current();
		SigningServiceAct signing = S.signing("人民医院家庭医生一队");
		ManagerProtocolAct manager = TestApp.open(signing, R.id.agree_manage, ManagerProtocolAct.class);
		ListView list = S.list(manager);
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 2));
		assertTrue(S.row(list, 1), S.row(list, 1).startsWith("刘芳 女,"));
		assertTrue(S.row(list, 1).contains("过期 备案成功"));

		// Each S.select idles after choosing, so the list filter has run before the row count is
		// awaited.
		S.select((Spinner) manager.findViewById(R.id.tag), 2); // 协议期内
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 1 && S.row(list, 0).contains("协议期内 备案失败")));
		S.select((Spinner) manager.findViewById(R.id.status), 1); // 备案成功
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 0));
		S.select((Spinner) manager.findViewById(R.id.status), 2); // 备案失败
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 1));
		// The row joins its visible texts with spaces and ends with the signing date from s001[0].
		assertTrue(S.row(list, 0).contains("65岁以上老年人,高血压患者 基本型+个性化 张明 " + s001[0]));

		S.click(list, "刘芳");
		ProtocolDetialAct detail = TestApp.next(manager, ProtocolDetialAct.class);
		assertTrue(TestApp.shows(detail, R.id.patientName, "刘芳"));
		assertEquals("服务包：基本型+个性化", TestApp.text(detail, R.id.serviceName));
		assertEquals("有效期：" + s001[1] + " 至 " + s001[2], TestApp.text(detail, R.id.expiryDate));

		UpdateProtocolAct update = TestApp.open(detail, R.id.update, UpdateProtocolAct.class);
		EditText address = update.findViewById(R.id.curResideAddress);
		// The update form loads the stored address after opening, so the test waits for it before
		// replacing it.
		assertTrue(TestApp.waitFor(() -> "东城区和平里街道1号".equals(address.getText().toString())));
		address.setText("东城区安定门街道9号");
		update.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("修改成功"));
		// Saving returns to the detail screen, which must show the new address with its label.
		assertTrue(TestApp.shows(detail, R.id.curResideAddress, "现住地址：东城区安定门街道9号"));
		assertEquals("东城区安定门街道9号", S.find("contracts", "signedNo", "S001").get("curResideAddress").getAsString());

		SignPatientAct renew = TestApp.open(signing, R.id.to_renew, SignPatientAct.class);
		ListView due = S.list(renew);
		S.click(due, "刘芳");
		// Renewal asks for confirmation; afterwards the resident leaves the due list, and the
		// expiry moves on by exactly one year.
		TestApp.confirm();
		assertTrue(TestApp.waitFor(() -> S.index(due, "刘芳") < 0));
		assertEquals(s001[2].plusYears(1).toString(), S.find("contracts", "signedNo", "S001").get("expiryDate").getAsString());

		ReleaseAct release = TestApp.open(detail, R.id.release, ReleaseAct.class);
		assertTrue(TestApp.waitFor(() -> TestApp.text(release, R.id.patientName).startsWith("刘芳")));
		release.findViewById(R.id.save).performClick();
		// An empty reason is refused before anything is saved.
		assertTrue(TestApp.toast("请输入解约原因"));
		TestApp.type(release, R.id.cancelNotes, "搬离本社区");
		release.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("解约成功"));
		assertTrue(release.isFinishing());
		assertTrue(TestApp.shows(detail, R.id.signedStatus, "解约"));
		assertEquals("解约原因：搬离本社区", TestApp.text(detail, R.id.cancelNotes));
		// A terminated contract no longer offers the update button.
		assertEquals(View.GONE, detail.findViewById(R.id.update).getVisibility());
		assertEquals("0", S.find("contracts", "signedNo", "S001").get("signedStatus").getAsString());
		assertEquals("0", S.find("patients", "patientId", "P001").get("isSigned").getAsString());
		// The manager list, still filtered to in-term failed filings, must lose S001.
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 0));
	}
}
