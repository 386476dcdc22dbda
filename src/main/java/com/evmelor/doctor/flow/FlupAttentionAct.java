package com.evmelor.doctor.flow;

import com.bean.PurposeBean;

/**
 * The current patient's follow-up attention notes: FlowPurposeAct's screen and call (A096), showing
 * flupAttention.
 */
public class FlupAttentionAct extends FlowPurposeAct {

	@Override
	protected void init() {
		super.init();
		setTitle("注意事项");
		flow_name.setText("注意事项");
	}

	@Override
	public void flush(PurposeBean bean) {
		purpose.setText(bean.flupAttention);
	}
}
