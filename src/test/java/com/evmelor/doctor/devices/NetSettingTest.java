/*
 * Starts a local WifiSetupDevice on its own port and points the app at it through system
 * properties. It then fakes two WiFi scan results and walks the network setting screen: pick a
 * network, type a password, send. Finally it simulates the phone joining the device's own access
 * point. The device keeps the ssid and password it received, and the test compares them with what
 * was picked and typed. tearDown closes the device and clears both properties so they do not reach
 * later tests.
 */
package com.evmelor.doctor.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.device.NetSettingAct;
import com.evmelor.doctor.device.WifiListAct;
import com.evmelor.doctor.user.UMainAct;
import com.ralvoro.XApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import devices.WifiSetupDevice;

/** A WiFi device's network picked, sent to the device over its own access point, and its answer shown. */
@RunWith(RobolectricTestRunner.class)
public class NetSettingTest {
	/**
	 * Created in the test and closed in tearDown.
	 */
	WifiSetupDevice device;

	@After
	public void tearDown() throws Exception {
		device.close();
		System.clearProperty("device.host");
		System.clearProperty("device.port");
	}

	@Test
	public void networkIsSentToTheDevice() throws Exception {
		device = new WifiSetupDevice();
		System.setProperty("device.host", "127.0.0.1");
		// The port is read from the running device, so the app connects to whichever port that
		// device holds.
		System.setProperty("device.port", String.valueOf(device.port()));
		WifiManager wifi = (WifiManager) XApp.getContext().getSystemService(Context.WIFI_SERVICE);
		// One result is the home network and the other is the device's own open access point. The
		// list should show both.
		shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
				ShadowScanResult.newInstance("HM116W-BW11600005", "66:77:88:99:aa:bb", "[ESS]", -40, 2412)));

		TestApp.login("H001");
		TestApp.choose("P001");
		UMainAct home = TestApp.open(UMainAct.class, new Intent().putExtra("age", 70));
		NetSettingAct net = D.setting(home, 2, "网络配置", NetSettingAct.class);

		WifiListAct list = TestApp.open(net, R.id.ssid, WifiListAct.class);
		// The list screen reads the scan results once this broadcast is sent.
		XApp.getContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ListView nets = list.findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> nets.getAdapter().getCount() == 2));
		// Row order is not fixed, so the home network's row is located by its text.
		int homeNet = TestApp.text(TestApp.row(nets, 0), android.R.id.text1).equals("HomeNet") ? 0 : 1;
		TestApp.clickRow(nets, homeNet);
		TestApp.back(net, list);
		assertEquals("HomeNet", TestApp.text(net, R.id.ssid));
		TestApp.type(net, R.id.pwd, "s3cret!");
		net.findViewById(R.id.send).performClick();

		// the phone joins the device's own network, then the settings go out
		assertTrue(TestApp.waitFor(() -> shadowOf(wifi).getLastEnabledNetwork() != null));
		// The connection info reports the device's access point with a completed supplicant state,
		// as a finished join would.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HM116W-BW11600005");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The CONNECTED network-state broadcast is what lets the screen proceed to send the
		// settings.
		XApp.getContext().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
		// The result text appears only after the device has answered.
		assertTrue(TestApp.shows(net, R.id.result, "配置成功"));
		assertEquals("HomeNet", device.ssid);
		assertEquals("s3cret!", device.password);
	}
}
