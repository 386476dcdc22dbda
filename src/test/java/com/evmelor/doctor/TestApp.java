package com.evmelor.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.HospitalInfo;
import com.bean.ServiceBean;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests and the start command: the stub server (started once, every app request
 * reaches it through the JVM's proxy setting), the logged-in state as LoginAct leaves it, and
 * waiting for background replies on the main looper.
 */
public final class TestApp {
	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			for (String p : new String[] { "http", "https" }) {
				System.setProperty(p + ".proxyHost", "127.0.0.1");
				System.setProperty(p + ".proxyPort", String.valueOf(server.port()));
			}
		}
		return server;
	}

	/**
	 * A fresh server store from the seed, the device's permissions granted, and nothing left in
	 * Configs' static fields from an earlier test's application.
	 */
	public static synchronized void reset() {
		if (server != null) {
			server.stop();
			server = null;
		}
		server();
		shadowOf(XApp.getContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.RECORD_AUDIO);
		try {
			// Screens of an earlier test stay registered with UiHandler's static handler: forget them.
			Field callbacks = UiHandler.getHandler().getClass().getDeclaredField("callbacks");
			callbacks.setAccessible(true);
			((java.util.List<?>) callbacks.get(UiHandler.getHandler())).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (String f : new String[] { "hospitalInfo", "sb", "hb", "user" }) {
			try {
				Field field = Configs.class.getDeclaredField(f);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The state LoginAct leaves after the seeded doctor logged in and chose the hospital. */
	public static void login(String hospitalId) {
		reset();
		Configs.setService(new Gson().fromJson(server().store().list("services").get(0), ServiceBean.class));
		Configs.login("D001");
		ArrayList<HospitalInfo> list = new ArrayList<>();
		for (JsonObject h : server().store().list("hospitals")) {
			list.add(new Gson().fromJson(h, HospitalInfo.class));
		}
		Configs.setHospitalInfos(list);
		for (HospitalInfo h : list) {
			if (h.hospitalId.equals(hospitalId)) {
				Configs.setHospitalInfo(h);
			}
		}
	}

	/** Runs the main looper (and its clock) until the condition holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets replies and delayed messages (toasts come 500 ms late) arrive for the given time. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** The texts of the shown TextViews, in layout order, one a line. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
