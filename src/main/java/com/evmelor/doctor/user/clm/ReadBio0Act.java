/*
 * Displays one stored reading passed in the value extra: its yyyy-MM-dd HH:mm:ss take time is
 * split into a date label and an HH:mm label, and the mark and value text are shown as they are.
 */
package com.evmelor.doctor.user.clm;

import android.widget.TextView;

import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;

@ContentView(R.layout.act_read_bio0)
public class ReadBio0Act extends BaseAct {

	@ViewInject(R.id.mark)
	TextView mark;
	@ViewInject(R.id.date)
	TextView dateView;
	@ViewInject(R.id.time)
	TextView timeView;
	@ViewInject(R.id.value)
	TextView et;

	@Override
	protected void init() {
		setTitle("血糖");
		// Without this extra bio is null and the getters below fail.
		BioBean bio = (BioBean) getIntent().getSerializableExtra("value");
		String time = bio.getTakeTime();
		dateView.setText(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
				time));
		timeView.setText(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", "HH:mm",
				time));
		mark.setText(bio.getSugerTime());
		et.setText(bio.getVal());
	}
}
