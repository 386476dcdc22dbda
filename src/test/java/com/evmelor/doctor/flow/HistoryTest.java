/*
 * Seeds one type 0 and one type 1 record for a patient and opens the history from the follow-up
 * page. It checks that the type spinner decides which record is listed and how its row reads. It
 * then opens the type 0 record's detail and checks its single medication and summary text. The row
 * texts are built from the records' coded fields, so the asserted strings tie those codes to their
 * shown words.
 */
package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.bean.FollowRecordSerializable;
import com.bean.MedicInfoBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.FlowAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A patient's follow-up history by type, and a record's detail with its medication. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Test
	public void historyByTypeAndDetail() {
		TestApp.login("H001");
		TestApp.choose("P001");
		// This record's medlist has one entry, which the detail screen lists.
		Screens.record("{flupId:'FH1',patientId:'P001',hospitalId:'H001',doctorId:'D001',doctorName:'张明',patientName:'刘芳',type:'0',flupWay:'3',flupType:'3',"
				+ "flupClassify:'1',flupDate:'2026-12-10',shr:'132',dia:'84',nextFlupDate:'2027-03-10',compliance:'1',medlist:[{medName:'氨氯地平',dosage:'5mg',period:'每日1次'}]}");
		// The second record carries the sugar value and time that only its type's rows show.
		Screens.record("{flupId:'FH2',patientId:'P001',hospitalId:'H001',doctorId:'D001',doctorName:'张明',patientName:'刘芳',type:'1',flupWay:'2',flupType:'2',"
				+ "flupClassify:'2',flupDate:'2026-12-11',shr:'140',dia:'88',glyx:'8.1',gluTime:'2',nextFlupDate:'2027-03-11',medlist:[]}");
		FlowAct page = TestApp.open(FlowAct.class, null);
		UserFlowupJobListAct history = TestApp.open(page, R.id.flowlist, UserFlowupJobListAct.class);
		ListView list = history.findViewById(android.R.id.list);
		// The list starts on type 0, so only one of the two records is listed.
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 1));
		// The row is built straight from the adapter, so no layout pass is needed to read its
		// views.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("132mmHg 门诊随访 控制满意", TestApp.text(row, R.id.shr) + " "
				+ TestApp.text(row, R.id.flow_type) + " " + TestApp.text(row, R.id.flup_classify));

		((Spinner) history.findViewById(R.id.type)).setSelection(1);
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 1
				&& "FH2".equals(((FollowRecordSerializable) list.getAdapter().getItem(0)).flupId)));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("8.1mmol 餐后2小时", TestApp.text(row, R.id.blood_suger) + " " + TestApp.text(row, R.id.blood_time));

		((Spinner) history.findViewById(R.id.type)).setSelection(0);
		// Switching back to index 0 restores the first record before it is opened.
		assertTrue(TestApp.waitFor(() -> "FH1".equals(((FollowRecordSerializable) list.getAdapter().getItem(0)).flupId)));
		shadowOf(list).performItemClick(0);
		FlowJobForDetialAct detail = TestApp.next(history, FlowJobForDetialAct.class);
		ListView medic = detail.findViewById(R.id.list);
		// The detail's medication list loads separately, so it is polled.
		assertTrue(TestApp.waitFor(() -> medic.getAdapter().getCount() == 1));
		assertEquals("氨氯地平", ((MedicInfoBean) medic.getAdapter().getItem(0)).medName);
		// The blood pressure is shown as 132~84, joined with a tilde rather than given as one
		// reading.
		assertEquals("132~84 高血压 门诊随访 规律", TestApp.text(detail, R.id.xueya) + " " + TestApp.text(detail, R.id.diestype) + " "
				+ TestApp.text(detail, R.id.type) + " " + TestApp.text(detail, R.id.dependence));
	}
}
