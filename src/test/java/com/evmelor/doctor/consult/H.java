package com.evmelor.doctor.consult;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Small helpers shared by the area's tests. */
final class H {
	/** As after the user allowed storage once (every screen asks for it when it opens). */
	static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen the activity started last (waits for it). */
	static Intent next(Activity a) {
		assertTrue(TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	static View row(ListView l, int i) {
		shadowOf(l).populateItems();
		return l.getChildAt(i);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void clickRow(ListView l, int i) {
		l.performItemClick(row(l, i), i, l.getItemIdAtPosition(i));
	}

	static <T extends Fragment> T fragment(Activity a, Class<T> c) {
		assertTrue(TestApp.waitFor(() -> a.getFragmentManager().getFragments().stream().anyMatch(c::isInstance)));
		return c.cast(a.getFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
	}

	/** Presses the prompt's first button (e.g. "下载") once the dialog shows. */
	static void confirm() {
		assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(android.R.id.button1).performClick();
	}

	static boolean toast(String prefix) {
		return TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
	}

	/** A GET through the proxy setting, as the WebView would load it. */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}

	/** Copies the collection (objects keyed by key) and gives back what restores it. */
	static Runnable keep(String coll, String key) {
		Store s = TestApp.server().store();
		List<JsonObject> saved = new ArrayList<>();
		for (JsonObject o : s.list(coll)) saved.add(o.deepCopy());
		return () -> {
			for (JsonObject o : s.list(coll)) s.remove(coll, key, o.get(key).getAsString());
			for (JsonObject o : saved) s.add(coll, o);
		};
	}
}
