package com.evmelor.doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralvoro.XApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start command (README): the stub server, then the manifest's launcher activity under
 * Robolectric with the proxy setting, printing what each screen shows. With -Dlogin=user:password
 * it also logs in and prints the next screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestApp.reset();
		// The WiFi device's set-up port too is this machine's, not the gateway address the code names.
		devices.WifiSetupDevice wifi = new devices.WifiSetupDevice();
		System.setProperty("device.host", "127.0.0.1");
		System.setProperty("device.port", String.valueOf(wifi.port()));
		XApp app = XApp.getContext();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(activity);
		String login = System.getProperty("login");
		if (login != null && login.contains(":")) {
			((EditText) activity.findViewById(R.id.userName)).setText(login.substring(0, login.indexOf(':')));
			((EditText) activity.findViewById(R.id.passWord)).setText(login.substring(login.indexOf(':') + 1));
			activity.findViewById(R.id.login).performClick();
			TestApp.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				android.widget.ListView list = dialog.findViewById(R.id.list);
				System.out.println("== hospital dialog: choosing the first");
				list.performItemClick(list.getChildAt(0), 0, 0);
				TestApp.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
			}
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				TestApp.idle(3000);
				show(main);
			} else {
				TestApp.idle(3000);
				System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		}
	}

	/** Prints the screen's texts and writes a screenshot to target/&lt;screen&gt;.png. */
	private static void show(Activity activity) throws java.io.IOException {
		System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
		System.out.print(TestApp.texts(activity));
		View root = activity.getWindow().getDecorView();
		android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		java.io.File file = new java.io.File("target", activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot " + file.getAbsolutePath());
	}
}
