/*
 * Validates and submits a patient's heart rate upper and lower limits, and refuses the request
 * when both are the same string.
 */
package com.telbelix.info.history;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 编辑心率上下限
 */
public class EditHearRateP extends BaseP<BaseV> {
    public EditHearRateP(BaseV mBaseV) {
        super(mBaseV);
    }

    /**
     * @param objects patientId, max, min;
     */
    @Override
    public void start(Object... objects) {
        String patientId = objects[0].toString(), max = objects[1].toString(), min = objects[2].toString();
        // Only the raw text is compared, so no numeric order between max and min is enforced here.
        if (max.equals(min)) {
            XApp.showToast("上限值不等于下限值");
            return;
        }
        id = Task.create().setRes(R.array.C053, patientId, Configs.getUserNo(), max, min).start();
        mBaseV.begin(id);
    }
}
