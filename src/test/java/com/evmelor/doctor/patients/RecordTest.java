/*
 * Robolectric tests of patient P002's health record screen, which setUp opens from the patient
 * home after logging in as H001. Field edits go through P.edit with small Consumer builders that
 * type into R.id.name, tick a radio button by id, or tick the i-th child of the rg group. The
 * lifestyle test also drives the smoking, drinking and sport list screens through life. The
 * history test loops over six past-history lists and adds, edits and deletes one entry in each,
 * checking the history collection in TestApp's store after every step.
 */
package com.evmelor.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.RecordAct;
import com.evmelor.doctor.user.UMainAct;
import com.evmelor.doctor.user.history.H0Act;
import com.evmelor.doctor.user.history.H1Act;
import com.evmelor.doctor.user.history.H3Act;
import com.evmelor.doctor.user.history.H4Act;
import com.evmelor.doctor.user.history.H5Act;
import com.evmelor.doctor.user.history.H6Act;
import com.evmelor.doctor.user.history.HBaseAct;
import com.evmelor.doctor.user.life.DrinkAct;
import com.evmelor.doctor.user.life.EatingHabitsAct;
import com.evmelor.doctor.user.life.EditDisabilityTypeAct;
import com.evmelor.doctor.user.life.EditHealthAccountNoteAct;
import com.evmelor.doctor.user.life.EditHealthAccountStatusAct;
import com.evmelor.doctor.user.life.EditInfoCheckAct;
import com.evmelor.doctor.user.life.EditInfoEditTextAct;
import com.evmelor.doctor.user.life.EditInfoMedicalPensonAct;
import com.evmelor.doctor.user.life.EditPersonCategoryAct;
import com.evmelor.doctor.user.life.LifeBaseAct;
import com.evmelor.doctor.user.life.SmonkAct;
import com.evmelor.doctor.user.life.SportAct;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

