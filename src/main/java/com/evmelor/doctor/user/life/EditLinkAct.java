/*
 * Chooses a contact relation from four radio buttons, rb0 to rb3 mapping to codes "1" to "4". When
 * a UserInfo was passed, save goes through the presenter; otherwise the code and label are
 * returned as value and tag result extras.
 */
package com.evmelor.doctor.user.life;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.UiHandler;

@ContentView(R.layout.act_link)
public class EditLinkAct extends EditInfoBaseAct implements OnCheckedChangeListener{
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.rb0)
	RadioButton rb0;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.rb3)
	RadioButton rb3;
	@ViewInject(R.id.text1)
	TextView text1;
	/**
	 * index and str start at the first option so a result exists before any tap. index is only
	 * ever set to non-null codes, so the no-user save always returns a result.
	 */
	String index="1";
	private String str="亲属";
	UserInfo user;
	@Override
	protected void init() {
		super.init();

		user=(UserInfo) getIntent().getSerializableExtra("value");
		rg.setOnCheckedChangeListener(this);
		key=getIntent().getStringExtra("key");
		// rb0 is checked first as the default, and the listener then sets str to rb0's label. A
		// stored code, read from isMedicalPension, moves the check to the matching button.
		rb0.setChecked(true);
		if (user!=null){
			if ("1".equals(user.isMedicalPension)){
				rb0.setChecked(true);
			}else if ("2".equals(user.isMedicalPension)){
				rb1.setChecked(true);
			}else if ("3".equals(user.isMedicalPension)){
				rb2.setChecked(true);
			}else if ("4".equals(user.isMedicalPension)){
				rb3.setChecked(true);
			}
		}
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		str=((RadioButton)findViewById(checkedId)).getText().toString();
		switch (checkedId) {
		case R.id.rb0:
			index="1";
			break;
		case R.id.rb1:
			index="2";
			break;
		case R.id.rb2:
			index="3";
			break;
		case R.id.rb3:
			index="4";
			break;
		}	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			if (user!=null){
				return super.onOptionsItemSelected(item);
			}
			else if(index!=null){
				// no user to save: hand the choice back to the caller
				Intent it=new Intent();
				it.putExtra("value", index);
				it.putExtra("tag", str);
				setResult(RESULT_OK,it);
				finish();
			}	
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getValue() {
		return index;
	}

	@Override
	public UserInfo getperson() {
		return user;
	}
	
	@Override
	public void toNext() {
		super.toNext();
		UiHandler.create(R.id.flush_user).send();
	}
		
}
