/*
 * Drives the new follow-up form end to end for patient P002. Two early saves are refused with a
 * toast that names the first missing item. Then each sub-screen is opened from its row, filled,
 * and closed with TestApp.back, so the form shows its summaries. The final save must finish the
 * form and leave exactly one record in the store's flups collection, whose fields are then
 * checked. The same record is read back through the follow-up list, its detail screen and the
 * attention note, so these later steps depend on the save having run first.
 */
package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bean.FollowRecordSerializable;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.FlowAct;
import com.evmelor.doctor.user.clm.WriteBio0Act;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The new follow-up form, filled through its screens (with its lifestyle section and other signs) and saved, then read back
 * in the record's detail and the attention note; an incomplete form is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFlowTest {
	@Test
	public void fillAndSave() {
		TestApp.login("H001");
		User u = TestApp.choose("P002");
		// The form learns about the patient only through these extras, and its chronic-disease
		// line is checked before anything is filled in.
		NewFlowAct form = TestApp.open(NewFlowAct.class, new Intent(RuntimeEnvironment.getApplication(), NewFlowAct.class)
				.putExtra("T", u.patientId).putExtra("photo", u.headPhoto).putExtra("patientName", u.patientName).putExtra("sex", u.sex));
		assertEquals("高血压、糖尿病", TestApp.text(form, R.id.chronic));
		form.findViewById(R.id.flow_save).performClick();
		TestApp.idle(700);
		// Saving the empty form is refused, and the toast names the follow-up way first; it is
		// read after idling 700 ms so that the toast has time to appear.
		assertEquals("请选择随访方式", ShadowToast.getTextOfLatestToast());

		FlowTypeAct way = TestApp.open(form, R.id.way_row, FlowTypeAct.class);
		way.findViewById(R.id.phone_flow).performClick();
		TestApp.back(form, way);
		FlowClassificationAct cls = TestApp.open(form, R.id.classify_row, FlowClassificationAct.class);
		cls.findViewById(R.id.unsatisfactory).performClick();
		TestApp.back(form, cls);
		ChronicDiseaseAct chronic = TestApp.open(form, R.id.chronic_row, ChronicDiseaseAct.class);
		// Diabetes arrives already ticked from the patient's chronic list, and heart disease is
		// added on top of it.
		assertTrue(((CheckBox) chronic.findViewById(R.id.tangniaobing)).isChecked());
		((CheckBox) chronic.findViewById(R.id.xinzangbing)).setChecked(true);
		// The chronic screen is finished directly, since only a box is ticked there and no button
		// is clicked.
		chronic.finish();
		TestApp.back(form, chronic);
		// The newly added 心脏病 appears between the other two rather than at the end, so the line's
		// order does not follow the order of the clicks.
		assertEquals("电话随访 控制不满意 高血压、心脏病、糖尿病", TestApp.text(form, R.id.flup_way) + " "
				+ TestApp.text(form, R.id.flup_classify) + " " + TestApp.text(form, R.id.chronic));
		form.findViewById(R.id.flow_save).performClick();
		TestApp.idle(700);
		// With way, classification and diseases set, the refusal moves on to the blood pressure.
		assertEquals("请填写血压", ShadowToast.getTextOfLatestToast());

		PhysicalAct phy = TestApp.open(form, R.id.physical_row, PhysicalAct.class);
		TestApp.type(phy, R.id.shr, "150");
		TestApp.type(phy, R.id.dia, "95");
		TestApp.type(phy, R.id.weight, "70");
		TestApp.type(phy, R.id.hight, "175");
		// The height is entered again around a lone '.', and the summary checked below lists no
		// height at all.
		TestApp.type(phy, R.id.hight, ".");
		TestApp.type(phy, R.id.hight, "175");
		// The glucose comes from the manual entry screen, with its period left at the first
		// choice: it is shown as 空腹 and saved later as gluTime 0.
		WriteBio0Act sugar = TestApp.open(phy, R.id.shoudong, WriteBio0Act.class);
		TestApp.type(sugar, R.id.value, "7.8");
		sugar.findViewById(R.id.submit).performClick();
		TestApp.back(phy, sugar);
		assertEquals("空腹 7.8", TestApp.text(phy, R.id.time) + " " + TestApp.text(phy, R.id.value));
		((RadioButton) phy.findViewById(R.id.maibo_yes)).setChecked(true);
		TestApp.type(phy, R.id.other, "双下肢轻度水肿");
		phy.findViewById(R.id.finish).performClick();
		TestApp.back(form, phy);
		// The summary gives the pressure as systolic/diastolic, then the glucose with its period,
		// then the weight, each with its unit.
		assertEquals("血压 150/95mmHg 血糖(空腹) 7.8mmol/L 体重 70kg", TestApp.text(form, R.id.physical));

		DiagnostiacAct sym = TestApp.open(form, R.id.symptom_row, DiagnostiacAct.class);
		// item_c2 is the symptom that the form shows as 多饮.
		sym.findViewById(R.id.item_c2).performClick();
		sym.findViewById(R.id.finish).performClick();
		TestApp.back(form, sym);
		assertEquals("多饮", TestApp.text(form, R.id.symptom));
		AddMedicAct medic = TestApp.open(form, R.id.add_medic, AddMedicAct.class);
		TestApp.type(medic, R.id.medicName, "二甲双胍");
		TestApp.type(medic, R.id.dosage, "每次0.5g");
		TestApp.type(medic, R.id.some_times, "每日3次");
		medic.findViewById(R.id.finish).performClick();
		TestApp.back(form, medic);
		((RadioButton) form.findViewById(R.id.compliance1)).setChecked(true);
		// the lifestyle section and the medication's effect
		for (int id : new int[] { R.id.behavior1, R.id.smoke2, R.id.targetSmoke1, R.id.drink1, R.id.targetDrink2, R.id.eatHabit2, R.id.sport1,
				R.id.targetSport2, R.id.targetSportTime1, R.id.adjust2, R.id.effect1, R.id.isEffect1 })
			((RadioButton) form.findViewById(id)).setChecked(true);
		// The typed 3 reappears as the sport_time value on the detail screen.
		TestApp.type(form, R.id.sportTime, "3");
		TestApp.type(form, R.id.others, "控制饮食，每周复测血糖");

		form.findViewById(R.id.flow_save).performClick();
		// The form finishing marks a successful save, and only after that is the toast checked.
		assertTrue(TestApp.waitFor(form::isFinishing));
		TestApp.idle(700);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> saved = TestApp.store().filter("flups", o -> "P002".equals(o.get("patientId").getAsString()));
		// Exactly one record must exist for P002, so the form saved once and the refused saves
		// left no row.
		assertEquals(1, saved.size());
		JsonObject r = saved.get(0);
		// The fields are joined into one string so that a mismatch shows every value at once. str
		// turns an absent key into an empty string.
		assertEquals("1 2 2 150 95 7.8 0 1 多饮 1 1101", String.join(" ", str(r, "type"), str(r, "flupWay"), str(r, "flupClassify"),
				str(r, "shr"), str(r, "dia"), str(r, "glyx"), str(r, "gluTime"), str(r, "arteriopalmus"), str(r, "symptom"),
				str(r, "compliance"), str(r, "diseaseType")));
		assertEquals("二甲双胍", r.getAsJsonArray("medlist").get(0).getAsJsonObject().get("medName").getAsString());
		assertEquals("双下肢轻度水肿", str(r, "other"));

		// read back: the record's detail (A034) and the patient's attention note (A096)
		FlowAct page = TestApp.open(FlowAct.class, null);
		UserFlowupJobListAct history = TestApp.open(page, R.id.flowlist, UserFlowupJobListAct.class);
		ListView list = history.findViewById(android.R.id.list);
		// the screen's own requests for 高血压 (none for this patient) are answered before the type changes
		assertTrue(TestApp.waitFor(() -> TestApp.rows(list) == 0));
		((Spinner) history.findViewById(R.id.type)).setSelection(1);
		// Selection 1 lists the record just saved, recognised by its type "1", which matches the
		// saved type field.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(list) == 1 && "1".equals(((FollowRecordSerializable) list.getAdapter().getItem(0)).type)));
		shadowOf(list).performItemClick(0);
		FlowJobForDetialAct detail = TestApp.next(history, FlowJobForDetialAct.class);
		// The detail shows the pressure as 150~95, not in the form's 150/95 style.
		assertTrue(TestApp.shows(detail, R.id.xueya, "150~95"));
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.smonking, R.id.next_smonking, R.id.drinking, R.id.next_drinking, R.id.eat, R.id.sport_week,
				R.id.next_sport_week, R.id.sport_time, R.id.next_sport_time, R.id.behavior, R.id.adjust, R.id.islow, R.id.untowardEffect, R.id.other })
			shown.append(TestApp.text(detail, id)).append(' ');
		// Each value is followed by a space, hence the trailing one. Smoking shows 2 then 1, from
		// smoke2 and targetSmoke1, and sport_time shows the typed 3.
		assertEquals("2 1 1 2 基本合理 1 2 3 1 良好 一般 间断 是 控制饮食，每周复测血糖 ", shown.toString());
		FlupAttentionAct attention = TestApp.open(page, R.id.zhuyi, FlupAttentionAct.class);
		// The free text typed into others comes back as the attention note's purpose.
		assertTrue(TestApp.shows(attention, R.id.purpose, "控制饮食，每周复测血糖"));
	}

	/**
	 * An absent key gives an empty string instead of failing on get(k) returning null.
	 */
	static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}
}
