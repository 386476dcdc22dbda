package com.evmelor.doctor.mine;

import android.app.Activity;
import android.content.Intent;

import com.evmelor.doctor.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the screens of a test and closes them after it, so their UiHandler listeners reach no later test. */
final class Screens {
	private static final List<ActivityController<?>> OPEN = new ArrayList<>();

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		OPEN.add(c);
		return c.get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	static void closeAll() {
		for (ActivityController<?> c : OPEN)
			if (!c.get().isDestroyed()) c.destroy();
		OPEN.clear();
		TestApp.idle(100);
	}
}
