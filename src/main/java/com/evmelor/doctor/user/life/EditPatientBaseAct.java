package com.evmelor.doctor.user.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.info.EditPatientP;
import com.telbelix.info.EditPatientP.EditPatientV;
import com.ralvoro.BaseAct;

/**
 * 患者基本资料的单项编辑(C017)。extras: "key" 字段名, "tag" 标题, "hit" 提示, "value" PatientInfo。
 * 保存成功后返回 RESULT_OK, "value" 为新值。
 */
public abstract class EditPatientBaseAct extends BaseAct implements EditPatientV {
	protected String key;
	protected String tag;
	protected String hit;
	protected BaseP<EditPatientV> mEditPatientP;

	@Override
	protected void init() {
		mEditPatientP = new EditPatientP(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			key = bundle.getString("key");
			tag = bundle.getString("tag");
			hit = bundle.getString("hit");
		}
	}

	public String getKey() {
		return key;
	}

	@Override
	public void toNext() {
		setResult(RESULT_OK, new Intent().putExtra("value", getValue()));
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			mEditPatientP.start();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void startP() {
		begin(0);
	}

	@Override
	public void stopP() {
		end(0);
	}
}
