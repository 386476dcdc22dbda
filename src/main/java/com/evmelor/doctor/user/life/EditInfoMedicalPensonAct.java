/*
 * Picks a medical-pension type from four radio buttons, rb1 to rb4 mapping to codes "0" to "3".
 * When a UserInfo extra is present, save goes through the base presenter and toNext also sends a
 * flush_user message. Without one, save returns the code and the button label to the caller as
 * result extras.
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
import com.ralvoro.XApp;

@ContentView(R.layout.act_editinfo_ismedical)
public class EditInfoMedicalPensonAct extends EditInfoBaseAct implements OnCheckedChangeListener{
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	@ViewInject(R.id.rb3)
	RadioButton rb3;
	@ViewInject(R.id.rb4)
	RadioButton rb4;
	@ViewInject(R.id.text1)
	TextView text1;
	String index;
	private String str;
	UserInfo user;
	@Override
	protected void init() {
		super.init();

		user=(UserInfo) getIntent().getSerializableExtra("value");
		// Attached before the initial check, so a matching isMedicalPension sets index and str
		// right away.
		rg.setOnCheckedChangeListener(this);
		key=getIntent().getStringExtra("key");
		if (user!=null){
		if ("0".equals(user.isMedicalPension)){
			rb1.setChecked(true);
		}else if ("1".equals(user.isMedicalPension)){
			rb2.setChecked(true);
		}else if ("2".equals(user.isMedicalPension)){
			rb3.setChecked(true);
		}else if ("3".equals(user.isMedicalPension)){
			rb4.setChecked(true);
		}
		}
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps the tapped button's label so the no-user result can carry it as the tag extra.
		str=((RadioButton)findViewById(checkedId)).getText().toString();
		switch (checkedId) {
		case R.id.rb1:
			index="0";
			break;
		case R.id.rb2:
			index="1";
			break;
		case R.id.rb3:
			index="2";
			break;
		case R.id.rb4:
			index="3";
			break;
		}	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			if (user!=null){
				return super.onOptionsItemSelected(item);
			}else if(index!=null){
				// no user to save: hand the choice back to the caller
				Intent it=new Intent();
				it.putExtra("value", index);
				it.putExtra("tag", str);
				setResult(RESULT_OK,it);
				finish();
			}else{
				XApp.showToast("没有选择医养结合类型");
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
		// Posts a flush_user message through UiHandler after the result is set and the screen
		// finishes.
		UiHandler.create(R.id.flush_user).send();
	}
		
}
