/*
 * Logs a doctor in and settles the server and hospital. With a stored login, init jumps straight
 * to MainAct. Otherwise it prefills the last login id and its stored photo and, when no server is
 * stored, asks for the server list. success routes each reply by request id. The login reply
 * records the doctor and their hospitals; a single hospital is chosen at once and several go
 * through a dialog. Choosing a hospital starts one last request, and either outcome of it opens
 * MainAct.
 */
package com.evmelor.doctor.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.HospitalInfo;
import com.bean.LoginDB;
import com.bean.LoginInfo;
import com.bean.ServiceBean;
import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.widget.CircleImageView;
import com.telbelix.loginp.GetHuaweiIdP;
import com.telbelix.loginp.LoginP;
import com.telbelix.loginp.SelectServiceP;

import java.util.ArrayList;

/**
 * 登录. With a stored login it goes straight to the main screen.
 */
@ContentView(R.layout.act_login)
public class LoginAct extends BaseAct {
	@ViewInject(R.id.userName)
	EditText userName;
	@ViewInject(R.id.passWord)
	EditText passWord;
	@ViewInject(R.id.service)
	TextView service;
	@ViewInject(R.id.headphoto)
	CircleImageView headphoto;
	LoginP loginP;
	SelectServiceP selectServiceP;
	GetHuaweiIdP huaweiIdP;
	/** The list asked for when no server is stored: the one the label names is stored from it. */
	int firstServiceId;

	@Override
	protected void init() {
		// Returns before the presenters are built, so loginP, selectServiceP and huaweiIdP stay
		// null on this path.
		if (Configs.isLogined()) {
			toMain();
			return;
		}
		setTitle("登录");
		setDisplayBackAsUpEnabled(false);
		loginP = new LoginP(this);
		selectServiceP = new SelectServiceP(this);
		huaweiIdP = new GetHuaweiIdP(this);
		String id = Cache.create().get("loginId");
		if (id != null) {
			userName.setText(id);
			LoginDB db = LoginDB.getObject(LoginDB.class, "userName = ?", id);
			// The photo comes from the LoginDB row for that user name; with no row, the default
			// head image loads.
			ImageLoader.load(headphoto, db == null ? null : db.getUrl(), R.drawable.img_head88);
		}
		service.setText(Configs.getServiceName());
		if (Configs.getService() == null) {
			selectServiceP.start();
			// Saved right after start, so success can tell the reply to this automatic request
			// apart.
			firstServiceId = selectServiceP.getId();
		}
	}

	@OnClick({ R.id.login, R.id.service, R.id.forget })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Only the user name is trimmed; the password is sent as typed.
			loginP.start(userName.getText().toString().trim(), passWord.getText().toString());
			break;
		case R.id.service:
			selectServiceP.start();
			break;
		case R.id.forget:
			startActivity(new Intent(this, ForgetPassAct.class));
			break;
		}
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		if (msg.what == R.id.change_service) {
			service.setText(Configs.getServiceName());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(int id, Object obj) {
		super.success(id, obj);
		if (id == loginP.getId()) {
			LoginInfo info = (LoginInfo) obj;
			// The doctor is logged in before the hospital check. An empty list logs out again with
			// Configs.login(null) and shows 没有所属医院.
			Configs.login(info.doctorId);
			ArrayList<HospitalInfo> list = info.list == null ? new ArrayList<HospitalInfo>() : info.list;
			Configs.setHospitalInfos(list);
			if (list.isEmpty()) {
				Configs.login(null);
				XApp.showToast("没有所属医院");
			} else if (list.size() == 1) {
				chooseHospital(list.get(0));
			} else {
				selectHospitalInfo(list);
			}
		} else if (id == firstServiceId) {
			// Stores the server whose name equals the label from Configs.getServiceName(),
			// ignoring later matches once one is stored. This branch comes before the
			// selectServiceP one, so a reply matching firstServiceId is handled here and opens no
			// picker.
			for (ServiceBean s : (ArrayList<ServiceBean>) obj) {
				if (Configs.getService() == null && s.serverName.equals(service.getText().toString())) {
					Configs.setService(s);
				}
			}
		} else if (id == selectServiceP.getId()) {
			selectServiceP.doit(this, (ArrayList<ServiceBean>) obj);
		} else if (id == huaweiIdP.getId()) {
			toMain();
		}
	}

	@Override
	public void fail(int id, int error, Object obj) {
		super.fail(id, error, obj);
		// The field is null when init opened the main screen directly, hence the check. A failed
		// reply to chooseHospital's request still opens the main screen.
		if (huaweiIdP != null && id == huaweiIdP.getId()) {
			toMain();
		}
	}

	/**
	 * The hospital is stored before the main screen opens, because its tabs read it at once.
	 */
	private void chooseHospital(HospitalInfo info) {
		Configs.setHospitalInfo(info);
		huaweiIdP.start();
	}

	private void toMain() {
		// Stops a second reply from starting MainAct again once this screen is closing.
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent(this, MainAct.class));
		finish();
	}

	private void selectHospitalInfo(final ArrayList<HospitalInfo> list) {
		final View view = getLayoutInflater().inflate(R.layout.alert_choose_hospital, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		view.setMinimumWidth(700);
		dialog.setContentView(view);
		// Not cancelable: the dialog closes only through a hospital tap, and that tap also makes
		// the choice.
		dialog.setCancelable(false);
		((TextView) view.findViewById(R.id.title)).setText("所属医院");
		ListView listView = view.findViewById(R.id.list);
		XAdapter<HospitalInfo> adapter = new XAdapter<HospitalInfo>(this, R.layout.item_textview_default, new XAdapter.XFactory<HospitalInfo>() {
			@Override
			public XAdapter.XHolder<HospitalInfo> getTag(View view) {
				return new XAdapter.XHolder<HospitalInfo>() {
					@ViewInject(android.R.id.text1)
					TextView text1;

					@Override
					public void init(HospitalInfo t, int position) {
						text1.setText(t.hospitalName);
					}
				};
			}
		});
		adapter.addAll(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				chooseHospital(list.get(position));
			}
		});
		dialog.show();
	}
}
