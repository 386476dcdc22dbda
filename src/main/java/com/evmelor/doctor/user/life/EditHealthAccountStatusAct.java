/*
 * Edits a yes/no status of a PersonLifeBean with two radio buttons, for either the stopDrinkMark
 * or the smokeStatusCode key. rb1 maps to "1" and rb2 to "0", and each change writes that code
 * into index and into the record.
 */
package com.evmelor.doctor.user.life;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_edit_health_status)
public class EditHealthAccountStatusAct extends EditHealthAccountBaseAct implements OnCheckedChangeListener{
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.text1)
	TextView text1;
	String index;
	String key;
	String tag;
	PersonLifeBean value;
	@Override
	protected void init() {
		super.init();
		Bundle bundle=getIntent().getExtras();
		tag=bundle.getString("tag");
		key=bundle.getString("key");
		setTitle(tag);
        text1.setText(tag);
		// Attached before the buttons are checked below, so the initial check already runs
		// onCheckedChanged along with its changes to value.
		rg.setOnCheckedChangeListener(this);
		value=(PersonLifeBean)bundle.getSerializable("value");
		// For stopDrinkMark, a value other than "1" or "0" checks nothing and leaves index null;
		// smokeStatusCode instead treats anything but "1" as rb2.
		if ("stopDrinkMark".equals(key)){			
			if ("1".equals(value.stopDrinkMark)){
				rb1.setChecked(true);
				index="1";
			}else if ("0".equals(value.stopDrinkMark)){
				rb2.setChecked(true);
				index="0";
			}
			
		}else if ("smokeStatusCode".equals(key)){
			if ("1".equals(value.smokeStatusCode)){
				rb1.setChecked(true);
				index="1";
			}else{
				rb2.setChecked(true);
				index="0";
			}			
		}
		
	}
	
	@Override
	public String getValue(){
		return index;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if("stopDrinkMark".equals(key)){
			switch (checkedId) {
			case R.id.rb1:
				index="1";		
				break;
			case R.id.rb2:
				index="0";
				// Choosing rb2 resets stopDrinkAge to "0", which the note screen shows as an empty
				// box.
				value.stopDrinkAge="0";
				break;
			}
			value.stopDrinkMark=index;
		}else if ("smokeStatusCode".equals(key)){
			switch (checkedId) {
			case R.id.rb1:
				index="1";		
				break;
			case R.id.rb2:
				index="0";
				value.startSmokeAge="0";
				value.dailySmokeAmt="0";
				value.stopSmokeAge="0";
				break;
			}			
			value.smokeStatusCode=index;
		}
		
	}

	@Override
	public PersonLifeBean getperson() {
		return value;
	}
}
