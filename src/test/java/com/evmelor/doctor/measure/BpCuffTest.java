/*
 * Measures with a BG cuff whose name and address are written to Cache before BpAct opens, which is
 * what the screen reads as its cuff. After the status passes 测压中 and then 测压成功, BpResultAct opens.
 * The reading must then be found on the server by its dt and be gone from the local BpBean table.
 */
package com.evmelor.doctor.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bean.BpBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.user.clm.BpAct;
import com.evmelor.doctor.user.clm.BpResultAct;
import com.google.gson.JsonObject;
import com.ralvoro.Cache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.BpCuff;
import devices.Radio;

/** A BG cuff measures; the result screen shows the level; the reading is uploaded, then removed locally. */
@RunWith(RobolectricTestRunner.class)
public class BpCuffTest {
    @After
    public void stop() {
        Measure.stop();
    }

    @Test
    public void measureWithBgCuff() {
        Measure.patient("P003");
        Cache.create().edit().putString("BG", "BG7300123").putString("bp_mac", "00:1B:10:73:01:23").commit();
        Radio.speed = 4;
        Radio.on(new BpCuff("BG7300123", "00:1B:10:73:01:23", 128, 84, 72));
        BpAct act = TestApp.open(BpAct.class, null);
        // The screen shows the cached name without its BG prefix.
        assertEquals("7300123", TestApp.text(act, R.id.devId));

        Measure.click(act, R.id.begin);
        assertTrue(Measure.waitForText(act, R.id.status, "测压中"));
        assertTrue(Measure.waitForText(act, R.id.status, "测压成功"));
        BpResultAct screen = TestApp.next(act, BpResultAct.class);
        // 128/84 is shown as 高值.
        assertEquals("高值", TestApp.text(screen, R.id.imgback));
        assertEquals("128", TestApp.text(screen, R.id.shr));

        // The dt carried to the result screen is the key that links it to the uploaded row.
        String dt = ((BpBean) screen.getIntent().getSerializableExtra("value")).getDt();
        assertTrue(Measure.waitFor(() -> !Measure.rows("bp", "P003", "dt", dt).isEmpty()
                && BpBean.findAll(BpBean.class).isEmpty()));
        JsonObject row = Measure.rows("bp", "P003", "dt", dt).get(0);
        assertEquals("84", Measure.str(row, "dia"));
        assertEquals("7300123", Measure.str(row, "dev"));
        assertNotNull(row.get("bpId"));
    }
}
