/*
 * Collects one follow-up record and saves it. Each row opens a picker activity for a result under
 * its own request code: 1 to 6, or 100 plus the card index to edit a medication. onActivityResult
 * copies each answer into a field and redraws that row. The four-flag disease string drives
 * type(), which picks the physical-signs screen variant and decides in save whether blood sugar is
 * required. save validates in order, gathers the radio groups through checked, sends A032_form and
 * closes the screen once success reports it.
 */
package com.evmelor.doctor.flow;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.AddMedicBean;
import com.bean.BioBean;
import com.bean.LifeTypeBean;
import com.bean.MedicInfoBean;
import com.bean.PhysicalBean;
import com.bean.SymptomBean;
import com.bean.User;
import com.evmelor.doctor.LetterTileDrawable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.ImageLoader;
import com.ralvoro.XApp;
import com.telbelix.XBaseP;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The new follow-up form for patient "T": way (FlowTypeAct), classification (FlowClassificationAct),
 * chronic disease (ChronicDiseaseAct; diabetes makes it a blood-sugar follow-up, type "1", else a
 * blood-pressure one, "0"), signs (PhysicalAct), symptoms (DiagnostiacAct), medication cards
 * (AddMedicAct), compliance, the lifestyle section (LifeTypeBean, sent under its field names), the
 * medication's effect, notes and the next date; saved through A032_form.
 */
@ContentView(R.layout.act_new_flow)
public class NewFlowAct extends BaseAct implements DatePickerDialog.OnDateSetListener {
	/**
	 * Indexed by the returned code minus one: way code "2" shows 电话随访, classification "3" shows
	 * 不良反应.
	 */
	static final String[] WAYS = {"上门随访", "电话随访", "门诊随访", "群体随访"};
	static final String[] CLASSIFY = {"控制满意", "控制不满意", "不良反应", "并发症"};
	/**
	 * Same order as the four flag characters of disease, so "1001" reads 高血压、糖尿病.
	 */
	static final String[] DISEASES = {"高血压", "心脏病", "脑卒中", "糖尿病"};

	@ViewInject(R.id.photo)
	ImageView photo;
	@ViewInject(R.id.patient_name)
	TextView patientName;
	@ViewInject(R.id.patient_sex)
	TextView patientSex;
	@ViewInject(R.id.flup_way)
	TextView way;
	@ViewInject(R.id.flup_classify)
	TextView classify;
	@ViewInject(R.id.chronic)
	TextView chronic;
	@ViewInject(R.id.physical)
	TextView physical;
	@ViewInject(R.id.symptom)
	TextView symptom;
	@ViewInject(R.id.medic_list)
	LinearLayout medicList;
	@ViewInject(R.id.compliance)
	RadioGroup compliance;
	@ViewInject(R.id.behavior)
	RadioGroup behavior;
	@ViewInject(R.id.smoke)
	RadioGroup smoke;
	@ViewInject(R.id.targetSmoke)
	RadioGroup targetSmoke;
	@ViewInject(R.id.drink)
	RadioGroup drink;
	@ViewInject(R.id.targetDrink)
	RadioGroup targetDrink;
	@ViewInject(R.id.eatHabit)
	RadioGroup eatHabit;
	@ViewInject(R.id.sport)
	RadioGroup sport;
	@ViewInject(R.id.targetSport)
	RadioGroup targetSport;
	@ViewInject(R.id.sportTime)
	EditText sportTime;
	@ViewInject(R.id.targetSportTime)
	RadioGroup targetSportTime;
	@ViewInject(R.id.adjust)
	RadioGroup adjust;
	@ViewInject(R.id.effect)
	RadioGroup effect;
	@ViewInject(R.id.isEffect)
	RadioGroup isEffect;
	@ViewInject(R.id.labCheck)
	EditText labCheck;
	@ViewInject(R.id.others)
	EditText others;
	@ViewInject(R.id.next_date)
	TextView nextDate;

