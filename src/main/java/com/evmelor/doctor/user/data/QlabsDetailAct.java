/*
 * Shows one coagulation panel passed as a Qlabs in the "tag" extra: its four values, each value's
 * level as an arrow icon plus label, the measuring time, the operator, and whether a device
 * measured it or it was entered by hand.
 */
package com.evmelor.doctor.user.data;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_qlabs_detail)
public class QlabsDetailAct extends BaseAct {

    /**
     * Injected in the order PT, APTT, TT, FIB; index 0–3 in each array matches levelP, levelA,
     * levelT and levelF in init.
     */
    @ViewInject({R.id.pv, R.id.av, R.id.tv, R.id.fv})
    TextView[] tvs = new TextView[4];

    @ViewInject({R.id.tv_ps, R.id.tv_as, R.id.tv_ts, R.id.tv_fs})
    TextView[] tv_tvs = new TextView[4];

    @ViewInject({R.id.ps, R.id.as, R.id.ts, R.id.fs})
    ImageView[] ivs = new ImageView[4];

    @ViewInject(R.id.time)
    TextView time;

    @ViewInject(R.id.op)
    TextView op;

    @ViewInject(R.id.dev)
    TextView dev;

    @ViewInject(R.id.optype)
    TextView optype;

    @Override
    protected void init() {
        setTitle("凝血四项");
        // resids and txts are indexed by the level methods; level 0 gives resource 0 and empty
        // text, and both arrays hold four entries, so a level must be 0–3.
        int[] resids = new int[]{0,
                R.drawable.arrow_down, // 偏低
                R.drawable.arrow_normal, // 正常
                R.drawable.arrow_up}; // 偏高

        String[] txts = new String[]{"",
                "偏低",
                "正常",
                "偏高"};

        Qlabs pp = (Qlabs) getIntent().getSerializableExtra("tag");

        tvs[0].setText(pp.getPt());
        tvs[1].setText(pp.getAptt());
        tvs[2].setText(pp.getTt());
        tvs[3].setText(pp.getFib());

        time.setText("测量时间：   " + pp.getTakeTime());

        op.setText("操作者\t\t" + pp.getOperator());

        // A device id marks an automatic reading; without one the record counts as manual.
        if (!TextUtils.isEmpty(pp.getDeviceId())) {
            dev.setText("测量设备：   " + pp.getDeviceId());
            optype.setText("获取方式：   自动测量");
        } else {
            dev.setText("测量设备：   无");
            optype.setText("获取方式：   手动测量");
        }

        // The same level picks both the arrow here and the label below, so icon and text always
        // agree.
        ivs[0].setImageResource(resids[pp.levelP()]);

        ivs[1].setImageResource(resids[pp.levelA()]);

        ivs[2].setImageResource(resids[pp.levelT()]);

        ivs[3].setImageResource(resids[pp.levelF()]);

        tv_tvs[0].setText(txts[pp.levelP()]);

        tv_tvs[1].setText(txts[pp.levelA()]);

        tv_tvs[2].setText(txts[pp.levelT()]);

        tv_tvs[3].setText(txts[pp.levelF()]);
    }

}
