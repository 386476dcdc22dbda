/*
 * Symptom picker with eight check boxes: the first means no symptoms and excludes the other seven,
 * and the last enables a free-text field. init wires the listeners before restoring ticks from the
 * "sym" SymptomBean, so restoring follows the same rules. Tapping a row toggles its box through
 * onC. toFinish turns the ticks into a new SymptomBean returned as "sys" with result 4, or shows a
 * toast when nothing is selected.
 */
package com.evmelor.doctor.flow;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.SymptomBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

@ContentView(R.layout.act_diagnostiac)
public class DiagnostiacAct extends BaseAct implements CompoundButton.OnCheckedChangeListener{


	@ViewInject({R.id.item_cb1,R.id.item_cb2,R.id.item_cb3,R.id.item_cb4,R.id.item_cb5,R.id.item_cb6,R.id.item_cb7,R.id.item_cb8})
	private CheckBox[] item_cb = new CheckBox[8];
	
	@ViewInject(R.id.other_phy)
	EditText other_phy;
	
	@ViewInject(R.id.item_c1)
	TextView tv;
	
	/**
	 * True while the first box's listener clears the others, so onCheckedChanged does not
	 * recompute the first box for those changes.
	 */
	boolean isCheckedFlag = false;
	
	Intent intent;
	SymptomBean sympt;//症状
	
	/**
	 * Row ids are in the same order as item_cb, so index i in one matches index i in the other.
	 */
	int[] ids = {
			R.id.item_c1,R.id.item_c2,R.id.item_c3,R.id.item_c4,R.id.item_c5,
			R.id.item_c6,R.id.item_c7,R.id.item_c8
	};

	@Override
	protected void init() {
		
		item_cb[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the first box disables its row and the box itself, so it can only be
				// unticked by ticking another symptom. The loop clears indexes 7 down to 1.
				if (isChecked) {
					tv.setEnabled(false);
					item_cb[0].setEnabled(false);
					isCheckedFlag = true;
					for (int i = item_cb.length; --i>0;) {
						item_cb[i].setChecked(false);
					}
					isCheckedFlag = false;
				}else {
					tv.setEnabled(true);
					item_cb[0].setEnabled(true);
				}
			}
		
		});
		
		// Indexes 7 down to 1 share onCheckedChanged, while index 0 keeps its own listener above.
		for (int i = item_cb.length; --i>0;) {
			item_cb[i].setOnCheckedChangeListener(this);
		}
		
		Intent intent = getIntent();
		setTitle("症状");
		SymptomBean sym = (SymptomBean) intent.getSerializableExtra("sym");
		if (sym != null) {
			if (sym.nothing != null && !"".equals(sym.nothing)) {
				item_cb[0].setChecked(true);
			}
			if (sym.headache != null && !"".equals(sym.headache)) {
				item_cb[1].setChecked(true);
			}
			if (sym.suck != null && !"".equals(sym.suck)) {
				item_cb[2].setChecked(true);
			}
			if (sym.giddiness != null && !"".equals(sym.giddiness)) {
				item_cb[3].setChecked(true);
			}
			if (sym.breath != null && !"".equals(sym.breath)) {
				item_cb[4].setChecked(true);
			}
			if (sym.palpitation != null && !"".equals(sym.palpitation)) {
				item_cb[5].setChecked(true);
			}
			if (sym.epistaxis != null && !"".equals(sym.epistaxis)) {
				item_cb[6].setChecked(true);
			}
			if (sym.other != null && !"".equals(sym.other)) {
				item_cb[7].setChecked(true);
				other_phy.setText(sym.other);
			}
			
		}
	
		doit();
	}
	
	
	@OnClick(2131296642)//多选后获取内容
	public void toFinish(View view){
		String s = other_phy.getText().toString();
		
		
		//把条目全部取出来
		intent = getIntent();
		sympt = new SymptomBean();
		
		if (item_cb[0].isChecked()) {
			sympt.nothing = "无症状";
		}
		if (item_cb[1].isChecked()) {
			sympt.headache = "多饮";
		}
		if (item_cb[2].isChecked()) {
			sympt.suck = "多尿";
		}
		if (item_cb[3].isChecked()) {
			sympt.giddiness = "多食";
		}
		if (item_cb[4].isChecked()) {
			sympt.breath = "视力模糊";
		}
		if (item_cb[5].isChecked()) {
			sympt.palpitation = "感染";
		}
		if (item_cb[6].isChecked()) {
			sympt.epistaxis = "手脚麻木";
		}
		// An empty text field adds nothing, so ticking only the last box with no text still ends
		// in the toast.
		if (item_cb[7].isChecked()) {
			if (s != null && !"".equals(s)) {
				sympt.other = s;
			}
		}
		
		if (sympt.nothing != null || sympt.headache != null || sympt.suck != null || sympt.giddiness != null
				|| sympt.breath != null || sympt.palpitation != null || sympt.epistaxis != null || sympt.other != null) {
			intent.putExtra("sys", sympt);
			setResult(4, intent);
			finish();
		}else {
			XApp.showToast("请选择症状");
		}
		
	}
	
	
	@OnClick({R.id.item_c1,R.id.item_c2,R.id.item_c3,R.id.item_c4,R.id.item_c5,R.id.item_c6,R.id.item_c7,R.id.item_c8})
	public void onC(View view){//点击条目时切换对应复选框
		int cur = view.getId();
		for (int i = ids.length; --i>=0;) {
			if (cur == ids[i]) {
				item_cb[i].toggle();
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The first box is set to ticked when none of boxes 1 to 7 are and unticked otherwise; for
		// example, unticking the last remaining symptom re-ticks it.
		if (!isCheckedFlag) {
			boolean f = true;
			for (int i = ids.length; --i>0;) {
				if (item_cb[i].isChecked()) {
					f = false;
					break;
				}
			}
			item_cb[0].setChecked(f);
		}
		// Runs even while isCheckedFlag is set, so clearing the last box also disables the text
		// field.
		doit();
	}
	
	
	
	public void doit(){
		if (item_cb[7].isChecked()) {
			other_phy.setEnabled(true);
		} else {
			other_phy.setEnabled(false);
		}
	}
}
