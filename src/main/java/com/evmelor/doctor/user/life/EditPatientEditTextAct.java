package com.evmelor.doctor.user.life;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 姓名/身高/体重的文字编辑: 即 EditPatientAct, 加上它的布局。
 */
@ContentView(R.layout.act_edit_info_name)
public class EditPatientEditTextAct extends EditPatientAct {
}
