/*
 * Draws two counts per contract type as horizontal bars built from nested LinearLayouts with
 * weights: the first segment comes from the *Focus fields and the second from the *Population
 * fields. handle() stores the incoming AnalysisBean in ab and either shows the empty text or calls
 * setData(). setData() rebuilds every row and ends with sum(), which writes the total of the four
 * *TypeSign fields into txtNum[0]. init() sets the legend labels at indexes 1 and 2.
 */
package com.evmelor.doctor.signed;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.AnalysisBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;

/**
 * 类：首页分析 --》签约分析--》重点人群签约情况（柱状图）
 */
@ContentView(R.layout.fra_a2)
public class A2Fra extends BaseFra {
    @Override
    protected void init() {
        // Index 0 is not set here; it holds the total written by sum() or by the empty branch.
        String[] s = new String[]{
                "重点人群", "一般人群"
        };
        txtNum[1].setText(s[0]);
        txtNum[2].setText(s[1]);
    }

    @ViewInject(R.id.barChart)
    LinearLayout mChart;
    @ViewInject(R.id.empty)
    TextView empty;
    private AnalysisBean ab;
    @ViewInject({R.id.all, R.id.user, R.id.unUser})
    TextView[] txtNum = new TextView[3];

    @Override
    protected void handle(Message m) {
        // Any message whose what is not the act_analysis layout id is ignored.
        if (m.what == R.layout.act_analysis) {
            ab = (AnalysisBean) m.obj;
            // The empty view is chosen only when all eight listed strings are exactly "0". The old
            // rows are then kept but hidden, because setData is skipped.
            if("0".equals(ab.basicTypeSign)&&"0".equals(ab.basicTypeSurrender)&&"0".equals(ab.expandingTypeSign)&&"0".equals(ab.expandingTypeSurrender)
                    &&"0".equals(ab.basicPerTypeSign)&&"0".equals(ab.basicPerTypeSurrender)&&"0".equals(ab.expPerTypeSign) && "0".equals(ab.expPerTypeSurrender)){
                empty.setVisibility(View.VISIBLE);
                mChart.setVisibility(View.GONE);
                txtNum[0].setText("签约数:0");
            }else {
                empty.setVisibility(View.GONE);
                mChart.setVisibility(View.VISIBLE);
                setData(ab);
            }
        }
    }

    private void setData(AnalysisBean ab) {
        // Clearing first keeps a repeated message from stacking four more rows under the previous
        // ones.
        if (mChart.getChildCount() > 0) {
            mChart.removeAllViews();
        }
        int[] signNum = new int[4];
        int[] unSignNum = new int[4];
        int[] allNum = new int[4];
        String[] itemName = new String[4];
        signNum[0] = FormatUtils.toInteger(ab.basicTypeFocus, 0);
        signNum[1] = FormatUtils.toInteger(ab.expandingTypeFocus, 0);
        signNum[2] = FormatUtils.toInteger(ab.basicPerTypeFocus, 0);
        signNum[3] = FormatUtils.toInteger(ab.expPerTypeFocus, 0);
        unSignNum[0] = FormatUtils.toInteger(ab.basicTypePopulation, 0);
        unSignNum[1] = FormatUtils.toInteger(ab.expandingTypePopulation, 0);
        unSignNum[2] = FormatUtils.toInteger(ab.basicPerTypePopulation, 0);
        unSignNum[3] = FormatUtils.toInteger(ab.expPerTypePopulation, 0);
        itemName[0] = "基本型";
        itemName[1] = "拓展型";
        itemName[2] = "基本型+个性化";
        itemName[3] = "拓展型+个性化";
        int max = 0;
        int i = 4;
        while (--i >= 0) {
            // allNum[k] adds both counts of type k; max ends as the largest of the four totals.
            allNum[i] = signNum[i] + unSignNum[i];
            if (max < allNum[i]) {
                max = allNum[i];
            }

            int ix = signNum[i];
            int ux = unSignNum[i];
        }
        // The +1 and the floor of 10 keep a free unit at the end of every row. Example: totals 12,
        // 4, 0, 1 give max(10, 13) = 13, so a 12 bar fills 12/13 of the row.
        max = Math.max(10, max + 1);
        mChart.setWeightSum(max);
        TextView tv;
        LinearLayout.LayoutParams lp2;
        // For each type j, a name label is added to mChart first, then a horizontal row with up to
        // three children.
        for (int j = 0; j < 4; j++) {
            tv = new TextView(act);
            tv.setPadding(8, 32, 8, 8);
            tv.setText(itemName[j]);
            lp2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mChart.addView(tv, lp2);
            LinearLayout ll = new LinearLayout(act);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Segments are created only for positive counts, and each segment's weight is its
            // count against weightSum max.
            if (signNum[j] > 0) {
                tv = new TextView(act);
                tv.setPadding(8, 8, 12, 8);
                tv.setBackgroundColor(0xff008ed6);
                tv.setTextColor(-1);
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ll.setWeightSum(max);
                lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.weight = signNum[j];
                tv.setText(signNum[j] + "");
                ll.addView(tv, lp2);
            }
            if (unSignNum[j] > 0) {
                tv = new TextView(act);
                tv.setPadding(8, 8, 12, 8);
                // No text color is set on this segment, so its count uses the TextView's default
                // color on the second background.
                tv.setBackgroundColor(0xffd2efff);
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                ll.setWeightSum(max);
                lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.weight = unSignNum[j];
                tv.setText(unSignNum[j] + "");
                ll.addView(tv, lp2);
            }
            // The sum label appears only when both segments exist. Example: 3 and 5 with max 10
            // give weights 3 and 5 and a label "8" weighted 2.
            if (!(unSignNum[j] == 0 || signNum[j] == 0)) {
                tv = new TextView(act);
                tv.setPadding(12, 8, 8, 8);
                tv.setText((signNum[j] + unSignNum[j]) + "");
                lp2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.weight = max - unSignNum[j] - signNum[j];
                ll.addView(tv, lp2);
            }
            mChart.addView(ll,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // sum() works from the field ab, which handle() has already set to the same bean passed in
        // here.
        sum();
    }

    /**
     * Totals the four *TypeSign counts, not the segment counts; for example, 2 + 1 + 0 + 4 shows
     * 签约数:7.
     */
    public void sum() {
        int a = FormatUtils.toInteger(ab.basicTypeSign, 0);
        int b = FormatUtils.toInteger(ab.expandingTypeSign, 0);
        int c = FormatUtils.toInteger(ab.basicPerTypeSign, 0);
        int d = FormatUtils.toInteger(ab.expPerTypeSign, 0);
        txtNum[0].setText("签约数:" + (a + b + c + d));
    }
}
