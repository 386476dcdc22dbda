/*
 * Lists the current user's bound devices and lets each one be unbound or opened for further setup.
 * DeviceBindP fetches the list and passes it to initValue, which replaces the adapter contents;
 * onRefresh and flush run that same fetch again. Each row picks a logo and an optional action link
 * from its device type. Unbinding takes two steps: the row button stores its bean in device, and
 * UnDeviceP starts only after the dialog is confirmed, with getValue returning that stored bean.
 */
package com.evmelor.doctor.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.BindDevicesBean;
import com.evmelor.doctor.BaseListAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.device.DeviceConfigAct;
import com.evmelor.doctor.device.NetSettingAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.userp.DeviceBindP;
import com.telbelix.userp.UnbundlingP;
import com.view.PromptDialog;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_list)
public class DeviceBindListAct extends BaseListAct implements  XAdapter.XFactory<BindDevicesBean>, DeviceBindP.DeviceBindV, UnbundlingP.UnbundlingV
{
	BaseP<DeviceBindP.DeviceBindV> DeviceBindP;
	BaseP<UnbundlingP.UnbundlingV> UnDeviceP;
	
	XAdapter<BindDevicesBean> adapter;
	ArrayList<BindDevicesBean> listDate=null;
	String userName;
	
	@Override
	protected void init()
	{
		super.init();
		setTitle("已绑设备");
		DeviceBindP=new DeviceBindP(this);
		UnDeviceP=new UnbundlingP(this);
		// The adapter uses this activity as its factory, so every row gets its holder from getTag.
		setAdapter(adapter=new XAdapter<BindDevicesBean>(this, R.layout.item_devicebind_list, this));
		DeviceBindP.start();
	}

	@Override
	public void onRefresh()
	{
		DeviceBindP.start();
	}

	@Override
	public void initValue(List<BindDevicesBean> list)
	{
		// Clearing before addAll makes a refresh replace the rows rather than append a second
		// copy.
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public XAdapter.XHolder<BindDevicesBean> getTag(View view)
	{
		return new XAdapter.XHolder<BindDevicesBean>()
		{
			@ViewInject(R.id.imgLogo)
			ImageView imgLogo;
			@ViewInject(R.id.btnUnBind)
			TextView btnUnBind;
			@ViewInject(R.id.deviceType)
			TextView deviceType;
			@ViewInject(R.id.deviceSerial)
			TextView deviceSerial;
			@ViewInject(R.id.weilan)
			TextView weilan;
			BindDevicesBean t;
			@Override
			public void init(BindDevicesBean t, int position)
			{
				this.t=t;
				String s=t.deviceType;
				// Reset to the default label on every bind, because the HM113 and HM116W branches
				// change the text and a holder may later show a different bean.
				weilan.setText("安全岛");
				
				// Exact model names are tested first and substrings after them, in this order, so
				// the first match wins: "HM503C" reaches the "503" branch, and a type containing
				// both "505" and "609" gets the "505" logo.
				if("HM502B3".equals(s)){
					imgLogo.setImageResource(R.drawable.hm502b3);
					weilan.setVisibility(View.GONE);
				}
				else if("HM109B2".equals(s)){
					imgLogo.setImageResource(R.drawable.hm109b2);
					weilan.setVisibility(View.GONE);
				}
				else if("HM305A1".equals(s))
				{
					imgLogo.setImageResource(R.drawable.hm305a1);
					weilan.setVisibility(View.VISIBLE);
				}
				else if("HM307A1".equals(s)){
					imgLogo.setImageResource(R.drawable.device_307);
					weilan.setVisibility(View.VISIBLE);
				}
				else if(s.contains("503"))
				{
					imgLogo.setImageResource(R.drawable.device_503);
					weilan.setVisibility(View.GONE);
				}
				else if(s.contains("505"))
				{
					imgLogo.setImageResource(R.drawable.device_505);
					weilan.setVisibility(View.GONE);
				}
				else if(s.contains("115"))
				{
					imgLogo.setImageResource(R.drawable.device_115);
					weilan.setVisibility(View.GONE);
				}else if(s.contains("609"))
				{
					imgLogo.setImageResource(R.drawable.device_609);
					weilan.setVisibility(View.GONE);
				}
				else if(s.contains("HM113"))
				{
					// HM113 and HM116W keep the link visible but relabel it, matching the
					// configuration screens that ToNext opens for them.
					weilan.setText("参数配置");
					weilan.setVisibility(View.VISIBLE);
				}
				else if(s.contains("HM116W"))
				{
					weilan.setText("网络配置");
					weilan.setVisibility(View.VISIBLE);
				}else{
					weilan.setVisibility(View.GONE);
				}
				deviceType.setText(getString(R.string.deviceType, t.deviceDesc));
				deviceSerial.setText(getString(R.string.deviceSerial, t.deviceSerial));
				
				
			}
			@OnClick({R.id.btnUnBind,R.id.weilan})
			public void onClick(View v)
			{
				switch(v.getId()){
				case R.id.btnUnBind:
					// Kept in the activity field so getValue can return it when the confirmed
					// unbind starts.
					device=t;
					isCheck();
					break;
				case R.id.weilan:
					ToNext(t);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Routes with the same substring tests as the row link: HM113 opens DeviceConfigAct with the
	 * whole bean under "tag", HM116W opens NetSettingAct with only the serial, and any other type
	 * opens PositionLocationAct with deviceNo. Apart from those two, the link is visible only for
	 * HM305A1 and HM307A1, so those are the types that reach the last branch.
	 */
	public void ToNext(BindDevicesBean t) {
		if(t.deviceType.contains("HM113")){
			Intent i=new Intent(this,DeviceConfigAct.class);
			i.putExtra("tag", t);
			this.startActivity(i);
		}else if(t.deviceType.contains("HM116W")){
			Intent i=new Intent(this,NetSettingAct.class);
			i.putExtra("tag", t.deviceSerial);
			this.startActivity(i);
		}else{
			Intent i=new Intent(DeviceBindListAct.this,PositionLocationAct.class);
			i.putExtra("deviceNo", t.deviceNo);
			startActivity(i);
		}
		
	}

	BindDevicesBean device;
	@Override
	public BindDevicesBean getValue()
	{
		return device;
	}

	@Override
	public void flush()
	{
		DeviceBindP.start();
	}

	/**
	 * Only the first button starts UnDeviceP; both buttons dismiss the dialog.
	 */
	public void isCheck(){
		new PromptDialog.Builder(this)
          .setViewStyle(1)
          .setTitle("温馨提示")
          .setMessage("确定解绑设备?")
          .setButton1("是", new PromptDialog.OnClickListener(){
              @Override
              public void onClick(Dialog dialog, int which) {

            	  UnDeviceP.start();
                  dialog.dismiss();
              }
          })
          .setButton2("否", new PromptDialog.OnClickListener() {
              @Override
              public void onClick(Dialog dialog, int which) {

                  dialog.dismiss();

              }
          })
          .show();

	}

	@Override
	public void startP()
	{
		begin(0);
	}
	
	@Override
	public void stopP()
	{
		end();
	}
}
