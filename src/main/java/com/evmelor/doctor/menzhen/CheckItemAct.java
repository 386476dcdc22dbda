/*
 * Lets the user pick one or more check items for the caller. init loads the item list for the
 * current hospital through XBaseP, and success maps each item onto one of three checkboxes or two
 * radio buttons by its checkType. Checked-change listeners keep checkboxes and radio buttons
 * mutually exclusive, while checkboxes can be combined with each other. The save menu item turns
 * the selection into "value" and "key" extras, comma-joined for several checkboxes, plus an
 * "ISDOU" flag, and finishes with RESULT_OK.
 */
package com.evmelor.doctor.menzhen;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Configs;
import com.bean.CheckItemBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;

@ContentView(R.layout.act_checkitem)
public class CheckItemAct extends BaseAct implements XAdapter.XFactory<CheckItemBean>{
	
	XBaseP<CheckItemBean> listP;
	ArrayAdapter<CheckItemBean> adapter;
	@ViewInject(R.id.cb1)
	CheckBox cb1;
	@ViewInject(R.id.cb2)
	CheckBox cb2;
	@ViewInject(R.id.cb3)
	CheckBox cb3;
	@ViewInject(R.id.rb1)
	RadioButton rb1;
	@ViewInject(R.id.rb2)
	RadioButton rb2;
	/**
	 * Read from the "TAG" extra; when true success drops the "ECG00010000003" item before building
	 * the choices.
	 */
	boolean excludeEcgItem;

