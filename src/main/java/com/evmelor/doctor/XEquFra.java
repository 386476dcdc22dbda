/*
 * Shows two entries: device management opens EquAct, and outpatient check opens TaskListAct.
 */
package com.evmelor.doctor;

import android.content.Intent;
import android.view.View;

import com.evmelor.doctor.menzhen.TaskListAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseFra;

@ContentView(R.layout.fra_xequ)
public class XEquFra extends BaseFra {
    @Override
    protected void init() {

    }

    /**
     * Both view ids share this handler, and the switch picks the activity to start.
     */
    @OnClick({R.id.shebeiguanli, R.id.menzhenjiancha})
    public void toClick(View v) {
        switch (v.getId()) {
            case R.id.shebeiguanli:
                startActivity(new Intent(getActivity(), EquAct.class));
                break;
            case R.id.menzhenjiancha:
                startActivity(new Intent(getActivity(), TaskListAct.class));
                break;
        }
    }

}
