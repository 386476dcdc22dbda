package com.evmelor.doctor.flow;

import com.evmelor.doctor.TestApp;
import com.google.gson.JsonParser;

/** The store's follow-up records of the area's tests. */
final class Screens {
	/** A record as A032 keeps it. */
	static void record(String json) {
		TestApp.store().add("flups", JsonParser.parseString(json).getAsJsonObject());
	}
}
