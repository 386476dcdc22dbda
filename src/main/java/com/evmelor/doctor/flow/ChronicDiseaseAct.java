package com.evmelor.doctor.flow;

import android.widget.CheckBox;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_chronicdisease)
public class ChronicDiseaseAct extends BaseAct {
	@ViewInject(R.id.gaoxueya)
	CheckBox gaoxueya;
	@ViewInject(R.id.tangniaobing)
	CheckBox tangniaobing;
	@ViewInject(R.id.xinzangbing)
	CheckBox xinzangbing;
	@ViewInject(R.id.naocuzhong)
	CheckBox naocuzhong;

	@Override
	protected void init() {
		setTitle("慢病类型");

	}
}