	/**
	 * disease starts as "0000", so type() is null and save refuses until a disease is chosen.
	 * flupWay and flupClassify stay null until their pickers answer.
	 */
	String patientId, flupWay, flupClassify, disease = "0000", symptomText;
	PhysicalBean phy = new PhysicalBean();
	SymptomBean sym;
	ArrayList<AddMedicBean> medics = new ArrayList<AddMedicBean>();
	/**
	 * The next follow-up date: init moves it three months ahead and the date dialog overwrites it.
	 */
	Calendar next = Calendar.getInstance();
	XBaseP<Object> saveP;

	@Override
	protected void init() {
		setTitle("新增随访");
		Intent intent = getIntent();
		patientId = intent.getStringExtra("T");
		String name = intent.getStringExtra("patientName");
		patientName.setText(name);
		// Sex code "1" is 男, "2" is 女 and anything else blank; the age follows after a comma only
		// when given.
		String sex = "1".equals(intent.getStringExtra("sex")) ? "男" : "2".equals(intent.getStringExtra("sex")) ? "女" : "";
		String age = intent.getStringExtra("age");
		patientSex.setText(TextUtils.isEmpty(age) ? sex : sex + "," + age);
		LetterTileDrawable avatar = new LetterTileDrawable(getResources());
		// The letter tile, built from the name's last character, goes to ImageLoader alongside the
		// photo URL.
		if (!TextUtils.isEmpty(name))
			avatar.setContactDetails(name.substring(name.length() - 1), "");
		ImageLoader.load(photo, intent.getStringExtra("photo"), avatar);
		// The chronic diseases start from the patient's own flags (diseaseType: 高血压, 心脏病, 脑卒中, 糖尿病 first).
		User user = Configs.getUser();
		if (user != null && patientId != null && patientId.equals(user.patientId) && user.diseaseType != null && user.diseaseType.length() >= 4)
			setDisease(user.diseaseType.substring(0, 4));
		next.add(Calendar.MONTH, 3);
		nextDate.setText(FormatUtils.formatDate("yyyy-MM-dd", next.getTime()));
		saveP = new XBaseP<Object>(this).setShow();
	}

	/** "0" blood-pressure follow-up, "1" blood-sugar follow-up, null when neither disease is chosen. */
	String type() {
		// Diabetes outranks hypertension: "1001" gives "1", "1000" gives "0" and "0110" gives
		// null.
		return disease.charAt(3) == '1' ? "1" : disease.charAt(0) == '1' ? "0" : null;
	}

	void setDisease(String flags) {
		disease = flags;
		StringBuilder sb = new StringBuilder();
		// Joins the chosen names with 、. flags needs at least four characters, because DISEASES is
		// walked by index.
		for (int i = 0; i < DISEASES.length; i++)
			if (flags.charAt(i) == '1')
				sb.append(sb.length() > 0 ? "、" : "").append(DISEASES[i]);
		chronic.setText(sb);
	}

