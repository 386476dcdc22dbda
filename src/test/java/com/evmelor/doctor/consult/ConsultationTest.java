/*
 * Tests the remote consultation area. It covers the ongoing and ended tabs of RemoteConsultaAct,
 * the four radio-button tabs of ConsultaAct with a downloadable file, and the diagnosis report in
 * AddConsultaReportAct. The first test reads the seeded records, saves a file and compares its
 * contents with the file at the path the toast names. The second test first checks that the report
 * button is hidden on a consultation the user does not lead. It then writes a report on one they
 * do lead, marks that one ended directly in the store and reopens it read-only. list() is the
 * shared way to reach a tab's ListView after it has loaded a given number of rows.
 */
package com.evmelor.doctor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.huizhen.AddConsultaReportAct;
import com.evmelor.doctor.huizhen.ConsultaAct;
import com.evmelor.doctor.huizhen.EndedFra;
import com.evmelor.doctor.huizhen.OngoingFra;
import com.evmelor.doctor.huizhen.RemoteConsultaAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Remote consultations, a record in four tabs with its files, the diagnosis report. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	/** The list of one tab of RemoteConsultaAct once it holds n rows. */
	static ListView list(RemoteConsultaAct act, Class<? extends android.app.Fragment> tab, int n) {
		// The fragment must already have its view, so act has to be created first; the list sits
		// under android.R.id.list in that view.
		ListView l = TestApp.fragment(act, tab).getView().findViewById(android.R.id.list);
		// The assertion sits inside the helper so that a wrong row count fails where the tab is
		// first read.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(l) == n));
		return l;
	}

	@Test
	public void listsOngoingAndEndedAndOpensARecordInFourTabsWithItsFiles() throws Exception {
		RemoteConsultaAct act = TestApp.open(RemoteConsultaAct.class, null);
		// The seeded data has two ongoing consultations and one ended one.
		ListView ongoing = list(act, OngoingFra.class, 2), ended = list(act, EndedFra.class, 1);
		assertEquals("孙伟 心律失常会诊", TestApp.text(TestApp.row(ongoing, 0), R.id.meeting));
		assertEquals("进行中", TestApp.text(TestApp.row(ongoing, 1), R.id.type));
		assertEquals("陈建国 血压控制会诊", TestApp.text(TestApp.row(ended, 0), R.id.meeting));

		TestApp.clickRow(ongoing, 1);
		ConsultaAct c = TestApp.next(act, ConsultaAct.class);
		// Row 1 of the ongoing tab is the 刘芳 record, and its con_pname field shows 李华.
		assertTrue(TestApp.shows(c, R.id.con_name, "刘芳 胸闷待查会诊"));
		assertEquals("李华", TestApp.text(c, R.id.con_pname));
		((RadioButton) c.findViewById(R.id.patient)).setChecked(true);
		// Checking the patient radio button makes fm2 visible.
		assertEquals(View.VISIBLE, c.findViewById(R.id.fm2).getVisibility());
		assertEquals("女", TestApp.text(c, R.id.sex));
		assertEquals("已婚", TestApp.text(c, R.id.marry));
		((RadioButton) c.findViewById(R.id.patient_records)).setChecked(true);
		assertEquals("反复胸闷3月,活动后加重", TestApp.text(c, R.id.complaint));
		assertEquals("高血压", TestApp.text(TestApp.row(c.findViewById(R.id.diseaselist), 0), R.id.name));
		assertEquals("2010-05", TestApp.text(TestApp.row(c.findViewById(R.id.diseaselist), 0), R.id.date));
		((RadioButton) c.findViewById(R.id.check_inspec)).setChecked(true);
		// The check_inspec tab shows the file list fm4 and hides fm1.
		ListView files = c.findViewById(R.id.fm4);
		assertEquals(View.GONE, c.findViewById(R.id.fm1).getVisibility());
		assertEquals("心电图报告.pdf", TestApp.text(TestApp.row(files, 0), R.id.name));

		TestApp.clickRow(files, 0);
		TestApp.confirm();
		assertTrue(H.toast("已保存到"));
		// The toast reads "已保存到" followed by the saved path, so cutting off that prefix leaves the
		// file path.
		File saved = new File(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
		assertEquals("ECG report RT001: sinus rhythm, ST depression V4-V6", Files.readString(saved.toPath()));

		// The ended record has no files, so its check tab shows the empty view.
		TestApp.clickRow(ended, 0);
		ConsultaAct old = TestApp.next(act, ConsultaAct.class);
		assertTrue(TestApp.shows(old, R.id.name, "陈建国"));
		((RadioButton) old.findViewById(R.id.check_inspec)).setChecked(true);
		assertEquals(View.VISIBLE, old.findViewById(android.R.id.empty).getVisibility());
	}

	@Test
	public void writeTheReportOfAConsultationILeadAndReadItOnceEnded() {
		RemoteConsultaAct act = TestApp.open(RemoteConsultaAct.class, null);
		ListView ongoing = list(act, OngoingFra.class, 2);
		TestApp.clickRow(ongoing, 0);
		ConsultaAct notMine = TestApp.next(act, ConsultaAct.class);
		assertTrue(TestApp.shows(notMine, R.id.con_name, "孙伟 心律失常会诊"));
		// For row 0, the 孙伟 consultation, the report button stays GONE.
		assertEquals(View.GONE, notMine.findViewById(R.id.report).getVisibility());

		TestApp.clickRow(ongoing, 1);
		ConsultaAct c = TestApp.next(act, ConsultaAct.class);
		Button report = c.findViewById(R.id.report);
		// For row 1 the button appears with the label for writing a report.
		assertTrue(TestApp.waitFor(() -> report.isShown() && "填写诊断报告".equals(report.getText().toString())));
		report.performClick();
		AddConsultaReportAct write = TestApp.next(c, AddConsultaReportAct.class);
		// Submitting with both fields empty only shows the toast asking for a result; the second
		// submit then goes through.
		write.findViewById(R.id.submit).performClick();
		assertTrue(H.toast("请填写诊断结果"));
		TestApp.type(write, R.id.text1, "稳定型心绞痛");
		TestApp.type(write, R.id.text2, "冠脉CTA检查");
		write.findViewById(R.id.submit).performClick();
		assertTrue(TestApp.waitFor(write::isFinishing));
		// The report is stored on RT001 under report.result, and the button label changes to the
		// viewing label without reopening the screen.
		JsonObject rt = TestApp.store().find("consultations", "remoteTaskId", "RT001");
		assertEquals("稳定型心绞痛", rt.getAsJsonObject("report").get("result").getAsString());
		assertEquals("查看诊断报告", report.getText().toString());

		// Setting conferenceState to 已结束 on the stored object moves RT001 into the ended tab, so
		// that tab now has two rows.
		rt.addProperty("conferenceState", "已结束");
		RemoteConsultaAct again = TestApp.open(RemoteConsultaAct.class, null);
		ListView ended = list(again, EndedFra.class, 2);
		// The order of the ended rows is not fixed, so the row is picked by its meeting text.
		int i = "刘芳 胸闷待查会诊".equals(TestApp.text(TestApp.row(ended, 0), R.id.meeting)) ? 0 : 1;
		TestApp.clickRow(ended, i);
		ConsultaAct done = TestApp.next(again, ConsultaAct.class);
		Button view = done.findViewById(R.id.report);
		assertTrue(TestApp.waitFor(() -> view.isShown() && "查看诊断报告".equals(view.getText().toString())));
		view.performClick();
		AddConsultaReportAct read = TestApp.next(done, AddConsultaReportAct.class);
		EditText result = read.findViewById(R.id.text1);
		assertTrue(TestApp.waitFor(() -> "稳定型心绞痛".equals(result.getText().toString())));
		assertEquals("冠脉CTA检查", TestApp.text(read, R.id.text2));
		// When the report is opened from an ended record, it is read-only: text1 is disabled and
		// submit is GONE.
		assertFalse(result.isEnabled());
		assertEquals(View.GONE, read.findViewById(R.id.submit).getVisibility());
	}
}
