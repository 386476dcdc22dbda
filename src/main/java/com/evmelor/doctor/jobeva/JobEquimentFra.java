/*
 * Shows the hospital's equipment stock per device type. init requests A052 with the hospital id,
 * and success passes a non-empty list to setData. setData sums the counts into the three header
 * texts, then builds one title plus one bar row per type from nested LinearLayouts, using weights
 * to size the used and unused parts.
 */
package com.evmelor.doctor.jobeva;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.Configs;
import com.bean.EquipmentCountBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;

import java.util.ArrayList;

@ContentView(R.layout.record_layout_one)
public class JobEquimentFra extends BaseFra {
	/**
	 * Filled in order with the total, the usedNum sum and the unusedNum sum.
	 */
	@ViewInject({ R.id.all, R.id.user, R.id.unUser })
	TextView[] txtNum = new TextView[3];
	@ViewInject(R.id.barChart)
	LinearLayout mChart;
	String hospitalId;
	XBaseP<EquipmentCountBean> presenter;

	private void setData(ArrayList<EquipmentCountBean> list) {
		// The chart is rebuilt from scratch on each result.
		if (mChart.getChildCount() > 0) {
			mChart.removeAllViews();
		}

		int[] v1 = new int[list.size()];
		int[] v2 = new int[list.size()];
		int[] v3 = new int[list.size()];
		String[] title = new String[list.size()];
		int len = list.size();
		int max = 0;
		int all = 0, numUnfull = 0, numFull = 0;
		// Walks backward but writes each index in place, so the arrays keep the list order.
		while (--len >= 0) {
			EquipmentCountBean bean = list.get(len);
			v1[len] = FormatUtils.toInteger(bean.usedNum, 0);
			v2[len] = FormatUtils.toInteger(bean.unusedNum, 0);
			v3[len] = v1[len] + v2[len];
			if (max < v3[len]) {
				max = v3[len];
			}
			title[len] = bean.devieType;
			numUnfull += v1[len];
			numFull += v2[len];
		}
		all = numUnfull + numFull;
		txtNum[0].setText("库存:" + all);
		txtNum[1].setText("已分配:" + numUnfull);
		txtNum[2].setText("未分配:" + numFull);

		// Each bar row uses this as its weight sum, with a floor of 10: a largest total of 4 gives
		// 10, one of 14 gives 15.
		int sum = Math.max(10, max + 1);
		mChart.setWeightSum(sum);
		TextView tv;
		for (int i = 0; i < list.size(); i++) {
			tv = new TextView(act);
			tv.setPadding(8, 8, 8, 8);
			tv.setText(title[i]);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mChart.addView(tv, params);
			LinearLayout linearLayout = new LinearLayout(act);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (v1[i] > 0) {
				TextView tv0 = new TextView(act);
				tv0.setPadding(8, 8, 12, 8);
				tv0.setBackgroundColor(0xFF008ED6);
				tv0.setTextColor(Color.WHITE);
				tv0.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// The weight sum is set only when a part is added, so a type with both counts at 0
				// gets an empty row.
				linearLayout.setWeightSum(sum);
				LayoutParams params0 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// With WRAP_CONTENT widths, weights share only the space left after each text's
				// own width, so part widths are proportional to the counts only roughly.
				params0.weight = v1[i];
				tv0.setText(v1[i] + "");
				linearLayout.addView(tv0, params0);
			}
			if (v2[i] > 0) {
				TextView tv1 = new TextView(act);
				tv1.setPadding(8, 8, 12, 8);
				tv1.setBackgroundColor(0xFFC0EAFF);
				tv1.setTextColor(Color.WHITE);
				tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				linearLayout.setWeightSum(sum);
				LayoutParams params1 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.weight = v2[i];
				tv1.setText(v2[i] + "");
				linearLayout.addView(tv1, params1);
			}

			// The total appears only when both parts show; its weight takes the rest of the row:
			// used 3, unused 2, sum 10 gives 3, 2 and 5.
			if (v2[i] != 0 && v1[i] != 0) {
				TextView tv2 = new TextView(act);
				tv2.setPadding(12, 8, 8, 8);
				tv2.setText((v1[i] + v2[i]) + "");
				LayoutParams params2 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.weight = sum - v2[i] - v1[i];
				linearLayout.addView(tv2, params2);
			}
			mChart.addView(linearLayout, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

	}

	@Override
	protected void init() {
		// Kept in a field, but the request below reads Configs.getHospitalId() again.
		hospitalId = Configs.getHospitalId();
		presenter = new XBaseP<EquipmentCountBean>(this);
		presenter.setRes(R.array.A052, Configs.getHospitalId()).setClazz(EquipmentCountBean.class)
				.setArray().setCache().start();
	}

	@Override
	public void success(int what, Object data) {
		super.success(what, data);
		// Unchecked cast to ArrayList: any other list type throws ClassCastException.
		ArrayList<EquipmentCountBean> list = (ArrayList<EquipmentCountBean>) data;
		// A null or empty result leaves the chart and totals as they were.
		if (list != null && list.size() > 0) {
			setData(list);
		}
	}

}
