package com.evmelor.doctor.flow;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.FollowSum;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.telbelix.XBaseP;

/**
 * Follow-up task board: per category (flowType "0" blood pressure, "1" blood sugar) the patients due
 * for a follow-up, counted by risk level (bloodGrade "1" low to "4" very high). A row opens the
 * patients of that category (types "1" due, "0" all), a level row also passes "lvl".
 */
@ContentView(R.layout.act_flowup_job)
public class FlowupJobAct extends BaseAct implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.flow_kind)
	RadioGroup kind;
	@ViewInject(R.id.total_num)
	TextView totalNum;
	@ViewInject({R.id.low_num, R.id.middle_num, R.id.high_num, R.id.higher_num})
	TextView[] lvlNums = new TextView[4];

	XBaseP<FollowSum> sumP;
	String flowType = "0";

	@Override
	protected void init() {
		setTitle("随访任务");
		sumP = new XBaseP<FollowSum>(this);
		kind.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a follow-up just saved leaves the counts.
		load();
	}

	void load() {
		sumP.setRes(R.array.A030, Configs.getHospitalId(), flowType).setClazz(FollowSum.class).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		flowType = checkedId == R.id.kind_sugar ? "1" : "0";
		load();
	}

	@Override
	public void success(int id, Object obj) {
		if (id == sumP.getId() && obj != null) {
			FollowSum sum = (FollowSum) obj;
			String[] nums = {sum.lowRiskNum, sum.middleRiskNum, sum.highRiskNum, sum.higherRiskNum};
			totalNum.setText(sum.totalNum == null ? "0" : sum.totalNum);
			for (int i = 0; i < nums.length; i++)
				lvlNums[i].setText(nums[i] == null ? "0" : nums[i]);
		}
	}

	@OnClick({R.id.task_row, R.id.all_row, R.id.lvl_low, R.id.lvl_middle, R.id.lvl_high, R.id.lvl_higher, R.id.add_flup})
	public void onClick(View v) {
		if (v.getId() == R.id.add_flup) {
			startActivity(new Intent(this, UserSelectAct.class));
			return;
		}
		Intent intent = new Intent(this, UserAct.class);
		intent.putExtra("type", flowType);
		intent.putExtra("types", v.getId() == R.id.all_row ? "0" : "1");
		int[] rows = {R.id.lvl_low, R.id.lvl_middle, R.id.lvl_high, R.id.lvl_higher};
		for (int i = 0; i < rows.length; i++)
			if (rows[i] == v.getId())
				intent.putExtra("lvl", String.valueOf(i + 1));
		startActivity(intent);
	}
}
