package com.evmelor.doctor.signed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.time.LocalDate;

/** The area's screens, their lists, and the store. */
final class S {
	static JsonObject find(String coll, String key, String value) {
		return TestApp.store().find(coll, key, value);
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

	/** SigningServiceAct once its team and the team's doctors are loaded. */
	static SigningServiceAct signing(String teamName) {
		SigningServiceAct act = TestApp.open(SigningServiceAct.class, null);
		assertTrue(TestApp.waitFor(() -> teamName.equals(TestApp.text(act, R.id.changhos)) && !Configs.getTeamDoctors(Configs.getTeamNo()).isEmpty()));
		return act;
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
}
