/*
 * Entry screen for online communication with two buttons: yihuan opens DoctoPatAct and yiyi opens
 * HealthCareAct. No adapter is created here, and the getTag factory method returns null.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.DoctorMsgSerializable;
import com.evmelor.doctor.R;
import com.evmelor.doctor.online.DoctoPatAct;
import com.evmelor.doctor.online.HealthCareAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

@ContentView(R.layout.act_online)
public class OnLineAct extends BaseAct implements XAdapter.XFactory<DoctorMsgSerializable>
{
	
	@ViewInject(R.id.yihuan)
	TextView yihuan;

	@ViewInject(R.id.yiyi)
	TextView yiyi;
	
	@Override
	protected void init()
	{
		
		setTitle("在线沟通");
		
	}
	
	@OnClick({R.id.yihuan,R.id.yiyi})
	public void toOther(View v){
		
		// Each case starts its screen with a plain Intent and no extras; finish() is never called,
		// so this activity stays underneath.
		switch (v.getId()){
		case R.id.yihuan:
			Intent intent1=new Intent(this,DoctoPatAct.class);
			startActivity(intent1);
			break;
		case R.id.yiyi:
			Intent intent2=new Intent(this,HealthCareAct.class);
			startActivity(intent2);
			break;
		}
		
	}


	@Override
	public XAdapter.XHolder<DoctorMsgSerializable> getTag(View view)
	{
		return null;
	}
}
