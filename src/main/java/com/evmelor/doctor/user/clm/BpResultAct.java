/*
 * Shows one blood pressure reading passed in the Intent extra "value". The reading's level picks
 * which of six level views to show, the badge style and label, and the advice text, and the
 * reading's values fill the text fields. If the reading's device type contains "113" or "116" and
 * it has a bpId, a "C079" task is started; handle() keeps its result, and the button click draws
 * that result as a chart in a dialog. For any other reading the chart button is hidden.
 */
package com.evmelor.doctor.user.clm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bean.AB;
import com.bean.BpBean;
import com.brivelio.BPChart;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

@ContentView(R.layout.act_bp_result)
//血压测量结果界面
public class BpResultAct extends BaseAct {
    @ViewInject(R.id.advice)
    TextView advice;
    @ViewInject(R.id.shr)
    TextView shr;
    @ViewInject(R.id.dia)
    TextView dia;
    @ViewInject(R.id.hr)
    TextView hr;
    @ViewInject(R.id.imgback)
    TextView imgback;
    @ViewInject(R.id.time)
    TextView time;
    /**
     * Starts as a freshly generated id and is replaced by the id that Task.start() returns when
     * the C079 request runs. handle() compares incoming messages against this value.
     */
    int what = UiHandler.generateViewId();
    private Dialog dialog;

    @Override
    protected void init() {
        Intent intent = getIntent();
        BpBean bpBean = (BpBean) intent.getSerializableExtra("value");
        // level() indexes lvls, advs and setImgback, and each covers six levels, so it must be in
        // 0..5. For example, level 2 shows R.id.lvl2, advice advs[2] and the "高值" badge. A value
        // outside that range throws ArrayIndexOutOfBoundsException here, before any text is set.
        int level = bpBean.level();
        int[] lvls = {R.id.lvl0, R.id.lvl1, R.id.lvl2, R.id.lvl3, R.id.lvl4, R.id.lvl5};
        int lvl = lvls[level];
        View view = findViewById(lvl);
        view.setVisibility(View.VISIBLE);

        advice.setText(advs[bpBean.level()]);
        shr.setText(bpBean.getShr());
        dia.setText(bpBean.getDia());
        hr.setText(bpBean.getHr());
        time.setText(bpBean.getDt());
        setImgback(bpBean.level());

        String deviceType = bpBean.deviceType;
        // Both the type and bpId must be non-empty. The types that BpnAct stores, "HM113B" and
        // "HM116B", pass the contains check.
        if (!TextUtils.isEmpty(deviceType) && (deviceType.contains("113") || deviceType.contains("116"))
                && !TextUtils.isEmpty(bpBean.bpId)) {
            what = Task.create().setActionId("C079").put("bpId", bpBean.bpId).setCache().setArray().setClazz(AB.class).start();
        } else {
            // Hiding the button means onClick cannot be reached when no waveform request was made.
            findViewById(R.id.mbt).setVisibility(View.GONE);
        }

        // The xlbq view is shown only when the flag is exactly "1". Null, empty or any other value
        // leaves it at its layout visibility.
        if (!TextUtils.isEmpty(bpBean.xlbqFlag) && "1".equals(bpBean.xlbqFlag)) {
            findViewById(R.id.xlbq).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stays null until handle() gets a success message for this request, and remains null if the
     * request fails.
     */
    ArrayList<AB> list;

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Keeps the waveform that C079 returned for the button below.
        if (msg.what == what && msg.arg1 == 0) {
            // Only arg1 0 stores the result. The cast relies on the task having been set up with
            // setArray() and setClazz(AB.class).
            list = (ArrayList<AB>) msg.obj;
        }
    }

    @OnClick(R.id.mbt)
    public void onClick(View v) {
        // Nothing to draw until the waveform has arrived.
        if (list == null) {
            return;
        }
        // Each click builds a new chart and a new Dialog. The chart is added to the layout's chart
        // frame at a fixed 900 by 700 pixels, inside a content view with a minimum size of 700 by
        // 700.
        GraphicalView createChart = BPChart.createChartView(this, list);
        View view = getLayoutInflater().inflate(R.layout.alert_maibotu, null);
        final Dialog dialog = new Dialog(this, R.style.xdialog);
        view.setMinimumWidth(700);
        view.setMinimumHeight(700);
        dialog.setContentView(view);
        FrameLayout flayout = (FrameLayout) view.findViewById(R.id.chart);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(900, 700);
        flayout.setBackgroundResource(R.color.white);
        flayout.addView(createChart, params);

        // The listener closes the dialog created by this same click, which is why the local
        // variable is final.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Maps level 0..5 to a background drawable and a label. Any other value leaves the badge
     * unchanged.
     */
    public void setImgback(int i) {
        if (i == 0) {
            imgback.setBackgroundResource(R.drawable.bg_low);
            imgback.setText("偏低");
        } else if (i == 1) {
            imgback.setBackgroundResource(R.drawable.bg_normal);
            imgback.setText("正常");
        } else if (i == 2) {
            imgback.setBackgroundResource(R.drawable.bg_high);
            imgback.setText("高值");
        } else if (i == 3) {
            imgback.setBackgroundResource(R.drawable.bg_light);
            imgback.setText("轻度");
        } else if (i == 4) {
            imgback.setBackgroundResource(R.drawable.bg_moderate);
            imgback.setText("中度");
        } else if (i == 5) {
            imgback.setBackgroundResource(R.drawable.bg_severe);
            imgback.setText("重度");
        }
    }

    /**
     * Indexed by level, so the order must match lvls and setImgback, from 0 "偏低" up to 5 "重度".
     */
    public static String[] advs = {
            "您的血压偏低，从卧位到立位时不能太快，以防止发生直立性低血压。",
            "您的血压正常，请继续保持当前的健康生活方式，并定期测量血压，祝您生活愉快。",
            "您的血压为正常高值，有潜在的高血压风险，饮食宜用低盐饮食，不要吸烟，不要喝酒。",
            "您的血压为轻度高血压，请定期检查血脂，控制高脂肪饮食，不吃动物的内脏及其制品，可常食用黑木耳、山楂等。肥胖者需控制体重。",
            "您的血压为中度高血压，减轻胃肠道负担，宜少量多餐，适当控制每日进食总量。宜用低盐饮食，每日食盐不宜超过5克(1钱)；忌食盐腌制食品及含盐炒货。",
            "您的血压为重度高血压，降压药、降血脂药物应遵医嘱服用。避免突然停用降压药而导致“停药反跳现象”。"
    };
}
