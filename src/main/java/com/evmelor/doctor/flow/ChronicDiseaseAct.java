/*
 * Passes the four chronic-disease ticks in and out as a string of '0'/'1' flags in the "disease"
 * extra, one character per box, in the array order that init and finish share.
 */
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
		String d = getIntent().getStringExtra("disease");// 标志位顺序同diseaseType: 高血压,心脏病,脑卒中,糖尿病
		CheckBox[] cbs = {gaoxueya, xinzangbing, naocuzhong, tangniaobing};
		// Only the first four characters are read, and a shorter or null string leaves the rest
		// unchecked; for example, "1001" checks the first and last box.
		for (int i = 0; d != null && i < Math.min(d.length(), 4); i++) cbs[i].setChecked(d.charAt(i) == '1');
	}

	/**
	 * Every close returns result 5, for example "0100" when only the second box is ticked.
	 */
	@Override
	public void finish() {// 返回所选慢病
		CheckBox[] cbs = {gaoxueya, xinzangbing, naocuzhong, tangniaobing};
		StringBuilder sb = new StringBuilder();
		for (CheckBox cb : cbs) sb.append(cb.isChecked() ? '1' : '0');
		setResult(5, getIntent().putExtra("disease", sb.toString()));
		super.finish();
	}
}
