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

/**
 * 人员类别, 选项为 R.array.personCategory ("编码;名称")。带 "value"=UserInfo 时保存(A035),
 * 否则作为选择器返回 "value" 编码与 "tag" 名称 (同 EditInfoMedicalPensonAct)。
 */
@ContentView(R.layout.act_edit_choice)
public class EditPersonCategoryAct extends EditInfoBaseAct implements OnCheckedChangeListener {
	@ViewInject(R.id.rg)
	RadioGroup rg;
	@ViewInject(R.id.text1)
	TextView text1;
	String index;
	String str;
	UserInfo user;
	String[] items;

	protected int array() {
		return R.array.personCategory;
	}

	protected String title() {
		return "人员类别";
	}

	protected String current(UserInfo user) {
		return user.personCategory;
	}

	@Override
	protected void init() {
		super.init();
		setTitle(title());
		text1.setText(title());
		user = (UserInfo) getIntent().getSerializableExtra("value");
		key = getIntent().getStringExtra("key");
		items = getResources().getStringArray(array());
		String cur = user == null ? null : current(user);
		for (int i = 0; i < items.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);
			rb.setText(items[i].substring(items[i].indexOf(';') + 1));
			rg.addView(rb);
			if (items[i].substring(0, items[i].indexOf(';')).equals(cur))
				rb.setChecked(true);
		}
		rg.setOnCheckedChangeListener(this);
		onCheckedChanged(rg, rg.getCheckedRadioButtonId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId > 0 && checkedId <= items.length) {
			String item = items[checkedId - 1];
			index = item.substring(0, item.indexOf(';'));
			str = item.substring(item.indexOf(';') + 1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			if (user != null) {
				return super.onOptionsItemSelected(item);
			} else if (index != null) {
				Intent it = new Intent();
				it.putExtra("value", index);
				it.putExtra("tag", str);
				setResult(RESULT_OK, it);
				finish();
			} else {
				XApp.showToast("没有选择" + title());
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
