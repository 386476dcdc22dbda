package com.evmelor.doctor.user.life;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.info.HealthAccountP;

import java.io.Serializable;

/**
 * 生活方式的单选项, 保存于 C034: 饮食习惯 (key eatingHabitCode, R.array.eats), 以及 DrinkAct/SportAct
 * 打开的饮酒频率 (drinkFreqCode) 和锻炼频率 (exerciseFreqCode)。"value" 不是 PersonLifeBean 时
 * 先由 HealthAccountP 读取 (C033)。
 */
@ContentView(R.layout.act_edit_choice)
public class EatingHabitsAct extends EditHealthAccountBaseAct implements OnCheckedChangeListener,
		HealthAccountP.HealthAccountV {
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.text1)
	TextView text1;
	String index;
	String[] items;
	PersonLifeBean value;

	@Override
	protected void init() {
		super.init();
		if (key == null)
			key = "eatingHabitCode";
		String title = "drinkFreqCode".equals(key) ? "饮酒频率" : "exerciseFreqCode".equals(key) ? "锻炼频率" : "饮食习惯";
		setTitle(title);
		text1.setText(title);
		items = getResources().getStringArray("drinkFreqCode".equals(key) ? R.array.drinkFreq
				: "exerciseFreqCode".equals(key) ? R.array.sportFreq : R.array.eats);
		for (int i = 0; i < items.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);
			rb.setText(items[i].substring(items[i].indexOf(';') + 1));
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(this);
		Serializable s = getIntent().getSerializableExtra("value");
		if (s instanceof PersonLifeBean) {
			flush((PersonLifeBean) s);
		} else {
			new HealthAccountP(this).start();
		}
	}

	@Override
	public void flush(PersonLifeBean bean) {
		value = bean;
		String cur = "drinkFreqCode".equals(key) ? bean.drinkFreqCode
				: "exerciseFreqCode".equals(key) ? bean.exerciseFreqCode : bean.eatingHabitCode;
		for (int i = 0; i < items.length; i++) {
			if (items[i].substring(0, items[i].indexOf(';')).equals(cur))
				rg.check(i + 1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId > 0 && checkedId <= items.length)
			index = items[checkedId - 1].substring(0, items[checkedId - 1].indexOf(';'));
	}

	@Override
	public String getValue() {
		return index;
	}

	@Override
	public PersonLifeBean getperson() {
		return value == null ? new PersonLifeBean() : value;
	}
}