/** The health record, the lifestyle and the past-history lists of a patient. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	/**
	 * Shared by all tests; setUp assigns it once the record shows its loaded sex.
	 */
	RecordAct record;

	@Before
	public void setUp() {
		TestApp.login("H001");
		TestApp.choose("P002");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 77));
		record = TestApp.open(home, R.id.b2, RecordAct.class);
		// Waiting for the sex field proves the record has loaded before any test edits it.
		assertTrue(TestApp.shows(record, R.id.sex, "男"));
	}

	/**
	 * Editor fillers: type puts text into the editor's R.id.name box, check ticks a radio button
	 * by id, and choice ticks the radio button at index i inside rg.
	 */
	static Consumer<Activity> type(String text) {
		return e -> TestApp.type(e, R.id.name, text);
	}

	static Consumer<Activity> check(int id) {
		return e -> ((RadioButton) e.findViewById(id)).setChecked(true);
	}

	static Consumer<Activity> choice(int i) {
		return e -> ((RadioButton) ((RadioGroup) e.findViewById(R.id.rg)).getChildAt(i)).setChecked(true);
	}

	@Test
	public void editHealthRecord() {
		P.edit(record, R.id.age, EditInfoEditTextAct.class, type("78"), "78");
		P.edit(record, R.id.heigh, EditInfoEditTextAct.class, type("170"), "170cm");
		P.edit(record, R.id.weight, EditInfoEditTextAct.class, type("68"), "68kg");
		P.edit(record, R.id.yaowei, EditInfoEditTextAct.class, type("90"), "90cm");
		P.edit(record, R.id.sex, EditInfoCheckAct.class, check(R.id.rb2), "女");
		P.edit(record, R.id.medicalpension, EditInfoMedicalPensonAct.class, check(R.id.rb3), "暂停");
		P.edit(record, R.id.personCategory, EditPersonCategoryAct.class, choice(5), "独居");
		P.edit(record, R.id.disabilityType, EditDisabilityTypeAct.class, choice(3), "肢体");
		assertEquals("78", TestApp.text(record, R.id.age));
		assertEquals("170cm", TestApp.text(record, R.id.heigh));
		// BMI is derived from the edited height and weight: 68 / (1.70 × 1.70) = 68 / 2.89 ≈
		// 23.529, shown as 23.53.
		assertEquals("23.53", TestApp.text(record, R.id.bmi));
		assertEquals("女", TestApp.text(record, R.id.sex));
		JsonObject p = P.patient("P002");
		assertEquals("90", p.get("waistline").getAsString());
		// The stored code can differ from the button ticked: the medical-pension choice rb3 is
		// saved as 2.
		assertEquals("2", p.get("isMedicalPension").getAsString());
		assertEquals("3", p.get("disabilityType").getAsString());

		// Reopening the weight editor and saving 999 must be refused with an invalid-weight toast.
		EditInfoEditTextAct bad = TestApp.open(record, R.id.weight, EditInfoEditTextAct.class);
		TestApp.type(bad, R.id.name, "999");
		TestApp.save(bad);
		assertTrue(TestApp.toast("体重不合法"));
	}

	/** A lifestyle screen's row opens its editor; the record is told to reload. */
	<T extends Activity> void life(LifeBaseAct life, int row, Class<T> c, Consumer<? super T> fill) {
		ListView l = life.findViewById(android.R.id.list);
		// The old text is captured only after the row shows a non-empty value, so the later
		// comparison cannot pass merely because the list had not loaded yet.
		assertTrue(TestApp.waitFor(() -> TestApp.rows(l) > row && !TestApp.text(TestApp.row(l, row), android.R.id.text2).isEmpty()));
		String before = TestApp.text(TestApp.row(l, row), android.R.id.text2);
		TestApp.clickRow(l, row);
		T e = TestApp.next(life, c);
		// Fill, save, then return to the list screen, which must refresh the edited row.
		fill.accept(e);
		TestApp.save(e);
		TestApp.back(life, e);
		// A changed text2 in the same row shows that the reload happened.
		assertTrue(TestApp.waitFor(() -> !before.equals(TestApp.text(TestApp.row(l, row), android.R.id.text2))));
	}

	@Test
	public void editLifestyle() {
		P.edit(record, R.id.s0, EatingHabitsAct.class, e -> {
			// The eating-habit options load into rg, and option 2 is chosen only after all six
			// have appeared.
			assertTrue(TestApp.waitFor(() -> ((RadioGroup) e.findViewById(R.id.rg)).getChildCount() == 6));
			choice(2).accept(e);
		}, "素食为主");

		SmonkAct smoke = TestApp.open(record, R.id.s1, SmonkAct.class);
		life(smoke, 0, EditHealthAccountStatusAct.class, check(R.id.rb1));
		life(smoke, 1, EditHealthAccountNoteAct.class, type("10"));
		// After the daily amount is entered, the record summary already shows the per-day figure.
		assertTrue(TestApp.shows(record, R.id.s1, "10支/日"));
		life(smoke, 2, EditHealthAccountNoteAct.class, type("20"));
		life(smoke, 3, EditHealthAccountNoteAct.class, type("60"));
		// The years shown are the difference between the values typed into rows 2 and 3: 60 − 20 =
		// 40.
		assertTrue(TestApp.shows(record, R.id.s1, "10支/日,40年"));
		ListView rows = smoke.findViewById(android.R.id.list);
		// Row 0 must show the smoking state after rb1 was ticked.
		assertTrue(TestApp.waitFor(() -> "吸烟".equals(TestApp.text(TestApp.row(rows, 0), android.R.id.text2))));

		DrinkAct drink = TestApp.open(record, R.id.s3, DrinkAct.class);
		life(drink, 0, EatingHabitsAct.class, choice(8));
		assertTrue(TestApp.shows(record, R.id.s3, "每天"));

		SportAct sport = TestApp.open(record, R.id.s2, SportAct.class);
		life(sport, 0, EatingHabitsAct.class, choice(2));
		life(sport, 3, EditHealthAccountNoteAct.class, type("快走"));
		// The sport summary shows the frequency range for option 2; the exercise way typed into
		// row 3 is checked only in the stored patient.
		assertTrue(TestApp.shows(record, R.id.s2, "5次/周~6次/周"));
		JsonObject p = P.patient("P002");
		assertEquals("3", p.get("eatingHabitCode").getAsString());
		assertEquals("1", p.get("smokeStatusCode").getAsString());
		assertEquals("4", p.get("drinkFreqCode").getAsString());
		assertEquals("快走", p.get("exerciseWay").getAsString());
	}

	List<JsonObject> records(String kind) {
		// History entries of one kind for P002; kind is the two-letter prefix of the list
		// activity's class name.
		return TestApp.store().filter("history", o -> kind.equals(o.get("kind").getAsString()) && "P002".equals(o.get("userNo").getAsString()));
	}

	/**
	 * Opens the form's date picker, sets the zero-based month, and waits for the picker to close
	 * so the form has taken the date.
	 */
	static void date(Dialog form, int y, int m, int d) {
		form.findViewById(R.id.date).performClick();
		DatePickerDialog pick = (DatePickerDialog) TestApp.dialog();
		pick.updateDate(y, m, d);
		pick.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitFor(() -> !pick.isShowing()));
	}

	@Test
	public void addEditAndDeletePastHistory() {
		// Each pair links a record button to the list activity it opens; the id digits and class
		// digits do not match, so the kind is taken from the class and not the id.
		Object[][] lists = { { R.id.h0, H0Act.class }, { R.id.h1, H1Act.class }, { R.id.h6, H3Act.class }, { R.id.h3, H4Act.class },
				{ R.id.h5, H5Act.class }, { R.id.h4, H6Act.class } };
		for (Object[] l : lists) {
			record.findViewById((Integer) l[0]).performClick();
			@SuppressWarnings("unchecked")
			HBaseAct<?> act = TestApp.next(record, (Class<HBaseAct<?>>) l[1]);
			// Empties the record's queue of started intents so it does not still hold this
			// activity when the next button is clicked on the following pass.
			shadowOf(record).clearNextStartedActivities();
			// For example, H3Act gives kind H3, which is matched against the kind field of stored
			// entries.
			String kind = act.getClass().getSimpleName().substring(0, 2);
			ListView list = act.findViewById(android.R.id.list);
			TestApp.idle(300);
			// Each list starts empty, so records(kind).get(0) later on is the entry this pass
			// added.
			assertEquals(0, TestApp.rows(list));

			shadowOf(act).clickMenuItem(R.id.menuAdd);
			AlertDialog form = (AlertDialog) TestApp.dialog();
			Spinner code = form.findViewById(R.id.code);
			// A visibility of 0 is View.VISIBLE; the form differs by kind, so only the inputs this
			// kind shows are filled.
			if (code.getVisibility() == 0) code.setSelection(1);
			if (form.findViewById(R.id.text1).getVisibility() == 0) TestApp.type(form.getWindow().getDecorView(), R.id.text1, "车祸");
			if (form.findViewById(R.id.date).getVisibility() == 0) date(form, 2001, 1, 3);
			ViewGroup checks = form.findViewById(R.id.checks);
			if (checks.getVisibility() == 0) ((CheckBox) checks.getChildAt(0)).setChecked(true);
			form.getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertTrue(kind, TestApp.waitFor(() -> TestApp.rows(list) == 1));
			JsonObject r = records(kind).get(0);
			// Month 1 from date(form, 2001, 1, 3) is stored as 02, since the picker counts months
			// from zero.
			if (r.has("date")) assertEquals("2001-02-03", r.get("date").getAsString());

			TestApp.clickRow(list, 0);
			AlertDialog change = (AlertDialog) TestApp.dialog();
			// For H5 the edit ticks a second family disease instead of changing a date; every
			// other kind gets a new date, and 2002, 4, 6 becomes 2002-05-06.
			if ("H5".equals(kind)) ((CheckBox) ((ViewGroup) change.findViewById(R.id.checks)).getChildAt(1)).setChecked(true);
			else date(change, 2002, 4, 6);
			change.getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertTrue(kind, TestApp.waitFor(() -> !change.isShowing()));
			r = records(kind).get(0);
			assertEquals(kind, "H5".equals(kind) ? "011000000000" : "2002-05-06",
					r.get("H5".equals(kind) ? "familyDiseases" : "date").getAsString());
			// The row text must reflect the edit: the two disease names for H5, or the new date
			// for the others.
			assertTrue(TestApp.text(TestApp.row(list, 0), android.R.id.text1), TestApp.waitFor(() -> TestApp.text(TestApp.row(list, 0), android.R.id.text1)
					.contains("H5".equals(kind) ? "高血压,糖尿病" : "2002-05-06")));

			// The long-click listener is called directly for the first row, and the delete is then
			// confirmed.
			list.getOnItemLongClickListener().onItemLongClick(list, TestApp.row(list, 0), 0, 0);
			TestApp.confirm();
			assertTrue(kind, TestApp.waitFor(() -> TestApp.rows(list) == 0));
			// Deleting must remove the entry from the store as well as from the list.
			assertEquals(0, records(kind).size());
		}
	}
}
