/*
 * Picker for the follow-up classification. init pre-checks the radio button whose label equals the
 * "type" extra. A click puts that button's code, "1" to "4", under "types" into the launching
 * intent, returns result 2 and closes. FlowJobForDetialAct.setText turns these codes back into the
 * same labels.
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

@ContentView(R.layout.act_flow_classification)
public class FlowClassificationAct extends BaseAct {
	
	@ViewInject(R.id.satisfy)
	RadioButton satisfy;
	@ViewInject(R.id.unsatisfactory)
	RadioButton unsatisfactory;
	@ViewInject(R.id.adverse)
	RadioButton adverse;
	@ViewInject(R.id.disease)
	RadioButton disease;
	
	Intent intent;

	@Override
	protected void init() {
		intent = getIntent();
		setTitle("随访分类");
		String type = intent.getStringExtra("type");
		if ("控制满意".equals(type)) {
			satisfy.setChecked(true);
		}else if ("控制不满意".equals(type)) {
			unsatisfactory.setChecked(true);
		}else if ("不良反应".equals(type)) {
			adverse.setChecked(true);
		}else if ("并发症".equals(type)) {
			disease.setChecked(true);
		}
	}
	
	@OnClick({R.id.satisfy,R.id.unsatisfactory,R.id.adverse,R.id.disease})
	public void getItem(View view){
		switch (view.getId()) {
		case R.id.satisfy:
			if (satisfy.isChecked()) {
				intent.putExtra("types", "1");
			}
			break;
		case R.id.unsatisfactory:
			if (unsatisfactory.isChecked()) {
				intent.putExtra("types", "2");
			}
			break;
		case R.id.adverse:
			if (adverse.isChecked()) {				
				intent.putExtra("types", "3");
			}
			break;
		case R.id.disease:
			if (disease.isChecked()) {
				intent.putExtra("types", "4");
			}
			break;

		default:
			break;
		}
		
		// The result is sent even when the clicked button is unchecked; in that case "types" keeps
		// whatever value the intent already held.
		setResult(2, intent);
		finish();
	}
}
