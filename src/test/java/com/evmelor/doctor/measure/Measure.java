package com.evmelor.doctor.measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devices.Radio;

/**
 * Shared by the measurement tests: the chosen patient, the services the app starts (run here as
 * Android would run them), waiting and the server's rows.
 */
final class Measure {
    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    private static int startId;

    /** The doctor logged in at H001 and the patient chosen in the list, as UserSelectFra leaves it. */
    static void patient(String patientId) {
        TestApp.login("H001");
        TestApp.choose(patientId);
    }

    @SuppressWarnings("unchecked")
    static <T extends Service> ServiceController<T> service(Class<T> c) {
        return (ServiceController<T>) services.computeIfAbsent(c, k -> Robolectric.buildService(c).create());
    }

    /** Makes bindService(c) reach the running instance of c. */
    static <T extends Service> T bind(Class<T> c) {
        Application app = RuntimeEnvironment.getApplication();
        T s = service(c).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c), s.onBind(new Intent(app, c)));
        return s;
    }

    /** Delivers the start requests the app made to the services. */
    @SuppressWarnings("unchecked")
    static void pump() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                service((Class<? extends Service>) Class.forName(i.getComponent().getClassName())).withIntent(i).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean waitFor(BooleanSupplier condition) {
        return TestApp.waitFor(() -> {
            pump();
            return condition.getAsBoolean();
        });
    }

    static boolean waitForText(Activity act, int id, String text) {
        return waitFor(() -> text.equals(TestApp.text(act, id)));
    }

    static void click(Activity act, int id) {
        act.findViewById(id).performClick();
    }

    /** The patient's rows of a server collection with the field at value. */
    static List<JsonObject> rows(String coll, String userNo, String key, String value) {
        return TestApp.store().filter(coll, o -> userNo.equals(str(o, "userNo")) && value.equals(str(o, key)));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static void stop() {
        Radio.off();
        for (ServiceController<?> s : services.values())
            s.destroy();
        services.clear();
    }
}
