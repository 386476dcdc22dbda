/*
 * Shows the BioBean from the value extra in the act_read_bio1 layout, whose date, time and value
 * ids match, with the take time split into date and HH:mm labels.
 */
package com.evmelor.doctor.user.clm;

import android.widget.TextView;

import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;

@ContentView(R.layout.act_read_bio1)
public class ReadBio3Act extends BaseAct {

	@ViewInject(R.id.date)
	TextView dateView;
	@ViewInject(R.id.time)
	TextView timeView;
	@ViewInject(R.id.value)
	TextView et;
	
	@Override
	protected void init() {
		setTitle("胆固醇");
		// Without a BioBean under value, bio is null and the getters fail.
		BioBean bio = (BioBean)getIntent().getSerializableExtra("value");
		String time = bio.getTakeTime();
		dateView.setText(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", time));
	    timeView.setText(FormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", "HH:mm", time));
	    et.setText(bio.getVal());
	}
}
