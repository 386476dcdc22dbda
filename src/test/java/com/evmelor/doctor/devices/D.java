package com.evmelor.doctor.devices;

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
import com.evmelor.doctor.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Small helpers of the devices tests. */
final class D {
	static Store store() {
		return TestApp.server().store();
	}

	static JsonObject device(String id) {
		return store().find("equipment", "deviceId", id);
	}

	static String field(JsonObject o, String key) {
		return o == null || !o.has(key) ? null : o.get(key).getAsString();
	}

	/** The current patient, as a list row click leaves it. */
	static void choose(String id) {
		Configs.setUser(new Gson().fromJson(store().find("patients", "patientId", id), User.class));
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen the activity started last, opened (waits for the start). */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		assertTrue(TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue(i.getComponent().getClassName(), c.getName().equals(i.getComponent().getClassName()));
		return open(c, i);
	}

	/** Waits for the started screen to finish and hands its result to the screen that asked for it. */
	static void back(Activity to, Activity from) {
		assertTrue(TestApp.waitFor(from::isFinishing));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean shows(Activity a, int id, String text) {
		return TestApp.waitFor(() -> text.equals(text(a.getWindow().getDecorView(), id)));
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
}
