/*
 * Shows the four signing counts from an AnalysisBean as a pie chart with four legend lines and a
 * total. handle() keeps the bean in ab, then either shows the empty text with zeroed legends or
 * passes the counts and colors to PieView. In the second case it builds each legend line from a
 * count and PieView's bfb share, and ends by calling sum().
 */
package com.evmelor.doctor.signed;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bean.AnalysisBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.PieView;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;

import java.text.DecimalFormat;

/**
 * 类：首页分析 --》签约分析--》饼图
 */
@ContentView(R.layout.fra_a0)
public class A0Fra extends BaseFra {
	@ViewInject(R.id.piechart)
	PieView pieChart;
	@ViewInject(R.id.sinedSum)
	TextView signedSum;
	@ViewInject(R.id.empty)
	TextView empty;
	AnalysisBean ab;
	@ViewInject({ R.id.t0, R.id.t1, R.id.t2, R.id.t3 })
	TextView[] tv = new TextView[4];

	@Override
	protected void init() {
	}

	@Override
	protected void handle(Message m) {
		// Only messages whose what equals the act_analysis layout id are handled; any other
		// message leaves the views unchanged.
		if (m.what == R.layout.act_analysis) {
			ab = (AnalysisBean) m.obj;
			// Empty only when all four strings are exactly "0"; a null field is not "0", so it
			// takes the chart path.
			if ("0".equals(ab.basicTypeSign) && "0".equals(ab.expandingTypeSign)
					&& "0".equals(ab.basicPerTypeSign) && "0".equals(ab.expPerTypeSign)) {
				empty.setVisibility(View.VISIBLE);
				pieChart.setVisibility(View.GONE);
				String[] str = new String[] { "基本型  0(0%)", "拓展型 0(0%)", "基本型+个性化  0(0%)",
						"拓展型+个性化  0(0%)" };
				int i = 4;
				// i starts at 4, so the pre-decrement visits 3, 2, 1, 0 and sets all four legend
				// views, last first.
				while (--i >= 0) {
					tv[i].setText(str[i]);
				}
				signedSum.setText("签约数：0");
				return;
			} else {
				empty.setVisibility(View.GONE);
				pieChart.setVisibility(View.VISIBLE);
			}

			int basicTypeSign = FormatUtils.toInteger(ab.basicTypeSign, 0);
			int expandingTypeSign = FormatUtils.toInteger(ab.expandingTypeSign, 0);
			int basicPerTypeSign = FormatUtils.toInteger(ab.basicPerTypeSign, 0);
			int expPerTypeSign = FormatUtils.toInteger(ab.expPerTypeSign, 0);
			int[] xValues = { basicTypeSign, expandingTypeSign, basicPerTypeSign, expPerTypeSign };

			String[] colors = { "#008ed6", "#6fd9bf", "#f46666", "#f0a523" };
			pieChart.setxValues(xValues).setColors(colors).invalidate();

			final DecimalFormat df2 = new DecimalFormat("0.00%"); // 格式化小数

			int i = 4;
			// bfb is read only after setxValues and invalidate have run with these counts, and
			// index k pairs with xValues[k] and colors[k]. The 0.00% pattern scales by 100, so a
			// share of 0.25 prints as 25.00%.
			String[] str = new String[] {
					"基本型  " + basicTypeSign + " (" + df2.format(pieChart.bfb[0]) + ")",
					"拓展型 " + expandingTypeSign + " (" + df2.format(pieChart.bfb[1]) + ")",
					"基本型+个性化  " + basicPerTypeSign + " (" + df2.format(pieChart.bfb[2]) + ")",
					"拓展型+个性化  " + expPerTypeSign + " (" + df2.format(pieChart.bfb[3]) + ")" };
			while (--i >= 0) {
				tv[i].setText(str[i]);
			}
			sum();
		}
	}

	public void sum() {
		int a = FormatUtils.toInteger(ab.basicTypeSign, 0);
		int b = FormatUtils.toInteger(ab.expandingTypeSign, 0);
		int c = FormatUtils.toInteger(ab.basicPerTypeSign, 0);
		int d = FormatUtils.toInteger(ab.expPerTypeSign, 0);
		signedSum.setText("签约数:" + (a + b + c + d));
	}
}
