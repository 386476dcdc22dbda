/*
 * The 我的 tab. init creates the doctor-info request and calls MainAct's insertDummyContactWrapper.
 * When the R.layout.fra_mine message arrives, the request starts, and its reply fills in the name
 * and the picture. Each menu row opens its own screen, while 退出 asks for confirmation first and
 * then logs out.
 */
package com.evmelor.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorInfo;
import com.evmelor.doctor.huizhen.RemoteConsultaAct;
import com.evmelor.doctor.jobeva.JobEvaluationAct;
import com.evmelor.doctor.login.LoginAct;
import com.evmelor.doctor.mycent.AboutMeAct;
import com.evmelor.doctor.mycent.DoctorRatedAct;
import com.evmelor.doctor.mycent.ScreenAct;
import com.evmelor.doctor.mycent.UpdatePwdAct;
import com.evmelor.doctor.other.SendSmsUsersAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.widget.CircleImageView;
import com.telbelix.GetDocInfoP;
import com.view.PromptDialog;

/**
 * 我的. The doctor's card loads once the storage permission is there (MainAct sends fra_mine).
 */
@ContentView(R.layout.fra_mine)
public class MineFra extends BaseFra {
	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.headphoto)
	CircleImageView headphoto;
	GetDocInfoP mycenterp;

	@Override
	protected void init() {
		// The request reports back through success with its own id, which success matches against.
		mycenterp = new GetDocInfoP(this);
		((MainAct) getActivity()).insertDummyContactWrapper();
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// Each such message starts the request again, so every message refreshes the card.
		if (msg.what == R.layout.fra_mine) {
			mycenterp.start();
		}
	}

	@Override
	public void success(int id, Object obj) {
		super.success(id, obj);
		// A reply to any other request, or a null reply, leaves the card unchanged.
		if (id == mycenterp.getId() && obj != null) {
			DoctorInfo info = (DoctorInfo) obj;
			tvName.setText(info.doctorName);
			ImageLoader.load(headphoto, info.headPhoto, R.drawable.img_head88);
		}
	}

	/**
	 * Every id listed here needs a matching case in the switch below; otherwise to stays null when
	 * it reaches startActivity.
	 */
	@OnClick({ R.id.me, R.id.rated, R.id.evaluation, R.id.screen, R.id.consulta, R.id.sms, R.id.pwd, R.id.help, R.id.exit })
	public void onClick(View v) {
		Class<?> to = null;
		switch (v.getId()) {
		case R.id.me:
			to = AboutMeAct.class;
			break;
		case R.id.rated:
			to = DoctorRatedAct.class;
			break;
		case R.id.evaluation:
			to = JobEvaluationAct.class;
			break;
		case R.id.screen:
			to = ScreenAct.class;
			break;
		case R.id.consulta:
			to = RemoteConsultaAct.class;
			break;
		case R.id.sms:
			to = SendSmsUsersAct.class;
			break;
		case R.id.pwd:
			to = UpdatePwdAct.class;
			break;
		case R.id.help:
			to = HelpAct.class;
			break;
		case R.id.exit:
			// Returns early so that no screen is started here; the dialog's 是 button does the
			// navigation itself.
			exit();
			return;
		}
		startActivity(new Intent(getActivity(), to));
	}

	/**
	 * Logs out as MainActivity2 does: the stored login and team are cleared, every screen closes.
	 */
	private void exit() {
		new PromptDialog.Builder(getActivity()).setViewStyle(3).setTitle("确定退出吗?").setButton1("是", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				// The stored values are cleared before the FINISH broadcast and before LoginAct
				// starts.
				Configs.login(null);
				Configs.setTeamName(null);
				Configs.setTeamNo(null);
				// Screens are closed through the UiHandler FINISH message, and LoginAct is then
				// started from this fragment's activity.
				UiHandler.create(UiHandler.FINISH).send();
				startActivity(new Intent(getActivity(), LoginAct.class));
			}
		}).setButton2("否", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
}
