/*
 * Activity that shows the empty layout; its init does nothing.
 */
package com.evmelor.doctor.menzhen;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_empty)
public class CheckMenzhenAct extends BaseAct {

	@Override
	protected void init() {
	}


}
