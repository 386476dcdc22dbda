/*
 * Shows four contract-state amounts from an AnalysisBean as a pie chart with four legend lines and
 * a total. handle() keeps the bean in ab, then either shows the empty text with zeroed legends or
 * passes the amounts and colors to PieView. It then builds each legend line from an amount and
 * PieView's bfb share, and ends by calling sum(), which adds the four signed-type counts.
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
 * 类：首页分析 --》签约分析--》合同属性分析
 */
@ContentView(R.layout.fra_a3)
public class A3Fra extends BaseFra {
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
		if (m.what == R.layout.act_analysis) {
			ab = (AnalysisBean) m.obj;
			// Empty when all four amounts are null, or all four are exactly "0". A mix, such as
			// one null and three "0", takes the chart path.
			if ((ab.inExpiryDateAmount == null && ab.ineffectiveAmount == null
					&& ab.cancleAmount == null && ab.overExpiryDateAmount == null)
					|| ("0".equals(ab.inExpiryDateAmount) && "0".equals(ab.ineffectiveAmount)
							&& "0".equals(ab.cancleAmount)
							&& "0".equals(ab.overExpiryDateAmount))) {
				empty.setVisibility(View.VISIBLE);
				pieChart.setVisibility(View.GONE);
				String[] str = new String[] { "有效期内  0 (0%)", "未生效 0 (0%)",
						"已解约  0 (0%)", "已过期  0 (0%)" };
				int i = 4;
				// The pre-decrement from 4 sets indexes 3 down to 0, covering all four legend
				// views.
				while (--i >= 0) {
					tv[i].setText(str[i]);
				}
				signedSum.setText("签约数：0");
				return;
			} else {
				empty.setVisibility(View.GONE);
				pieChart.setVisibility(View.VISIBLE);
			}

			int inExpiryDateAmount = FormatUtils.toInteger(ab.inExpiryDateAmount, 0);
			int ineffectiveAmount = FormatUtils.toInteger(ab.ineffectiveAmount, 0);
			int cancleAmount = FormatUtils.toInteger(ab.cancleAmount, 0);
			int overExpiryDateAmount = FormatUtils.toInteger(ab.overExpiryDateAmount, 0);
			int[] xValues = { inExpiryDateAmount, ineffectiveAmount, cancleAmount,overExpiryDateAmount };

			String[] colors = { "#008ed6", "#6fd9bf", "#f46666", "#eeeeee" };
			pieChart.setxValues(xValues).setColors(colors).invalidate();

			final DecimalFormat df2 = new DecimalFormat("0.00%"); // 格式化小数

			int i = 4;
			// Each share is read from bfb only after setxValues and invalidate have run with these
			// amounts, and index k matches xValues[k]. "0.00%" multiplies by 100, so 0.125 prints
			// as 12.50%.
			String[] str = new String[] {
					"有效期内  " + inExpiryDateAmount + " (" + df2.format(pieChart.bfb[0]) + ")",
					"未生效 " + ineffectiveAmount + " (" + df2.format(pieChart.bfb[1]) + ")",
					"已解约  " + cancleAmount + " (" + df2.format(pieChart.bfb[2]) + ")",
					"已过期  " + overExpiryDateAmount + " (" + df2.format(pieChart.bfb[3]) + ")" };
			while (--i >= 0) {
				tv[i].setText(str[i]);
			}
			sum();
		}
	}

	/**
	 * The total comes from the *TypeSign fields; for example, 3 + 2 + 1 + 0 shows 签约数:6.
	 */
	public void sum() {
		int a = FormatUtils.toInteger(ab.basicTypeSign, 0);
		int b = FormatUtils.toInteger(ab.expandingTypeSign, 0);
		int c = FormatUtils.toInteger(ab.basicPerTypeSign, 0);
		int d = FormatUtils.toInteger(ab.expPerTypeSign, 0);
		signedSum.setText("签约数:" + (a + b + c + d));
	}
}