	@OnClick({R.id.way_row, R.id.classify_row, R.id.chronic_row, R.id.physical_row, R.id.symptom_row, R.id.add_medic, R.id.next_row, R.id.flow_save})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.way_row:
				startActivityForResult(new Intent(this, FlowTypeAct.class).putExtra("way", way.getText().toString()), 1);
				break;
			case R.id.classify_row:
				startActivityForResult(new Intent(this, FlowClassificationAct.class).putExtra("type", classify.getText().toString()), 2);
				break;
			case R.id.physical_row:
				// A null type() also opens the blood-sugar variant "1".
				startActivityForResult(new Intent(this, PhysicalAct.class).putExtra("phy", phy).putExtra("type", "0".equals(type()) ? "0" : "1"), 3);
				break;
			case R.id.symptom_row:
				startActivityForResult(new Intent(this, DiagnostiacAct.class).putExtra("sym", sym), 4);
				break;
			case R.id.add_medic:
				startActivityForResult(new Intent(this, AddMedicAct.class), 5);
				break;
			case R.id.chronic_row:
				startActivityForResult(new Intent(this, ChronicDiseaseAct.class).putExtra("disease", disease), 6);
				break;
			case R.id.next_row:
				new DatePickerDialog(this, this, next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.flow_save:
				save();
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based like Calendar's, so the month passes through unchanged.
		next.set(year, month, day);
		nextDate.setText(FormatUtils.formatDate("yyyy-MM-dd", next.getTime()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data. Each branch below also needs its own extra, so a
		// partial answer changes nothing.
		if (data == null)
			return;
		if (requestCode == 1 && data.getStringExtra("type") != null) {
			flupWay = data.getStringExtra("type");
			way.setText(WAYS[FormatUtils.toInteger(flupWay, 4) - 1]);
		} else if (requestCode == 2 && data.getStringExtra("types") != null) {
			flupClassify = data.getStringExtra("types");
			classify.setText(CLASSIFY[FormatUtils.toInteger(flupClassify, 4) - 1]);
		} else if (requestCode == 3 && data.getSerializableExtra("phy") != null) {
			phy = (PhysicalBean) data.getSerializableExtra("phy");
			showPhysical();
		} else if (requestCode == 4 && data.getSerializableExtra("sys") != null) {
			// Symptoms come back under "sys". The non-empty fields are joined with 、 and kept as
			// symptomText, which is the text save sends.
			sym = (SymptomBean) data.getSerializableExtra("sys");
			String[] s = {sym.nothing, sym.headache, sym.suck, sym.giddiness, sym.breath, sym.palpitation, sym.epistaxis, sym.other};
			StringBuilder sb = new StringBuilder();
			for (String t : s)
				if (!TextUtils.isEmpty(t))
					sb.append(sb.length() > 0 ? "、" : "").append(t);
			symptomText = sb.toString();
			symptom.setText(symptomText);
		} else if (requestCode == 5 && data.getSerializableExtra("add") != null) {
			medics.add((AddMedicBean) data.getSerializableExtra("add"));
			showMedics();
		} else if (requestCode >= 100 && requestCode - 100 < medics.size() && data.getSerializableExtra("add") != null) {
			medics.set(requestCode - 100, (AddMedicBean) data.getSerializableExtra("add"));
			showMedics();
		} else if (requestCode == 6 && data.getStringExtra("disease") != null) {
			setDisease(data.getStringExtra("disease"));
		}
	}

	void showPhysical() {
		StringBuilder sb = new StringBuilder();
		// Each part appears only when filled. shr 130, dia 85, glyx 6.1 and weight 60 give 血压
		// 130/85mmHg 血糖 6.1mmol/L 体重 60kg. When BioBean yields a time label, it appears in
		// brackets after 血糖.
		if (!TextUtils.isEmpty(phy.shr) && !TextUtils.isEmpty(phy.dia))
			sb.append("血压 ").append(phy.shr).append("/").append(phy.dia).append("mmHg");
		if (!TextUtils.isEmpty(phy.glyx)) {
			BioBean bio = new BioBean();
			bio.setRemarks(phy.gluTime);
			String t = bio.getSugerTime();
			sb.append(sb.length() > 0 ? " " : "").append("血糖").append(t == null ? "" : "(" + t + ")").append(" ").append(phy.glyx).append("mmol/L");
		}
		if (!TextUtils.isEmpty(phy.weight))
			sb.append(sb.length() > 0 ? " " : "").append("体重 ").append(phy.weight).append("kg");
		physical.setText(sb);
	}

	/** One card per medicine (eat_meadic_item); a tap edits it, a long press removes it. */
	void showMedics() {
		// Every change rebuilds all cards from medics, so each listener's pos matches the current
		// list index.
		medicList.removeAllViews();
		for (int i = 0; i < medics.size(); i++) {
			final int pos = i;
			final AddMedicBean m = medics.get(i);
			View card = View.inflate(this, R.layout.eat_meadic_item, null);
			((TextView) card.findViewById(R.id.medName)).setText(m.medicname);
			((TextView) card.findViewById(R.id.usage_time)).setText(m.dosage);
			((TextView) card.findViewById(R.id.usage)).setText(m.some_times);
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(NewFlowAct.this, AddMedicAct.class).putExtra("data", m), 100 + pos);
				}
			});
			card.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Removing shifts later items down, and the rebuild right after gives the
					// remaining cards their new positions.
					medics.remove(pos);
					showMedics();
					return true;
				}
			});
			medicList.addView(card);
		}
	}

	/** The code of the checked button: first for ids[0], counting up; null when none is checked. */
	static String checked(int first, RadioGroup group, int... ids) {
		// checked(1, smoke, smoke1, smoke2, smoke3) with smoke2 checked gives "2". checked(0,
		// effect, ...) with effect0 checked gives "0".
		for (int i = 0; i < ids.length; i++)
			if (group.getCheckedRadioButtonId() == ids[i])
				return String.valueOf(first + i);
		return null;
	}

	void save() {
		String type = type();
		// The first missing item wins, in this order: way, classification, disease, both
		// blood-pressure values, then blood sugar only for a blood-sugar follow-up.
		String msg = flupWay == null ? "请选择随访方式" : flupClassify == null ? "请选择随访分类" : type == null ? "请选择慢病类型"
				: TextUtils.isEmpty(phy.shr) || TextUtils.isEmpty(phy.dia) ? "请填写血压"
				: "1".equals(type) && TextUtils.isEmpty(phy.glyx) ? "请填写血糖" : null;
		if (msg != null) {
			XApp.showToast(msg);
			return;
		}
		ArrayList<MedicInfoBean> medlist = new ArrayList<MedicInfoBean>();
		// Medication cards are copied field by field into MedicInfoBean, the type the request
		// carries.
		for (AddMedicBean m : medics) {
			MedicInfoBean info = new MedicInfoBean();
			info.medName = m.medicname;
			info.dosage = m.dosage;
			info.period = m.some_times;
			medlist.add(info);
		}
		// Each lifestyle group is coded from 1 in its button order, and an unchecked group sends
		// null.
		LifeTypeBean life = new LifeTypeBean();
		life.smoke = checked(1, smoke, R.id.smoke1, R.id.smoke2, R.id.smoke3);
		life.drink = checked(1, drink, R.id.drink1, R.id.drink2, R.id.drink3);
		life.eatHabit = checked(1, eatHabit, R.id.eatHabit1, R.id.eatHabit2, R.id.eatHabit3);
		life.adjust = checked(1, adjust, R.id.adjust1, R.id.adjust2);
		life.sport = checked(1, sport, R.id.sport1, R.id.sport2);
		life.behavior = checked(1, behavior, R.id.behavior1, R.id.behavior2, R.id.behavior3);
		life.targetSmoke = checked(1, targetSmoke, R.id.targetSmoke1, R.id.targetSmoke2);
		life.targetDrink = checked(1, targetDrink, R.id.targetDrink1, R.id.targetDrink2);
		life.targetSport = checked(1, targetSport, R.id.targetSport1, R.id.targetSport2);
		life.sportTime = sportTime.getText().toString().trim();
		life.targetSportTime = checked(1, targetSportTime, R.id.targetSportTime1, R.id.targetSportTime2);
		// PhysicalAct's 其他体征 goes as its own "other"; "others" is the note alone.
		saveP.setRes(R.array.A032_form, patientId, Configs.getDoctorId(), Configs.getHospitalId(), type, flupWay, flupClassify,
				phy.height, phy.weight, phy.bmi, phy.shr, phy.dia, phy.arteriopalmus, phy.gluTime, phy.glyx, symptomText, medlist,
				checked(1, compliance, R.id.compliance1, R.id.compliance2, R.id.compliance3),
				labCheck.getText().toString().trim(), others.getText().toString().trim(), nextDate.getText().toString(), disease, phy.other,
				checked(0, effect, R.id.effect0, R.id.effect1, R.id.effect2), checked(0, isEffect, R.id.isEffect0, R.id.isEffect1))
				.setArgs(life).start();
	}

	@Override
	public void success(int id, Object obj) {
		// Closes the form only after the server accepts the save. Nothing else in this class
		// closes it, so a failed save leaves the entries in place.
		if (id == saveP.getId()) {
			XApp.showToast("保存成功");
			finish();
		}
	}
}
