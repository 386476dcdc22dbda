package com.evmelor.doctor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.TestApp;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Moving between the area's screens as the system would, and the store's follow-up records. */
final class Screens {
	/** Clicks the view and opens the screen it started. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Hands a finished screen's result back to the one that started it for a result. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		ShadowActivity s = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The seeded patient, chosen as the patient list does. */
	static User choose(String patientId) {
		User u = new Gson().fromJson(TestApp.server().store().find("patients", "patientId", patientId), User.class);
		Configs.setUser(u);
		return u;
	}

	/** A record as A032 keeps it. */
	static void record(String json) {
		TestApp.server().store().add("flups", JsonParser.parseString(json).getAsJsonObject());
	}
}
