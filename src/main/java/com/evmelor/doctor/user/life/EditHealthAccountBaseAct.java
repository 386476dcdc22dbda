/*
 * Base for screens that edit one health-record field. init reads the key, tag and hit extras and
 * creates an EditHealthAccountP bound to this view. The save menu item starts that presenter, and
 * toNext closes the screen with RESULT_OK. Subclasses call super.init() before using the presenter
 * or these extras.
 */
package com.evmelor.doctor.user.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.info.EditHealthAccountP;
import com.telbelix.info.EditHealthAccountP.EditHealthAccountV;
import com.ralvoro.BaseAct;

public abstract class EditHealthAccountBaseAct extends BaseAct implements EditHealthAccountV {
	protected String key;
	protected String tag;
	protected String hit;
    protected BaseP<EditHealthAccountV> mEditehealthP;
	protected void init() {
		mEditehealthP = new EditHealthAccountP(this);
		// Assumes extras were passed; if getExtras returns null, the getString calls below throw.
		Bundle bundle=getIntent().getExtras();
		key=bundle.getString("key");
		tag=bundle.getString("tag");
		hit=bundle.getString("hit");	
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
			mEditehealthP.start();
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
