/*
 * Lets the user pick focus-group types for a patient and returns the chosen codes. The age and
 * earlier codes arrive as the "tag" and "type" extras. The list is loaded once from action A104
 * for the hospital, and the elderly and child groups are checked by age rather than by tapping.
 * The flags set in success decide which rows eable leaves enabled. The save menu returns every
 * checked code as the "type" result.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.Configs;
import com.bean.FocusBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

@ContentView(R.layout.act_focus_list)
public class FocusListAct extends BaseAct implements
		XAdapter.XFactory<FocusBean>, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String old = "65岁以上老年人";
	public static final String women = "孕产妇";
	public static final String child = "0-6岁儿童";
	public static final String no = "失独家庭";

	@ViewInject(android.R.id.list)
	ListView list;

	/**
	 * Patient age; 25 when no "tag" extra is passed, which matches none of the age rules.
	 */
	int age;

	ArrayList<String> types;

	@ViewInject(R.id.simple)
	CheckedTextView simple;

	XAdapter<FocusBean> adapter;

	XBaseP<FocusBean> fbps;

	/**
	 * Maps each group code to its name; filled in success.
	 */
	public HashMap<String, String> hm = new HashMap<String, String>();

	/**
	 * Enables the general-crowd option only while no code is selected and nothing has locked it.
	 */
	public void flush() {
		if (typesLocked)
			return;
		if (types.isEmpty())
			simple.setEnabled(true);
		else
			simple.setEnabled(false);
	}

	@Override
	protected void init() {

		setTitle("人群类型");
		age = getIntent().getIntExtra("tag", 25);
		types = getIntent().getStringArrayListExtra("type");

		if(types == null){
			types = new ArrayList<String>();
		}
		simple.setText("一般人群");//一般人群

		// Patients aged 65 or over, or 6 and under, get an age group checked automatically, so the
		// general option is disabled and locked.
		if (age >= 65 || age <= 6) {
			simple.setEnabled(false);
			typesLocked = true;
		}

		fbps = new XBaseP<FocusBean>(this);
		fbps.setActionId("A104")// 根据机构ID查询下面的所有重点人群类型
				.put("orgId", Configs.getHospitalId()).setArray()
				.setClazz(FocusBean.class).setCache();
		fbps.start();

		adapter = new XAdapter<FocusBean>(this,
				android.R.layout.simple_list_item_checked, this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		simple.setOnClickListener(this);
		flush();
	}

	boolean typesLocked = false;
	boolean isChild = false;
	boolean isOld = false;
	boolean isWomen = false;
	
	@Override
	public void success(int actId, Object result) {
		if (actId == fbps.getId()) {
			// Rows are added only while the list is empty, so a repeated callback does not add
			// them twice.
			if (adapter.isEmpty()) {
				adapter.addAll((Collection<FocusBean>) result);
				int i = adapter.getCount();
				while (--i >= 0) {
					FocusBean fb = adapter.getItem(i);
					hm.put(fb.focusGroupsNo, fb.focusGroupsName);
					String name = fb.focusGroupsName;
					// Age groups are matched by their fixed names, e.g. age 70 checks the 65+ row
					// and sets isOld.
					if(old.equals(name)){ // 65岁以上老年人
						if(age>=65){
							isOld = true;
							fb.isCheck = true;
						}
						
					}
					else if(child.equals(name)){// 0-6岁儿童
						if(age<=6){
							isChild = true;
							fb.isCheck = true;
						}
					}
					
					// Codes passed in by the caller are checked again; an earlier child or elderly
					// code also locks the general option.
					if (types.contains(fb.focusGroupsNo)) {
						fb.isCheck = true;
						if(fb.focusGroupsName.equals(women)){
							isWomen = true;
							continue;
						}
						if(fb.focusGroupsName.equals(child)){
							isChild = true;
							typesLocked = true;
							//禁用简单人群选项
							simple.setEnabled(false);
							continue;
						}
						if(fb.focusGroupsName.equals(old)){
							isOld = true;
							typesLocked = true;
							//禁用简单人群选项
							simple.setEnabled(false);
							continue;
						}
					}
				}
				adapter.notifyDataSetChanged();
				
				flush();
			}
		}
	}
	
	/**
	 * Child and elderly rows are never user-editable; a child patient cannot take the maternal or
	 * the no group, and an elderly patient cannot take the maternal group.
	 */
	public boolean eable(FocusBean fb){
		String name = fb.focusGroupsName;
		if(name.equals(child) || name.equals(old))
			return false;
		
		if(isChild){
			if(name.equals(women) || name.equals(no))
				return false;
		}else if(isOld){
			if(name.equals(women) )
				return false; 
		}
		
		return true;
	}

	@Override
	public XAdapter.XHolder<FocusBean> getTag(View root) {
		return new XAdapter.XHolder<FocusBean>() {

			@ViewInject(android.R.id.text1)
			CheckedTextView ctv;

			@Override
			public void init(FocusBean obj, int postion) {
				if (obj.isCheck) {
					ctv.setChecked(true);
				} else {
					ctv.setChecked(false);
				}
				
				ctv.setEnabled(eable(obj));
				
				ctv.setText(obj.focusGroupsName);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View root, int pos, long id) {
		// Taps are ignored while the general crowd is checked.
		if (simple.isChecked())
			return;
		FocusBean fb = adapter.getItem(pos);

		String name = fb.focusGroupsName;
		
		if(old.equals(name)){
			return ;
		}
		
		if(child.equals(name)){
			return;
		}
		
		// Applies the age limits here as well: the maternal group is refused at 6 and under or 65
		// and over, and the no group at 6 and under.
		if(women.equals(name)){
			if(age<=6 || age>=65)
				return;
		}
		else if(no.equals(name)){
			if(age<=6)
				return;
		}

		// Toggles the row and keeps types in step, so flush sees whether anything is chosen.
		fb.isCheck = !fb.isCheck;
		if (fb.isCheck)
			types.add(fb.focusGroupsNo);
		else
			types.remove(fb.focusGroupsNo);
		adapter.notifyDataSetChanged();
		flush();
	}

	@Override
	public void onClick(View view) {
		simple.toggle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			Intent it = new Intent();
			// Rebuilds the result from the checked rows, so age-checked groups missing from types
			// are included too; an empty list means the general crowd.
			types = new ArrayList<String>();
			int c = adapter.getCount();
			while (--c >= 0) {
				if (adapter.getItem(c).isCheck)
					types.add(adapter.getItem(c).focusGroupsNo);
			}
			it.putStringArrayListExtra("type", types);
			setResult(RESULT_OK, it);
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

}
