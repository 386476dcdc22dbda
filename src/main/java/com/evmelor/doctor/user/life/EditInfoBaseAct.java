/*
 * Base for screens that edit one profile field through an EditInfomationP presenter. init copies
 * the key, tag, hit and value extras, and the save menu item starts the presenter. toNext finishes
 * the screen with RESULT_OK.
 */
package com.evmelor.doctor.user.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.info.EditInfomationP;
import com.telbelix.info.EditInfomationP.EditInfomationV;
import com.ralvoro.BaseAct;

public abstract class EditInfoBaseAct extends BaseAct implements EditInfomationV {
	protected String key;
	protected String tag;
	protected String hit;
	/**
	 * Holds the value extra as a string; subclasses declare their own value field or read the
	 * serializable object instead.
	 */
	protected String value;
	protected BaseP<EditInfomationV> mEditeInfomationP;
	@Override
	protected void init() {
		Bundle bundle=getIntent().getExtras();
		// Without extras the fields stay null and no presenter is created, while
		// onOptionsItemSelected uses that presenter for the save item.
		if (bundle != null){
		mEditeInfomationP = new EditInfomationP(this);
		key=bundle.getString("key");
		tag=bundle.getString("tag");
		hit=bundle.getString("hit");
		value=bundle.getString("value");
		}	
	}
	public String getKey() {
		return key;
	}
	@Override
	public void toNext() {
		setResult(RESULT_OK, new Intent());
		finish();		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_save,menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			mEditeInfomationP.start();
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
