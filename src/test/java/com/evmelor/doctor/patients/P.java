package com.evmelor.doctor.patients;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Small helpers of the patients tests. */
final class P {
	static Store store() {
		return TestApp.server().store();
	}

	static JsonObject patient(String id) {
		return store().find("patients", "patientId", id);
	}

	/** The current patient, as a list row click leaves it. */
	static void choose(String id) {
		Configs.setUser(new Gson().fromJson(patient(id), User.class));
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen the activity started last, opened (waits for the start). */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		assertTrue(TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent i = shadowOf(from).peekNextStartedActivity();
		assertTrue(i.getComponent().getClassName(), c.getName().equals(i.getComponent().getClassName()));
		return open(c, i);
	}

	/** Waits for the started screen to finish and hands its result to the screen that asked for it. */
	static void back(Activity to, Activity from) {
		assertTrue(TestApp.waitFor(from::isFinishing));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void save(Activity a) {
		shadowOf(a).clickMenuItem(R.id.action_save);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shows(Activity a, int id, String text) {
		return TestApp.waitFor(() -> text.equals(text(a, id)));
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	static View row(ListView l, int i) {
		shadowOf(l).populateItems();
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	static void clickRow(ListView l, int i) {
		l.performItemClick(row(l, i), i, l.getItemIdAtPosition(i));
	}

	static boolean toast(String text) {
		return TestApp.waitFor(() -> ShadowToast.showedToast(text));
	}

	static Dialog dialog() {
		assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	/** Copies the collection and gives back what restores it (same objects, same order). */
	static Runnable keep(String coll, String key) {
		Store s = store();
		List<JsonObject> saved = new ArrayList<>();
		for (JsonObject o : s.list(coll)) saved.add(o.deepCopy());
		return () -> {
			for (JsonObject o : s.list(coll)) s.remove(coll, key, o.get(key).getAsString());
			for (JsonObject o : saved) s.add(coll, o);
		};
	}
}
