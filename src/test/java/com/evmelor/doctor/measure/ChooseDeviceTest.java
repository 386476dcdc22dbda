/*
 * Covers two ways of choosing a blood-pressure device, each ending with the choice written to
 * Cache under BG, and under bp_mac as well for the scan. ChangeEquAct scans and lists only the
 * cuffs among the four simulated devices. A second instance is closed mid-scan to check that no
 * dialog appears afterwards. SearchEquAct lists classic Bluetooth devices and finishes once one is
 * picked.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.ChangeEquAct;
import com.evmelor.doctor.user.clm.SearchEquAct;
import com.ralvoro.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import devices.BioMeter;
import devices.BpCuff;
import devices.EcgRecorder;
import devices.Radio;

/** The blood-pressure device chosen by scanning (ChangeEquAct); classic Bluetooth search (SearchEquAct). */
@RunWith(RobolectricTestRunner.class)
public class ChooseDeviceTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void chooseDeviceByScanningAndBySearch() {
        Measure.patient("P003");
        Radio.on(new BpCuff("BG7300123", "00:1B:10:73:01:23", 120, 80, 70), new BpCuff("J0012345", "00:1B:10:00:12:34", 120, 80, 70),
                new EcgRecorder("BD000777", "00:1B:20:00:07:77", 72), new BioMeter("Glu-01", "00:1B:30:00:00:01", "5.6 mmol/L"));
        ChangeEquAct act = TestApp.open(ChangeEquAct.class, null);
        Measure.click(act, R.id.linear1);
        assertTrue(Measure.waitFor(() -> act.dialog != null && act.dialog.isShowing()));
        ListView list = act.dialog.findViewById(R.id.list);
        // Four devices answer but the list holds 2, the two BpCuff entries; the ECG recorder and
        // the glucose meter are left out.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("血压设备列表", ((TextView) act.dialog.findViewById(R.id.title)).getText().toString());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("BG7300123", Cache.create().getString("BG", null));
        assertEquals("00:1B:10:73:01:23", Cache.create().getString("bp_mac", null));
        // The serial shown is the device name after its BG prefix.
        assertEquals("序列号:7300123", TestApp.text(act, R.id.text3));

        // the picker left while it scans: the scan ends with it, and no list opens on the closed screen
        ActivityController<ChangeEquAct> left = Robolectric.buildActivity(ChangeEquAct.class).setup();
        Measure.click(left.get(), R.id.linear1);
        left.pause().stop().destroy();
        long closed = SystemClock.uptimeMillis();
        // Uptime must run 9000 ms past the destroy while the loop waits, giving a scan started by
        // the click time to end before the dialog is checked.
        assertTrue(TestApp.waitFor(() -> SystemClock.uptimeMillis() > closed + 9000));
        assertNull(left.get().dialog);

        SearchEquAct search = TestApp.open(SearchEquAct.class, new Intent().putExtra("flag", false));
        ListView found = search.findViewById(R.id.blue_list);
        assertTrue(Measure.waitFor(() -> found.getAdapter().getCount() == 2));
        // The order of found devices is not fixed, so the J0012345 row is located by name among
        // the two found.
        int j = "J0012345".equals(((BluetoothDevice) found.getAdapter().getItem(0)).getName()) ? 0 : 1;
        found.performItemClick(found.getAdapter().getView(j, null, found), j, j);
        assertEquals("J0012345", Cache.create().getString("BG", null));
        assertTrue(search.isFinishing());
    }
}
