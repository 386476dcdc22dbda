/*
 * Picker for the follow-up method. init pre-checks the radio button whose label equals the "way"
 * extra. A click puts that button's code, "1" to "4", under "type" into the launching intent,
 * returns result 1 and closes.
 */
package com.evmelor.doctor.flow;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_flow_type)
public class FlowTypeAct extends BaseAct {
	
	@ViewInject(R.id.shangmen)
	RadioButton shangmen;
	@ViewInject(R.id.phone_flow)
	RadioButton phone_flow;
	@ViewInject(R.id.menzhen)
	RadioButton menzhen;
	@ViewInject(R.id.qunti)
	RadioButton qunti;
	
	Intent intent;

	@Override
	protected void init() {
		setTitle("随访方式");
		intent = getIntent();
		
		String way = intent.getStringExtra("way");
		if ("上门随访".equals(way)) {
			shangmen.setChecked(true);
		}else if ("电话随访".equals(way)) {
			phone_flow.setChecked(true);
		}else if ("门诊随访".equals(way)) {
			menzhen.setChecked(true);
		}else if ("群体随访".equals(way)) {
			qunti.setChecked(true);
		}
	}
	
	@OnClick({R.id.shangmen,R.id.phone_flow,R.id.menzhen,R.id.qunti})
	public void getItem(View view){
		// The codes follow the order of the labels in init and match what getTypeValue in
		// FlowJobForDetialAct maps back to the same labels.
		switch (view.getId()) {
		case R.id.shangmen:
			if (shangmen.isChecked()) {
				intent.putExtra("type", "1");
			}
			break;
		case R.id.phone_flow:
			if (phone_flow.isChecked()) {
				intent.putExtra("type", "2");
			}
			break;
		case R.id.menzhen:
			if (menzhen.isChecked()) {				
				intent.putExtra("type", "3");
			}
			break;
		case R.id.qunti:
			if (qunti.isChecked()) {
				intent.putExtra("type", "4");
			}
			break;

		default:
			break;
		}
		
		// As in FlowClassificationAct, the result is sent even if the clicked button is unchecked,
		// and "type" then keeps the intent's earlier value.
		setResult(1, intent);
		finish();
	}
}
