package com.evmelor.doctor.user.life;

import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 残疾类型, 选项为 R.array.disabilityType; 其余同 EditPersonCategoryAct。
 */
@ContentView(R.layout.act_edit_choice)
public class EditDisabilityTypeAct extends EditPersonCategoryAct {
	@Override
	protected int array() {
		return R.array.disabilityType;
	}

	@Override
	protected String title() {
		return "残疾类型";
	}

	@Override
	protected String current(UserInfo user) {
		return user.disabilityType;
	}
}
