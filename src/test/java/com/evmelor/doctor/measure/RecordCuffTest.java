/*
 * Drives cuffs simulated by RecordCuff through two screens. On BpxAct the cuff is reached through
 * BpService, which Measure.bind creates and registers before the screen opens so that the screen's
 * bind reaches it. One tap logs in, sets the cuff's clock, measures and opens BpResultAct, and
 * then the cuff's 24-hour record is uploaded as a file. On BpnAct the first tap connects and the
 * second measures, and a dropped link must close every GATT client.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.bean.BpBean;
import com.bean.NewBpBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.BpResultAct;
import com.evmelor.doctor.user.clm.BpnAct;
import com.evmelor.doctor.user.clm.BpxAct;
import com.google.gson.JsonObject;
import com.ralvoro.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ble.bp.BpService;
import devices.Radio;
import devices.RecordCuff;

/** A P1 cuff (BpxAct through BpService): login, time sync, result; its 24-hour record file is received and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RecordCuffTest {
    /**
     * Ten systolic, diastolic and pulse triples make up the cuff's 24-hour record, and the
     * uploaded file grows by 8 bytes for each entry.
     */
    static final int[][] DAY = {{128, 82, 70}, {135, 86, 74}, {142, 91, 77}, {126, 80, 69}, {119, 76, 66},
            {131, 84, 72}, {138, 88, 75}, {124, 79, 68}, {133, 85, 73}, {129, 83, 71}};

    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void measureWithP1Cuff() {
        Measure.patient("P003");
        Cache.create().edit().putString("BG", "P1000123").putString("bp_mac", "00:1B:50:00:01:23").commit();
        RecordCuff cuff = new RecordCuff("P1000123", "00:1B:50:00:01:23", 145, 92, 78, DAY);
        Radio.speed = 4;
        Radio.on(cuff);
        Measure.bind(BpService.class);
        BpxAct act = TestApp.open(BpxAct.class, null);
        assertEquals("P1000123", TestApp.text(act, R.id.devId));
        TestApp.idle(100);

        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null));
        // A nonzero clock shows that the time sync reached the cuff before the result screen
        // opened.
        assertTrue(cuff.clock > 0);
        BpResultAct screen = TestApp.next(act, BpResultAct.class);
        // 145/92 is shown as 轻度.
        assertEquals("轻度", TestApp.text(screen, R.id.imgback));
        assertEquals("92", TestApp.text(screen, R.id.dia));

        assertTrue(Measure.waitFor(() -> !Measure.rows("bp", "P003", "deviceType", "HM113B").isEmpty()
                && NewBpBean.findAll(NewBpBean.class).isEmpty()));
        // The cuff's record is null once the transfer has finished.
        assertNull(cuff.record);
        JsonObject row = Measure.rows("bp", "P003", "deviceType", "HM113B").get(0);
        // 129 matches DAY's last systolic value rather than the live 145.
        assertEquals("129", Measure.str(row, "shr"));
        assertEquals("1", Measure.str(row, "h24Flag"));
        // The file is a 28-byte block plus 8 bytes per entry: 28 + 10 × 8 = 108 bytes.
        assertEquals(28 + DAY.length * 8, TestApp.store().files().get(Measure.str(row, "file")).length);
    }

    /** The same cuff protocol on BpnAct, over com.raldeza.BleManager: the first tap connects, the second measures. */
    @Test
    public void measureWithP5CuffOnBpnAct() {
        Measure.patient("P003");
        Cache.create().edit().putString("BG", "P5000456").putString("bp_mac", "00:1B:50:00:04:56").commit();
        RecordCuff cuff = new RecordCuff("P5000456", "00:1B:50:00:04:56", 118, 76, 66, DAY);
        Radio.speed = 4;
        Radio.on(cuff);
        BpnAct act = TestApp.open(BpnAct.class, null);
        Measure.click(act, R.id.start_but);
        // loading turns true after the first tap, before the status asks for the measurement.
        assertTrue(Measure.waitFor(() -> act.loading));
        assertTrue(Measure.waitForText(act, R.id.status, "请测压"));
        Measure.click(act, R.id.start_but);
        assertTrue(Measure.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null));
        assertEquals("测压成功", TestApp.text(act, R.id.status));
        assertEquals("118", ((BpBean) shadowOf(act).getNextStartedActivity().getSerializableExtra("value")).getShr());
        // This cuff's row is uploaded under HM116B, where the P1 cuff's row used HM113B.
        assertTrue(Measure.waitFor(() -> !Measure.rows("bp", "P003", "deviceType", "HM116B").isEmpty() && cuff.record == null));

        // the cuff drops the link: the client is closed, so the next scan starts a new one
        cuff.disconnect();
        assertTrue(Measure.waitForText(act, R.id.status, "设备连接已断开"));
        for (BluetoothGatt g : shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(cuff.mac)).getBluetoothGatts())
            assertTrue(shadowOf(g).isClosed());
    }
}
