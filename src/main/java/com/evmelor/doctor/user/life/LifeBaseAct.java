package com.evmelor.doctor.user.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.PersonLifeBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.telbelix.info.HealthAccountP;

import java.lang.reflect.Field;

/**
 * 吸烟/饮酒/运动: 列出 PersonLifeBean 的若干字段 (C033), 点一行打开该字段的编辑界面 (保存走 C034),
 * 返回后重新读取并通知健康档案 (R.id.person) 刷新。
 */
@ContentView(R.layout.act_life)
public abstract class LifeBaseAct extends BaseAct implements HealthAccountP.HealthAccountV,
		AdapterView.OnItemClickListener, XAdapter.XFactory<String> {
	@ViewInject(android.R.id.list)
	ListView listView;
	XAdapter<String> adapter;
	HealthAccountP healthP;
	PersonLifeBean bean;

	/** "字段;名称" */
	protected abstract String[] rows();

	protected abstract String title();

	@Override
	protected void init() {
		setTitle(title());
		adapter = new XAdapter<>(this, R.layout.item_life, this);
		adapter.addAll(rows());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		healthP = new HealthAccountP(this);
		healthP.start();
	}

	@Override
	public void flush(PersonLifeBean bean) {
		this.bean = bean;
		adapter.notifyDataSetChanged();
	}

	String text(String key) {
		if (bean == null)
			return "";
		String v;
		try {
			Field f = PersonLifeBean.class.getField(key);
			v = (String) f.get(bean);
		} catch (Exception e) {
			return "";
		}
		if (v == null || v.isEmpty())
			return "未填";
		switch (key) {
		case "smokeStatusCode":
			return "1".equals(v) ? "吸烟" : "不吸烟";
		case "stopDrinkMark":
			return "1".equals(v) ? "已戒酒" : "未戒酒";
		case "alcoholType":
			return GetValue.getDrinkType(v);
		case "drinkFreqCode":
			return GetValue.getDrinkFrenc(v);
		case "exerciseFreqCode":
			return GetValue.getSportFrenc(v);
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (bean == null)
			return;
		String row = adapter.getItem(position);
		String key = row.substring(0, row.indexOf(';')), name = row.substring(row.indexOf(';') + 1);
		Class<?> c;
		if ("smokeStatusCode".equals(key) || "stopDrinkMark".equals(key))
			c = EditHealthAccountStatusAct.class;
		else if ("alcoholType".equals(key))
			c = EditHealthAccountDrinkTypeAct.class;
		else if (key.endsWith("FreqCode"))
			c = EatingHabitsAct.class;
		else
			c = EditHealthAccountNoteAct.class;
		Bundle b = new Bundle();
		b.putString("key", key);
		b.putString("tag", name);
		b.putString("hit", "请输入" + name);
		b.putSerializable("value", bean);
		startActivityForResult(new Intent(this, c).putExtras(b), 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			healthP.start();
			UiHandler.create(R.id.person).send();
		}
	}

	@Override
	public XAdapter.XHolder<String> getTag(View v) {
		return new XAdapter.XHolder<String>() {
			@ViewInject(android.R.id.text1)
			TextView name;
			@ViewInject(android.R.id.text2)
			TextView value;

			@Override
			public void init(String row, int position) {
				name.setText(row.substring(row.indexOf(';') + 1));
				value.setText(text(row.substring(0, row.indexOf(';'))));
			}
		};
	}
}
