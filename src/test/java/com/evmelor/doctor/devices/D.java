package com.evmelor.doctor.devices;

import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

/** The devices tests' store rows. */
final class D {
	static JsonObject device(String id) {
		return TestApp.store().find("equipment", "deviceId", id);
	}

	static String field(JsonObject o, String key) {
		return o == null || !o.has(key) ? null : o.get(key).getAsString();
	}
}
