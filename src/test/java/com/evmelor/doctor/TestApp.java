package com.evmelor.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.login.LoginAct;
import com.bean.User;
import com.calnetia.AllDoctorRun;
import com.calnetia.AllEquRun;
import com.calnetia.AllUserRun;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;
import com.ralvoro.XApp;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Shared by the tests and the start command: the stub server (started once, every app request
 * reaches it through the JVM's proxy setting), the logged-in state as LoginAct leaves it, and
 * waiting for background replies on the main looper, and moving through the screens as the system would.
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
		// The earlier test's requests end against its own server.
		waitFor(() -> true);
		if (server != null) {
			server.stop();
			server = null;
		}
		server();
		shadowOf(XApp.getContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.RECORD_AUDIO);
		try {
			// The background preloads are singletons that outlive a test: each starts afresh, as in a new process.
			for (Class<?> run : new Class<?>[] { AllEquRun.class, AllUserRun.class, AllDoctorRun.class }) {
				Constructor<?> fresh = run.getDeclaredConstructor();
				fresh.setAccessible(true);
				field(run, "instance").set(null, fresh.newInstance());
			}
			// Screens of an earlier test stay registered with UiHandler's static handler: forget them.
			((List<?>) field(UiHandler.getHandler().getClass(), "callbacks").get(UiHandler.getHandler())).clear();
			for (String f : new String[] { "hospitalInfo", "sb", "hb", "user" })
				field(Configs.class, f).set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Logs in through LoginAct as the seeded doctor 张明 and picks the hospital. */
	public static Intent login(String hospitalId) {
		return login("doctor01", hospitalId);
	}

	/** Logs in through LoginAct (server label untouched), picking the hospital when it asks; returns the screen it started. */
	public static Intent login(String loginId, String hospitalId) {
		reset();
		LoginAct login = open(LoginAct.class, null);
		type(login, R.id.userName, loginId);
		type(login, R.id.passWord, "123456");
		login.findViewById(R.id.login).performClick();
		if (store().find("doctors", "loginId", loginId).getAsJsonArray("hospitalIds").size() > 1) {
			pick(store().find("hospitals", "hospitalId", hospitalId).get("hospitalName").getAsString());
		}
		return started(login);
	}

	/** Runs the main looper (and its clock) until the condition holds with no request open; false after 20 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Only once every request of the app has been answered and handled: a screen that sends
			// two requests at once shows the reply that came last. A request handed to the executor a
			// moment ago has no active thread yet, so no request may start or end in the next 50 ms.
			ThreadPoolExecutor requests = (ThreadPoolExecutor) Task.EXECUTOR;
			long done = requests.getCompletedTaskCount();
			if (requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean() && sleep(50)
					&& requests.getActiveCount() == 0 && requests.getCompletedTaskCount() == done) {
				return true;
			}
			if (!sleep(20)) {
				return false;
			}
		}
		return false;
	}

	private static boolean sleep(long millis) {
		try {
			Thread.sleep(millis);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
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

	public static Store store() {
		return server().store();
	}

	/** The seeded patient chosen, as a row click of the patient list leaves it. */
	public static User choose(String patientId) {
		User u = new Gson().fromJson(store().find("patients", "patientId", patientId), User.class);
		Configs.setUser(u);
		return u;
	}

	/** The screen created, started and resumed with the intent. */
	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Clicks the view and opens the screen of the given class that it started. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> c) {
		from.findViewById(viewId).performClick();
		return next(from, c);
	}

	/** The screen the activity started last (waits for it). */
	public static Intent started(Activity a) {
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen the activity started last, opened (waits for the start). */
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = started(from);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** Waits for the started screen to finish and hands its result to the screen that asked for it. */
	public static void back(Activity to, Activity from) {
		assertTrue(waitFor(from::isFinishing));
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The back key pressed and released. */
	public static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	public static void save(Activity a) {
		shadowOf(a).clickMenuItem(R.id.action_save);
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits until the view shows the text. */
	public static boolean shows(Activity a, int id, String text) {
		return waitFor(() -> text.equals(text(a, id)));
	}

	public static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	public static View row(ListView l, int i) {
		shadowOf(l).populateItems();
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	public static void clickRow(ListView l, int i) {
		l.performItemClick(row(l, i), i, l.getItemIdAtPosition(i));
	}

	/** The activity's fragment of the class (waits for it). */
	public static <T extends Fragment> T fragment(Activity a, Class<T> c) {
		assertTrue(waitFor(() -> a.getFragmentManager().getFragments().stream().anyMatch(c::isInstance)));
		return c.cast(a.getFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
	}

	/** Waits until the toast with the text is the last one shown. */
	public static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The showing dialog (waits for it). */
	public static Dialog dialog() {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the showing prompt's first button. */
	public static void confirm() {
		dialog().findViewById(android.R.id.button1).performClick();
	}

	/** Waits for a list dialog (the app's R.id.list or an AlertDialog's items) and taps its row that shows the text. */
	public static void pick(String text) {
		assertTrue(waitFor(() -> list(ShadowDialog.getLatestDialog()) != null));
		ListView list = list(ShadowDialog.getLatestDialog());
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.contentEquals(((TextView) list.getChildAt(i)).getText())) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	private static ListView list(Dialog d) {
		if (d == null || !d.isShowing()) return null;
		return d instanceof AlertDialog && ((AlertDialog) d).getListView() != null ? ((AlertDialog) d).getListView() : d.findViewById(R.id.list);
	}
}
