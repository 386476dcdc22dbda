/*
 * Changes the phone number in two steps. start validates the new number, opens the code dialog and
 * requests an SMS code; the dialog's confirm button then sends the number with the code. The task
 * ids codeWhat and updateWhat tell the replies apart in handle, and a 60-second timer locks the
 * resend button in the meantime.
 */
package com.telbelix.mycent;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Configs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.Utils;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;
import com.telbelix.BaseP;
import com.telbelix.BaseV;

/**
 * 修改手机号码: start sends an SMS code (type "03") to the new number and shows a dialog for the
 * code; its confirm button sends the new number with the code.
 */
public class EditDoctorphoneP extends BaseP<EditDoctorphoneP.EditDoctorPhoneV> {
	@ViewInject(R.id.get_code) EditText codeText;
	@ViewInject(R.id.code) Button codeButton;
	private final Dialog dialog;
	private final CountDownTimer timer;
	String mobile;
	int codeWhat, updateWhat;

	public EditDoctorphoneP(EditDoctorPhoneV baseV) {
		super(baseV);
		// The view must be an Activity, because its inflater and context build the dialog;
		// codeText and codeButton are set only by ViewUtils.inject.
		Activity act = (Activity) baseV;
		View view = act.getLayoutInflater().inflate(R.layout.alert_doctor_phone_code, null);
		ViewUtils.inject(this, view);
		dialog = new Dialog(act, R.style.xdialog);
		dialog.setContentView(view);
		// Counts down the seconds left on the button while disabling it, and then restores the
		// label and re-enables it.
		timer = new CountDownTimer(60000, 1000) {
			@Override public void onTick(long millisUntilFinished) {
				codeButton.setEnabled(false);
				codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
			}
			@Override public void onFinish() {
				codeButton.setEnabled(true);
				codeButton.setText("获取验证码");
			}
		};
	}

	@Override
	public void start(Object... objects) {
		mobile = mBaseV.getValue().trim();
		if (!Utils.isPhoneNo(mobile)) {
			XApp.showToast("手机号码不正确");
			return;
		}
		codeText.setText("");
		dialog.show();
		sendCode();
	}

	/**
	 * The resend button also calls this, and each call restarts the countdown; mobile still holds
	 * the number checked in start.
	 */
	private void sendCode() {
		codeWhat = Task.create().setRes(R.array.A001, mobile, "03").start();
		timer.start();
	}

	@OnClick({ R.id.code, R.id.btnNext })
	public void onClick(View v) {
		if (v.getId() == R.id.code) {
			sendCode();
			return;
		}
		String code = codeText.getText().toString().trim();
		// Only the length is checked here; fewer than four characters sends nothing.
		if (code.length() < 4) {
			XApp.showToast("验证码不能少于4位!");
			return;
		}
		mBaseV.startP();
		updateWhat = Task.create().setRes(R.array.A017, Configs.getDoctorId(), mobile, code).start();
	}

	@Override
	public void handle(Message msg) {
		if (msg.what == codeWhat) {
			if (msg.arg1 == 0) {
				XApp.showToast("验证码发送成功，请注意查收");
			} else {
				// A failed send ends the countdown at once so the user can retry; cancel alone
				// does not call onFinish.
				timer.cancel();
				timer.onFinish();
				XApp.showToast(String.valueOf(msg.obj));
			}
		} else if (msg.what == updateWhat) {
			mBaseV.stopP();
			if (msg.arg1 == 0) {
				// On failure the dialog stays open, so another code can be entered.
				timer.cancel();
				dialog.dismiss();
				mBaseV.toNext();
			} else {
				XApp.showToast(String.valueOf(msg.obj));
			}
		}
	}

	public interface EditDoctorPhoneV extends BaseV {
		void startP();
		void stopP();
		String getValue();
		void toNext();
	}
}
