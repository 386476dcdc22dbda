/*
 * Lets the user pick a drink type from seven radio buttons, each tied to a fixed string code.
 * setValue checks the button that matches the record's current alcoholType. Every later check
 * writes the chosen code into index, which getValue returns, and into the PersonLifeBean that
 * getperson returns.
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
import com.telbelix.info.EditHealthAccountP.EditHealthAccountV;

@ContentView(R.layout.act_edithealthaccount_drinktype)
public class EditHealthAccountDrinkTypeAct extends EditHealthAccountBaseAct implements OnCheckedChangeListener, EditHealthAccountV{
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
	@ViewInject(R.id.rb5)
	RadioButton rb5;
	@ViewInject(R.id.rb6)
	RadioButton rb6;
	@ViewInject(R.id.rb7)
	RadioButton rb7;
	@ViewInject(R.id.text1)
	TextView text1;
	
	String index;
	PersonLifeBean value;
	
	@Override
	protected void init() {
		super.init();
		Bundle bundle=getIntent().getExtras();
		setTitle(bundle.getString("tag"));
		// The listener is attached before setValue runs, so checking a button there already calls
		// onCheckedChanged. value must be read before setValue, because that callback writes
		// value.alcoholType.
		rg.setOnCheckedChangeListener(this);
		value=(PersonLifeBean)bundle.getSerializable("value");
		setValue(value.alcoholType);

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {		
		switch (checkedId) {
		case R.id.rb1:
			index="1";
			break;
		case R.id.rb2:
			index="11";
			break;
		case R.id.rb3:
			index="12";
			break;
		case R.id.rb4:
			index="2";
			break;
		case R.id.rb5:
			index="3";
			break;
		case R.id.rb6:
			index="4";
			break;
		case R.id.rb7:
			index="9";
			break;
		}
		// Runs after the switch for any id; an id outside rb1 to rb7 keeps the previous index and
		// writes it again.
		value.alcoholType=index;
	}
	
	public void setValue(String type){
		if ("1".equals(type)){
			rb1.setChecked(true);
			index=type;
		}else if("11".equals(type)){
			rb2.setChecked(true);
			index=type;
		}else if("12".equals(type)){
			rb3.setChecked(true);
			index=type;
		}else if("2".equals(type)){
			rb4.setChecked(true);
			index=type;
		}else if("3".equals(type)){
			rb5.setChecked(true);
			index=type;
		}else if("4".equals(type)){
			rb6.setChecked(true);
			index=type;
		}else if("9".equals(type)){
			rb7.setChecked(true);
			index=type;
		}else{
			index="1";
		}
	}
	
	@Override
	public String getValue() {	
		return index;
	}
	@Override
	public PersonLifeBean getperson() {
		return value;
	}
}
