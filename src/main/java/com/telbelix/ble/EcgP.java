/*
 * Links the ECG screen to the recording service: it asks the service for its current status on
 * creation, sends the start command when the screen is idle, and turns the service's UI messages
 * into status text, battery level, waveform buffer and heart rate on the view.
 */
package com.telbelix.ble;

import android.app.Activity;
import android.os.Message;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;

public class EcgP extends BaseP<EcgP.EcgV> {

    public EcgP(EcgV baseV) {
        super(baseV);
        initSub();
    }

    protected void initSub() {
        EcgService.sendCmd(mBaseV.getAct(), EcgService.update);
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == R.id.ecg_status) {
            if (msg.arg1 == 1) {
                mBaseV.startAnimation();
            } else {
                mBaseV.stopAnimation();
            }
            String status = msg.obj.toString();
            mBaseV.setStatus(status);
        } else if (msg.what == R.id.data_ecg) {
            // arg2 is the device's signed status byte; its low seven bits are the battery percent,
            // e.g. -48 & 127 = 80 shows 80%, and only a value of zero or below takes samples and
            // heart value.
            int addr = msg.arg2;
            mBaseV.setEnergy("电量：" + (addr & 127) + "%");
            if (addr <= 0) {
                if (msg.arg1 > 0)
                    heartValue = msg.arg1;
                mBaseV.setBuffer((int[]) msg.obj);
            }
            // heartValue keeps the last positive result, so "--" shows only until one arrives.
            if (heartValue <= 0)
                mBaseV.setHeart("--");
            else
                mBaseV.setHeart("" + heartValue);
        } else if (msg.what == R.xml.ecg) {
            mBaseV.toNext();
        }
    }

    public interface EcgV extends BaseV {
        Activity getAct();

        boolean isAnimation();

        void setEnergy(String energy);

        void setBuffer(int[] buffer);

        void setHeart(String heart);

        void stopAnimation();

        void startAnimation();

        void setStatus(String status);

        void toNext();
    }

    int heartValue;

    @Override
    public void start(Object... params) {
        if (!mBaseV.isAnimation()) {
            EcgService.sendCmd(mBaseV.getAct(), EcgService.start);
        }
    }

}
