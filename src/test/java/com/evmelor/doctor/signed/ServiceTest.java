/*
 * Walks one signed resident through the service screens in a single ordered test: services are
 * added from items picked in two packages, then one record is found through the manager's date
 * filter, opened, edited and deleted. Each step checks both what the screen shows and what the
 * serviceRecords data holds. The later steps work on the record the add step created, so they
 * cannot be split or reordered without creating that record again.
 */
package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** Adding service records for a signed resident; managing them (date filter, open, edit, delete). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
		S.current();
	}

	/** Taps item c of package g in a service-item picker once its packages are loaded. */
	static void pick(NewServiceListAct act, int groups, int g, int c) {
		ExpandableListView l = act.findViewById(android.R.id.list);
		// The packages arrive after the screen opens, so this waits until the list has the
		// expected number of groups before clicking.
		assertTrue(TestApp.waitFor(() -> l.getExpandableListAdapter().getGroupCount() == groups));
		// A child's flat position depends on which groups are expanded, so it is looked up from
		// the packed position rather than worked out from g and c. c is passed as the id that the
		// child click receives.
		int flat = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		l.performItemClick(null, flat, c);
	}

	static List<JsonObject> records() {
		return TestApp.store().filter("serviceRecords", o -> "S001".equals(o.get("signedNo").getAsString()));
	}

	@Test
	public void addServiceRecordsThenFilterOpenEditAndDeleteOne() {
		SigningServiceAct signing = S.signing("人民医院家庭医生一队");
		SignPatientAct residents = TestApp.open(signing, R.id.service_record, SignPatientAct.class);
		S.click(S.list(residents), "刘芳");
		ServiceRecordAct add = TestApp.next(residents, ServiceRecordAct.class);
		assertEquals("张明", TestApp.text(add, R.id.doc_name));

		NewServiceListAct items = TestApp.open(add, R.id.record, NewServiceListAct.class);
		pick(items, 2, 0, 0); // 基本型服务包 》 健康咨询
		pick(items, 2, 1, 0); // 个性化服务包 》 康复指导
		TestApp.save(items);
		TestApp.back(add, items);
		assertEquals("健康咨询 康复指导", TestApp.text(add, R.id.record).trim());

		SigningDoctorAct doctors = TestApp.open(add, R.id.doc_name, SigningDoctorAct.class);
		S.click(doctors.findViewById(android.R.id.list), "李华");
		TestApp.back(add, doctors);
		TestApp.type(add, R.id.note, "指导下肢康复训练");
		// A date a year back is outside the five-day window and goes back to today.
		LocalDate today = LocalDate.now();
		add.findViewById(R.id.service_time).performClick();
		DatePickerDialog pick = (DatePickerDialog) TestApp.dialog();
		// DatePickerDialog counts months from zero, hence the minus one.
		pick.updateDate(today.getYear() - 1, today.getMonthValue() - 1, today.getDayOfMonth());
		pick.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitFor(() -> !pick.isShowing()));
		assertEquals(today.toString(), TestApp.text(add, R.id.service_time));
		// Saving without a service type is refused before anything is stored; the type is chosen
		// only after this check.
		add.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("请选择服务方式"));
		ServiceTypeAct type = TestApp.open(add, R.id.service_type, ServiceTypeAct.class);
		type.findViewById(R.id.type1).performClick();
		TestApp.back(add, type);
		assertEquals("上门服务", TestApp.text(add, R.id.service_type));
		add.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("添加服务成功"));
		// Three records for S001: one per picked item, plus the older 血压测量 record that the
		// one-week filter later hides.
		assertEquals(3, records().size());
		JsonObject added = TestApp.store().filter("serviceRecords", o -> "I301".equals(o.get("serviceItemId").getAsString())).get(0);
		// serviceType 1 is what choosing type1 (上门服务) stores. The doctor is the one picked above,
		// not 张明, who was shown when the screen opened.
		assertEquals("D002 李华 1 指导下肢康复训练", added.get("serviceDoctorId").getAsString() + " " + added.get("serviceDoctorName").getAsString()
				+ " " + added.get("serviceType").getAsString() + " " + added.get("remark").getAsString());

		ManagerServiceAct manager = TestApp.open(signing, R.id.service_manage, ManagerServiceAct.class);
		ListView list = S.list(manager);
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 3));
		S.select((Spinner) manager.findViewById(R.id.status), 1); // 最近一个星期
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 2 && S.index(list, "血压测量") < 0));

		S.click(list, "康复指导");
		ServiceDetialAct detail = TestApp.next(manager, ServiceDetialAct.class);
		assertEquals("服务医生：李华", TestApp.text(detail, R.id.docName));
		UpdateServiceAct edit = TestApp.open(detail, R.id.update, UpdateServiceAct.class);
		SelectServiceListAct one = TestApp.open(edit, R.id.record, SelectServiceListAct.class);
		pick(one, 2, 1, 1); // 个性化服务包 》 中医药服务
		TestApp.back(edit, one);
		assertEquals("中医药服务》个性化服务包", TestApp.text(edit, R.id.record));
		// A save refused for the empty note changes nothing that the next save sends.
		TestApp.type(edit, R.id.note, "");
		edit.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("请输入服务内容和结果"));
		TestApp.type(edit, R.id.note, "中医推拿一次");
		edit.findViewById(R.id.save).performClick();
		assertTrue(TestApp.toast("修改服务成功"));
		TestApp.back(detail, edit);
		assertEquals("服务项目：中医药服务》个性化服务包", TestApp.text(detail, R.id.project));
		assertEquals("服务内容：中医推拿一次", TestApp.text(detail, R.id.note));
		// The manager list still open behind the detail screen is expected to show the edited
		// item.
		assertTrue(TestApp.waitFor(() -> S.index(list, "中医药服务》个性化服务包") >= 0));
		// Looked up by the added record's contractServiceId, so the edit must change that record
		// in place rather than store a new one.
		JsonObject edited = S.find("serviceRecords", "contractServiceId", added.get("contractServiceId").getAsString());
		assertEquals("I302 中医药服务 中医推拿一次", edited.get("serviceItemId").getAsString() + " " + edited.get("serviceItemName").getAsString()
				+ " " + edited.get("remark").getAsString());
		// Editing the edited record again starts from the same item and package.
		UpdateServiceAct again = TestApp.open(detail, R.id.update, UpdateServiceAct.class);
		assertEquals("中医药服务》个性化服务包", TestApp.text(again, R.id.record));

		detail.findViewById(R.id.delete).performClick();
		TestApp.confirm();
		assertTrue(TestApp.toast("删除成功"));
		// The two rows under the week filter become one, and the record is also gone from the
		// stored data.
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 1));
		assertNull(S.find("serviceRecords", "contractServiceId", added.get("contractServiceId").getAsString()));
	}
}
