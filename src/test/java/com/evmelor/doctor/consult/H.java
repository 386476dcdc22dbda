package com.evmelor.doctor.consult;

import com.evmelor.doctor.TestApp;

import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Small helpers of the area's tests. */
final class H {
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
}
