package com.evmelor.doctor.user.history;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bean.GetValue;
import com.bean.H4Bean;
import com.evmelor.doctor.R;
import com.ralvoro.XApp;

/**
 * 输血史: 输血成分 (GetValue.Data4)、输血原因、日期
 */
public class H4Act extends HBaseAct<H4Bean> {
	@Override
	protected String id() {
		return "H4";
	}

	@Override
	protected String title() {
		return "输血史";
	}

	@Override
	protected Class<H4Bean> clazz() {
		return H4Bean.class;
	}

	@Override
	protected String text(H4Bean t) {
		return t.name() + "  " + t.bloodTransfCause + "  " + (t.date == null ? "" : t.date);
	}

	@Override
	protected void bind(View form, H4Bean t, boolean isAdd) {
		spinner(form, GetValue.Data4, t.code, isAdd);
		input(form, R.id.text1, "输血原因", t.bloodTransfCause);
		date(form, t.date);
	}

	@Override
	protected boolean read(View form, H4Bean t) {
		String cause = ((TextView) form.findViewById(R.id.text1)).getText().toString().trim();
		t.bloodTransfCause = cause;
		if (TextUtils.isEmpty(cause)) {
			XApp.showToast("请输入输血原因");
			return false;
		}
		t.code = spinnerCode(form, GetValue.Data4);
		t.date = dateText(form);
		return true;
	}
}
