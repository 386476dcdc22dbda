package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Moving through the area's screens as the system would, their lists, and the store. */
final class S {
	static Store store() {
		return TestApp.server().store();
	}

	static JsonObject find(String coll, String key, String value) {
		return store().find(coll, key, value);
	}

	/** Keeps the area's collections and gives back what restores them. */
	static Runnable keep() {
		List<Runnable> r = new ArrayList<>();
		for (String[] c : new String[][] { { "contracts", "signedNo" }, { "patients", "patientId" }, { "serviceRecords", "contractServiceId" } }) {
			List<JsonObject> saved = new ArrayList<>();
			for (JsonObject o : store().list(c[0])) saved.add(o.deepCopy());
			r.add(() -> {
				for (JsonObject o : store().list(c[0])) store().remove(c[0], c[1], o.get(c[1]).getAsString());
				for (JsonObject o : saved) store().add(c[0], o);
			});
		}
		return () -> r.forEach(Runnable::run);
	}

	/**
	 * Puts S001 (刘芳's contract, filing failed) into the last weeks of its term, whatever today is;
	 * gives its signing, start and expiry dates.
	 */
	static LocalDate[] current() {
		LocalDate start = LocalDate.now().minusYears(1).plusDays(20);
		LocalDate[] d = { start.minusDays(12), start, start.plusYears(1).minusDays(1) };
		JsonObject c = find("contracts", "signedNo", "S001");
		c.addProperty("signedDate", d[0].toString());
		c.addProperty("startDate", d[1].toString());
		c.addProperty("expiryDate", d[2].toString());
		return d;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen the activity started last (waits for it). */
	static Intent next(Activity a) {
		assertTrue(TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks the view and opens the screen of the given class that it started. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		return opened(from, cls);
	}

	static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent i = next(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	/** Hands a finished screen's result back to the one that started it. */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		ShadowActivity s = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	/** SigningServiceAct once its team and the team's doctors are loaded. */
	static SigningServiceAct signing(String teamName) {
		SigningServiceAct act = start(SigningServiceAct.class, null);
		assertTrue(TestApp.waitFor(() -> teamName.equals(text(act, R.id.changhos)) && !Configs.getTeamDoctors(Configs.getTeamNo()).isEmpty()));
		return act;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The texts one row shows, joined by spaces. */
	static String row(ListView l, int i) {
		return item(l, i + l.getHeaderViewsCount());
	}

	static String item(AdapterView<?> a, int i) {
		StringBuilder sb = new StringBuilder();
		texts(a.getAdapter().getView(i, null, a), sb);
		return sb.toString().trim();
	}

	/** The index of the first row showing the text, or -1. */
	static int index(ListView l, String text) {
		for (int i = 0; i < rows(l); i++) if (row(l, i).contains(text)) return i;
		return -1;
	}

	/** Waits until the list shows a row with the text and taps it. */
	static void click(ListView l, String text) {
		assertTrue(text, TestApp.waitFor(() -> index(l, text) >= 0));
		int p = index(l, text) + l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Selects a spinner entry (the listener runs on the next layout). */
	static void select(Spinner sp, int pos) {
		sp.setSelection(pos);
		TestApp.idle(300);
	}

	/** Waits for the toast with the text. */
	static void toast(String text) {
		boolean shown = TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("toast " + ShadowToast.getTextOfLatestToast(), shown);
	}

	/** The state each test starts from: the seeded doctor logged in to H001, storage allowed; gives what restores the store. */
	static Runnable setUp() {
		TestApp.login("H001");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return keep();
	}

	/** The showing dialog (waits for it). */
	static Dialog dialog() {
		assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}
}
