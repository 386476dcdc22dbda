/*
 * Screen for entering or editing one medication entry. init fills the three fields from an
 * AddMedicBean passed as "data", leaving them blank when none is passed. toFinish copies the text
 * into a bean and returns it as "add" with result code 1.
 */
package com.evmelor.doctor.flow;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bean.AddMedicBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_add_medic)
public class AddMedicAct extends BaseAct {
	
	@ViewInject(R.id.medicName)
	EditText medicname;
	@ViewInject(R.id.some_times)
	EditText some_time;
	@ViewInject(R.id.dosage)
	EditText dosage;
	
	/**
	 * Set in init and reused by toFinish, so the result goes back on the intent that started this
	 * screen, which still carries its "data" extra.
	 */
	Intent intent;
	
	AddMedicBean medicbean = new AddMedicBean();

	@Override
	protected void init() {
		
		setTitle("添加用药");
		intent = getIntent();
		AddMedicBean medic = (AddMedicBean) intent.getSerializableExtra("data");//拿到传递过来的值
		
		if (medic != null) {//判断传递过来的数据是否为空，如果为空，则为新增，否则为修改
			medicname.setText(medic.medicname);
			some_time.setText(medic.some_times);
			dosage.setText(medic.dosage);
		}
	}
	
	
	@OnClick(2131296642)//保存用药卡片
	public void toFinish(View view){//完成
		medicbean.medicname = medicname.getText().toString();
		medicbean.some_times = some_time.getText().toString();
		medicbean.dosage = dosage.getText().toString();
		
		intent.putExtra("add", medicbean);
		setResult(1, intent);
		finish();
	}
}
