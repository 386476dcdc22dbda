package com.evmelor.doctor.patients;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

/** Small helpers of the patients tests. */
final class P {
	static JsonObject patient(String id) {
		return TestApp.store().find("patients", "patientId", id);
	}

	/** Opens the editor a row starts, lets fill() use it, saves, hands the result back and waits for the row to show it. */
	static <T extends Activity> void edit(Activity from, int row, Class<T> c, Consumer<? super T> fill, String shown) {
		T e = TestApp.open(from, row, c);
		fill.accept(e);
		TestApp.save(e);
		TestApp.back(from, e);
		assertTrue(shown, TestApp.shows(from, row, shown));
	}
}
