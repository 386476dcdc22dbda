/*
 * Shows the answer statistics for one question, picked by the int passed in the arguments as
 * "tag". handle receives the full question list in a message whose what equals
 * R.layout.act_analysis. It fills the option list from that question and draws the pie chart from
 * each option's count. The pie slices and the list swatches take their colour from the same
 * palette by index, so they match.
 */
package com.evmelor.doctor.mycent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.QuestionBean;
import com.bean.QuestionItemBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.view.PieView;
import com.ralvoro.BaseFra;
import com.ralvoro.FormatUtils;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fra_screen)
public class ScreenFra extends BaseFra implements XAdapter.XFactory<QuestionItemBean>
{
	@ViewInject(R.id.piechart)
	PieView pieChart;
	@ViewInject(R.id.subTitle)
	TextView subTitle;
	@ViewInject(R.id.sinedSum)
	TextView signedSum;
	XAdapter<QuestionItemBean> adapter;
	@ViewInject(R.id.empty)
	TextView empty;
	@ViewInject(R.id.gridview)
	ListView gridview;
	ArrayList<QuestionBean> list;
	/**
	 * Palette shared by the pie slices and the row swatches, indexed modulo its length.
	 */
	static String[] colors = new String[]
	{ "#008ed6", "#6fd9bf", "#f46666", "#f0a523", "#18668d", "#cccccc",
			"#d1eefd" };
	int index;

	@Override
	protected void init()
	{
		Bundle bundle = getArguments();
		// Arguments must be set, and "tag" must be a valid index into the list that handle later
		// receives.
		index = bundle.getInt("tag");
		adapter = new XAdapter<QuestionItemBean>(getActivity(),
				R.layout.item_question, this);
		gridview.setAdapter(adapter);
	}

	@Override
	protected void handle(Message msg)
	{
		if (msg.what == R.layout.act_analysis)
		{
			list = (ArrayList<QuestionBean>) msg.obj;
			QuestionBean p = list.get(index);
			adapter.clear();
			adapter.addAll(p.answers);
			adapter.notifyDataSetChanged();
			signedSum.setText("填写人数:" + p.answerAmount);
			subTitle.setText(p.questionDesc);
			setValue(p);
		}
	}

	public void setValue(QuestionBean p)
	{
		// A missing or non-numeric answerAmount counts as 0 and also hides the chart behind the
		// empty text.
		if (FormatUtils.toInteger(p.answerAmount, 0) == 0)
		{
			pieChart.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		} else
		{
			pieChart.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			List<QuestionItemBean> as = p.answers;
			int count = as.size();
			int[] x = new int[count];
			String[] cs = new String[count];
			for (int i = 0; i < as.size(); i++)
			{
				QuestionItemBean bean = as.get(i);
				x[i] = FormatUtils.toInteger(bean.optionAmount, 0);
				// Colours repeat after seven options; for example option 8 (i = 7) gets colors[0]
				// again.
				cs[i] = colors[i % colors.length];
			}
			pieChart.setxValues(x)//
					.setColors(cs)//
					.invalidate();
		}
	}

	@Override
	public XAdapter.XHolder<QuestionItemBean> getTag(View view)
	{
		return new XAdapter.XHolder<QuestionItemBean>()
		{
			@ViewInject(R.id.v)
			View colorView;
			@ViewInject(R.id.t0)
			TextView descText;
			@ViewInject(R.id.v0)
			TextView amountText;

			@Override
			public void init(QuestionItemBean p, int position)
			{
				// Same modulo rule as setValue, so each swatch matches its pie slice.
				colorView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
				descText.setText(p.answerOptionDesc);
				// percentage truncated to two decimal places
				double percent = (int) (FormatUtils.toFloat(p.optionPercent, 0.0F) * 10000.0F);
				// optionPercent is a fraction. For example, 0.12345 gives 1234 after the cast,
				// which shows as "(12.34%)".
				amountText.setText("  " + p.optionAmount + "  " + "("
						+ percent / 100.0 + "%)");
			}
		};
	}

}
