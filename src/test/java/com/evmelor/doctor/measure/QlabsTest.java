/*
 * Reads a qLabs coagulation meter through QlabsAct while a glucose meter is also on the air, and
 * the screen must show the qLabs one. The test waits until the meter is acknowledged. It then
 * checks the detail screen started with the values, the uploaded qlabs row, and that the local
 * Qlabs table is emptied. Finally the meter disconnects, and every GATT client opened to it must
 * be closed.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.QlabsAct;
import com.evmelor.doctor.user.data.QlabsDetailAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.BioMeter;
import devices.QlabsMeter;
import devices.Radio;

/** The qLabs meter's values are read, acknowledged, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class QlabsTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void measureCoagulation() {
        Measure.patient("P003");
        QlabsMeter meter = new QlabsMeter("qLabs0012", "00:1B:40:00:00:12", "13.4", "33.0", "17.2", "2.9", "17/12/2026 09:30");
        Radio.speed = 4;
        Radio.on(new BioMeter("Glu-0001", "00:1B:30:00:00:01", "5.6 mmol/L"), meter);
        QlabsAct act = TestApp.open(QlabsAct.class, null);
        Measure.click(act, R.id.start_check);
        assertTrue(Measure.waitFor(() -> meter.acknowledged));
        assertEquals("qLabs0012", TestApp.text(act, R.id.devId));
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(QlabsDetailAct.class.getName(), detail.getComponent().getClassName());
        // fib is the last of the meter's four values, 2.9.
        assertEquals("2.9", ((Qlabs) detail.getSerializableExtra("tag")).getFib());

        // The meter's day/month/year time string is stored reformatted as takeTime, in
        // year-month-day order with seconds added.
        assertTrue(Measure.waitFor(() -> !Measure.rows("qlabs", "P003", "takeTime", "2026-12-17 09:30:00").isEmpty()));
        JsonObject row = Measure.rows("qlabs", "P003", "takeTime", "2026-12-17 09:30:00").get(0);
        assertEquals("13.4", Measure.str(row, "pt"));
        // deviceId keeps the name after its qLabs prefix.
        assertEquals("0012", Measure.str(row, "deviceId"));
        assertTrue(Measure.waitFor(() -> Qlabs.findAll(Qlabs.class).isEmpty()));
        assertTrue(Measure.waitForText(act, R.id.pv, "13.4"));

        // the meter drops the link: the client is closed, so the next search starts a new one
        meter.disconnect();
        assertTrue(Measure.waitForText(act, R.id.status, "设备已断开"));
        for (BluetoothGatt g : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(meter.mac)).getBluetoothGatts())
            assertTrue(shadowOf(g).isClosed());
    }
}
