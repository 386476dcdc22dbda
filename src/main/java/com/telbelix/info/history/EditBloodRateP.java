/*
 * Validates and submits a patient's blood pressure limits. Two upper and lower pairs are compared,
 * and the request is sent only when neither pair holds equal values.
 */
package com.telbelix.info.history;

import com.Configs;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

/**
 * 编辑血压值
 */
public class EditBloodRateP extends BaseP<BaseV> {
    public EditBloodRateP(BaseV mBaseV) {
        super(mBaseV);
    }

    /**
     * @param objects patientId, max, min, mamax, mamin;
     */
    @Override
    public void start(Object... objects) {
        String patientId = objects[0].toString(), max = objects[1].toString(), min = objects[2].toString(), mamax = objects[3].toString(),
                mamin = objects[4].toString();
        // The comparison is textual, so "120" and "120.0" count as different values and pass this
        // check.
        if (mamin.equals(mamax) || max.equals(min)) {
            XApp.showToast("收缩压或舒张压的范围始末值不能相同");
            return;
        }
        id = Task.create().setRes(R.array.C051, patientId, Configs.getUserNo(), max, min, mamax, mamin).start();
        mBaseV.begin(id);
    }
}
