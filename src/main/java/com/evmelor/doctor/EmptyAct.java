/*
 * Shows a placeholder screen whose only behaviour is setting a fixed title.
 */
package com.evmelor.doctor;

import com.lidroid.xutils.view.annotation.ContentView;
import com.ralvoro.BaseAct;

/**
 * 空页面
 */
@ContentView(R.layout.act_empty)
public class EmptyAct extends BaseAct {

	@Override
	protected void init() {
		setTitle("敬请期待");
	}

}