	/**
	 * The result is cast to a list of CheckItemBean, matching setClazz and setArray in init.
	 */
	@Override
	public void success(int code, Object result) {
		super.success(code, result);
		ArrayList<CheckItemBean> list = (ArrayList<CheckItemBean>) result;
		if(excludeEcgItem)
		{
			// Scans from the end and removes only the first matching item found; a second item
			// with the same type would remain.
			for(int i=list.size()-1;i>=0;i--)
			{
				CheckItemBean check = list.get(i);
				if(check.checkType.equals("ECG00010000003"))
				{
					list.remove(i);
					break;
				}
			}
		}

		// Shared by all three checkboxes: checking any of them clears both radio buttons, so
		// checkboxes combine with each other but never with a radio choice.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb1.setChecked(false);
					rb2.setChecked(false);
				}
			}
		};
		// Items whose type matches none of the four known codes all fall into rb1; because the
		// loop runs backwards, the one with the lowest index is written last and wins.
		for (int i = list.size()-1; i >=0; i--) {
			CheckItemBean bean=list.get(i);
			String type=bean.checkType;
			String name=bean.checkTypeName;
			if (type.equals("ECG00010000002")) {
				cb1.setText(name);
				cb1.setVisibility(View.VISIBLE);
				cb1.setOnCheckedChangeListener(listener);
				cb1.setTag(bean);
			}else if (type.equals("BP00010002")) {
				cb2.setText(name);
				cb2.setVisibility(View.VISIBLE);
				cb2.setOnCheckedChangeListener(listener);
				cb2.setTag(bean);
			}else if (type.equals("SP0001")) {
				cb3.setText(name);
				cb3.setVisibility(View.VISIBLE);
				cb3.setOnCheckedChangeListener(listener);
				cb3.setTag(bean);
			}else if (bean.checkType.equals("ECG00010000003")) {
				rb2.setText(name);
				rb2.setVisibility(View.VISIBLE);
				// Checking this radio button clears every checkbox and rb1, making it a single
				// exclusive choice.
				rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							cb1.setChecked(false);
							cb2.setChecked(false);
							cb3.setChecked(false);
							rb1.setChecked(false);
						}
					}
				});
				rb2.setTag(bean);
			}else {
				rb1.setText(name);
				rb1.setVisibility(View.VISIBLE);
				// Mirrors rb2's listener, clearing all checkboxes and rb2.
				rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							cb1.setChecked(false);
							cb2.setChecked(false);
							cb3.setChecked(false);
							rb2.setChecked(false);
						}                                                                        
					}
				});
				rb1.setTag(bean);
			}
		}
	}
    
    @Override
	protected void init() {
    	excludeEcgItem = getIntent().getBooleanExtra("TAG", false);
		setTitle("选择检查项");
		String hospitalId = Configs.getHospitalId();
		adapter = new ArrayAdapter<CheckItemBean>(this, R.layout.text_item_view);
		listP = new XBaseP<CheckItemBean>(this);
		// Requests the list with resource A087 and the hospital id; each parsed entry becomes a
		// CheckItemBean.
		listP.setRes(com.evmelor.doctor.R.array.A087, hospitalId)
		.setClazz(CheckItemBean.class)
		.setArray().setCache().start();

    }
    
    @OnItemClick(R.id.listView)
    public void onItemClickListener(AdapterView<?> parent, View view, int position,long id) {
    	// A list tap returns a single item without an "ISDOU" extra, so the caller reads it as
    	// false.
    	Object obj = parent.getAdapter().getItem(position);
    	if(obj !=null && obj instanceof CheckItemBean){
        	CheckItemBean bean = (CheckItemBean)obj;
        	Intent data = new Intent();
        	data.putExtra("value", bean.checkTypeName);
        	data.putExtra("key", bean.checkType);
        	setResult(RESULT_OK, data);
        	finish();
    	}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_ok, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_save)
		{
			// A checked radio button takes precedence; otherwise later checks overwrite earlier
			// ones, so pairs replace single picks and all three replace pairs. E.g. cb1 and cb3
			// give key "typeA,typeC" and isDou true.
			String value = null;
			String key = null;
			boolean isDou = false;

			if (rb1.isChecked()) {
				CheckItemBean tag = (CheckItemBean) rb1.getTag();
				value=tag.checkTypeName;
				key=tag.checkType;
			}else if(rb2.isChecked()) {
				CheckItemBean tag = (CheckItemBean) rb2.getTag();
				value=tag.checkTypeName;
				key=tag.checkType;
			} else {
				if (cb1.isChecked()) {
					CheckItemBean tag = (CheckItemBean) cb1.getTag();
					value=tag.checkTypeName;
					key=tag.checkType;
				}
				if (cb2.isChecked()) {
					CheckItemBean tag = (CheckItemBean) cb2.getTag();
					value=tag.checkTypeName;
					key=tag.checkType;
				}
				if (cb3.isChecked()) {
					CheckItemBean tag = (CheckItemBean) cb3.getTag();
					value=tag.checkTypeName;
					key=tag.checkType;
				}
				if(cb1.isChecked() && cb2.isChecked()){
					CheckItemBean tag1 = (CheckItemBean) cb1.getTag();
					CheckItemBean tag2 = (CheckItemBean) cb2.getTag();

					value=tag1.checkTypeName + "," + tag2.checkTypeName;
					key = tag1.checkType + "," + tag2.checkType;
					isDou = true;
				}
				if(cb1.isChecked() && cb3.isChecked()){
					CheckItemBean tag1 = (CheckItemBean) cb1.getTag();
					CheckItemBean tag2 = (CheckItemBean) cb3.getTag();
					value=tag1.checkTypeName + "," + tag2.checkTypeName;
					key = tag1.checkType + "," + tag2.checkType;
					isDou = true;
				}
				if(cb3.isChecked() && cb2.isChecked()){
					CheckItemBean tag1 = (CheckItemBean) cb2.getTag();
					CheckItemBean tag2 = (CheckItemBean) cb3.getTag();
					value=tag1.checkTypeName + "," + tag2.checkTypeName;
					key = tag1.checkType + "," + tag2.checkType;
					isDou = true;
				}
				if(cb1.isChecked()&&cb2.isChecked()&&cb3.isChecked()){
					CheckItemBean tag1 = (CheckItemBean) cb1.getTag();
					CheckItemBean tag2 = (CheckItemBean) cb2.getTag();
					CheckItemBean tag3 = (CheckItemBean) cb3.getTag();
					value=tag1.checkTypeName+","+tag2.checkTypeName+","+tag3.checkTypeName;
					key=tag1.checkType+","+tag2.checkType+","+tag3.checkType;
					isDou = true;
				}
			}
			// With nothing checked, a toast is shown and the screen stays open.
			if (value == null) {
				XApp.showToast("请选择检查项");
			}else{
				Intent data = new Intent();
				data.putExtra("value", value);
				data.putExtra("key", key);
				data.putExtra("ISDOU",isDou);
				setResult(RESULT_OK, data);
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    
	/**
	 * Each row holder binds the item's checkTypeName into text1.
	 */
	@Override
	public XAdapter.XHolder<CheckItemBean> getTag(View view) {
		return new XAdapter.XHolder<CheckItemBean>() {
			@ViewInject(R.id.text1)
			TextView text1;
			@Override
			public void init(CheckItemBean data,int position) {
				text1.setText(data.checkTypeName);
			}
		};
	}

}
