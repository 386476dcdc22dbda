package com.evmelor.doctor.flow;

import android.widget.TextView;

import com.bean.PurposeBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.info.FlupPurposeP;
import com.ralvoro.BaseAct;

/**
 * The current patient's follow-up attention notes: FlowPurposeAct's screen and call (A096), showing
 * flupAttention.
 */
@ContentView(R.layout.act_flow_purpose)
public class FlupAttentionAct extends BaseAct implements FlupPurposeP.FlupPurposeV {

	@ViewInject(R.id.purpose)
	TextView purpose;
	@ViewInject(R.id.flow_name)
	TextView flow_name;

	FlupPurposeP purposep;

	@Override
	protected void init() {
		setTitle("注意事项");
		purposep = new FlupPurposeP(this);
		flow_name.setText("注意事项");
		purposep.start();
	}

	@Override
	public void flush(PurposeBean bean) {
		purpose.setText(bean.flupAttention);
	}
}
