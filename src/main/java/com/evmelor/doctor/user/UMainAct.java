/*
 * Shows one patient's summary screen for a doctor. init fires a set of cached requests: the
 * doctor's teams, the current team's doctors, four bio-level lists, recent blood pressure, home
 * info and ECG records. success then routes each response by request id to the view it fills. Team
 * data is written into Configs, and when no team number was stored the first returned team becomes
 * current and its doctors are fetched. Messages in handle re-run the blood-pressure or home-info
 * request, while clicks and menu items open other screens, with renewal gated on isTeamDoc reading
 * the doctor list cached earlier.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.BioBean;
import com.bean.BpBean;
import com.bean.DoctorTeamBean;
import com.bean.EcgBean;
import com.bean.GetValue;
import com.bean.SignDoctorBean;
import com.bean.UHomeInfo;
import com.bean.User;
import com.brivelio.BPChart;
import com.evmelor.doctor.EmptyAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.device.AdmeaDeviceAct;
import com.evmelor.doctor.mycent.NewScreenAct;
import com.evmelor.doctor.signed.AddProtocolAct;
import com.evmelor.doctor.signed.SignPatientAct;
import com.evmelor.doctor.user.data.Bio0ListAct;
import com.evmelor.doctor.user.data.BioListAct;
import com.evmelor.doctor.user.data.UHomeAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.RingView;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.adapter.Adapters;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 患者信息界面
 */
@ContentView(R.layout.act_u_main)
public class UMainAct extends BaseAct {
	/**
	 * Fetches the doctor list of the current team; success stores it in Configs under the team
	 * number, which is where isTeamDoc reads it.
	 */
	XBaseP<SignDoctorBean> SigDocP;
	/**
	 * Set in init when a team number is already stored, so the later team-list response does not
	 * replace it; init(DoctorTeamBean) sets it as well.
	 */
	boolean isHasTeam;//是否已签约
	@ViewInject(R.id.chart)
	private FrameLayout charViewLayout;
	/**
	 * Binds the newest ECG record to the ecg view; built in init from the R.xml.ecg adapter.
	 */
	XAdapter.XHolder<EcgBean> xholder;

	/**
	 * Ring index matches the biop index, so the response of biop[i] is drawn on ringViews[i].
	 */
	@ViewInject({ R.id.bio0, R.id.bio1, R.id.bio2, R.id.bio3 })
	RingView[] ringViews = new RingView[4];
	/**
	 * Made visible by the first bio response that carries any records.
	 */
	@ViewInject({ R.id.bbb0, R.id.bbb1, R.id.bbb2 })
	View[] legendViews = new View[3];
	/**
	 * Slots 0 to 5 show blood pressure level, risk stratification, management level, medical
	 * pension, person category and disability type from the home-info response.
	 */
	@ViewInject({ R.id.u0, R.id.u1, R.id.u2, R.id.u3, R.id.u4, R.id.u5 })
	TextView[] textViews = new TextView[6];

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// Layout and id constants serve as message codes: act_u_main sets the title from msg.obj,
		// act_bp re-runs the blood-pressure list and flush_user re-requests home info with the
		// same parameters as init.
		if (msg.what == R.layout.act_u_main) {
			setTitle(msg.obj.toString());
		} else if (msg.what == R.layout.act_bp) {
			listP.start();
		} else if (msg.what == R.id.flush_user) {
			homeInfoP.setActionId("A095").put("patientId", Configs.getUserNo()).setClazz(UHomeInfo.class).setCache()
					.start();
		}
	}

	// 判断签约的团队里面是否有当前医生
	public boolean isTeamDoc() {
		// Without a team number there is nothing to match, so the answer is false.
		String teamNo = Configs.getTeamNo();
		if (TextUtils.isEmpty(teamNo))
			return false;
		ArrayList<SignDoctorBean> doctors = Configs.getTeamDoctors(teamNo);
		if (doctors != null) {
			// Walks the cached list from last to first and returns at the first doctor whose id
			// equals the signed-in doctor's; a null list, never fetched or stored, gives false.
			for (int i = doctors.size(); --i >= 0;) {
				SignDoctorBean doctorBean = doctors.get(i);
				if (Configs.getDoctorId().equals(doctorBean.doctorId))
					return true;
			}
		}
		return false;
	}

	@Override
	protected void init() {
		listP1 = new XBaseP<>(this);
		SigDocP = new XBaseP<>(this);
		// Team list for this doctor; its response may choose a default team when none is stored
		// yet.
		listP1.setRes(R.array.A120, Configs.getDoctorId()).setCache().setClazz(DoctorTeamBean.class).setArray().start();
		// With a team number already stored, the team counts as known and its doctors are loaded
		// now instead of waiting for the team list.
		if (!TextUtils.isEmpty(Configs.getTeamNo())) {
			isHasTeam = true;
			SigDocP.setRes(R.array.A102, Configs.getTeamNo()).setClazz(SignDoctorBean.class).setCache().setArray()
					.start();
		}
		// Age from the caller, 0 when absent; it is only forwarded to the health plan screen.
		age = getIntent().getIntExtra("age", 0);
		// Request i asks for type i + 1, so biop[0] carries type 1 and biop[3] type 4.
		for (int i = biop.length; --i >= 0;) {
			biop[i] = new XBaseP<BioBean>(this).setActionId("C045").put("userNo", Configs.getUserNo()).put("type", i + 1)
					.setArray().setCache().setClazz(BioBean.class);
			biop[i].start();
		}
		xholder = Adapters.<EcgBean>loadAdapter(this, R.xml.ecg).getTag(findViewById(R.id.ecg));
		if (Configs.getUser() != null)
			setTitle(Configs.getUser().patientName);

		listP = new XBaseP<>(this);
		listP.setClazz(BpBean.class).setRes(R.array.C072, Configs.getUserNo()).setArray(10).setCache().start();

		homeInfoP = new XBaseP<>(this);
		homeInfoP.setActionId("A095").put("patientId", Configs.getUserNo()).setClazz(UHomeInfo.class).setCache()
				.start();

		ecgListP = new XBaseP<>(this);
		ecgListP.setClazz(EcgBean.class).setRes(R.array.C042, Configs.getUserNo()).setArray().setCache().start();

	}

	@OnClick({ R.id.b2, R.id.b1, R.id.graphAll, R.id.ecg, R.id.b4, R.id.b8, R.id.b3, R.id.b6, R.id.b7, R.id.b5 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b1:
		case R.id.graphAll:
			// 详情
			startActivity(new Intent(this, UHomeAct.class));
			break;
		case R.id.b2:
			// 表单
			startActivity(new Intent(this, RecordAct.class));
			break;
		case R.id.b4:
			startActivity(new Intent(this, FlowAct.class));
			break;
		case R.id.b8:
			// 健康管理计划
			Intent intent1 = new Intent(this, NewScreenAct.class);
			intent1.putExtra("age", age);
			startActivity(intent1);
			break;
		case R.id.ecg:
			Intent intent2 = new Intent(this, UHomeAct.class);
			intent2.putExtra("tag", true);// 点击心电输入框进入心电模块
			startActivity(intent2);
			break;
		default:
			startActivity(new Intent(this, EmptyAct.class));
			break;
		}
	}

	@Override
	public void success(int requestId, Object object) {
		// Responses are told apart only by request id, and object is cast to the type that request
		// was built with through setClazz and setArray.
		if (requestId == listP1.getId()) {
			ArrayList<DoctorTeamBean> res = (ArrayList<DoctorTeamBean>) object;
			if (res != null && res.size() > 0) {
				XApp.getContext().setDoctorTeam(res);// 设置给全局变量
				Configs.setTeams(res);
				// Only when no team was known is the first returned team adopted as current.
				if (!isHasTeam) {
					init(res.get(0));
				}
			}
		} else if (requestId == SigDocP.getId()) {
			ArrayList<SignDoctorBean> res = (ArrayList<SignDoctorBean>) object;
			if (res != null && res.size() > 0) {
				Configs.setTeamDoctors(Configs.getTeamNo(), res);
			}
		} else if (requestId == homeInfoP.getId()) {
			// The first five fields follow one rule: an empty value leaves the old text, "-1"
			// shows "--", and anything else is shown, with medical pension and person category
			// first mapped through GetValue.
			UHomeInfo info = (UHomeInfo) object;
			String setBplevel = "";
			String setRiskStratification = "";
			String setManagementLevel = "";
			String setIsMedicalPension = "";
			String setPersonCategory = "";
			if (!TextUtils.isEmpty(info.bpLevel)) {
				if ("-1".equals(info.bpLevel)) {
					textViews[0].setText("--");
				} else {
					setBplevel = info.bpLevel;
					textViews[0].setText(setBplevel);
				}
			}
			if (!TextUtils.isEmpty(info.riskStratification)) {
				if ("-1".equals(info.riskStratification)) {
					textViews[1].setText("--");
				} else {
					setRiskStratification = info.riskStratification;
					textViews[1].setText(setRiskStratification);
				}
			}
			if (!TextUtils.isEmpty(info.managementLevel)) {
				if ("-1".equals(info.managementLevel)) {
					textViews[2].setText("--");
				} else {
					setManagementLevel = info.managementLevel;
					textViews[2].setText(setManagementLevel);
				}
			}
			if (!TextUtils.isEmpty(info.isMedicalPension)) {
				if ("-1".equals(info.isMedicalPension)) {
					textViews[3].setText("--");
				} else {
					setIsMedicalPension = GetValue.setMedicalPension(info.isMedicalPension);
					textViews[3].setText(setIsMedicalPension);
				}
			}
			if (!TextUtils.isEmpty(info.personCategory)) {
				if ("-1".equals(info.personCategory)) {
					textViews[4].setText("--");
				} else {
					setPersonCategory = GetValue.setPersonCategory(info.personCategory);
					textViews[4].setText(setPersonCategory);
				}
			}
			// Disability type skips the empty and "-1" checks and always goes through GetValue.
			String setDisabilityType = GetValue.setDisabilityType(info.disabilityType);
			textViews[5].setText(setDisabilityType);
		} else if (requestId == listP.getId()) {
			ArrayList<BpBean> lists = (ArrayList<BpBean>) object;
			// The chart is cleared on every response, so a refresh from act_bp replaces it rather
			// than stacking a second one; the list is sorted in BpBean's natural order before
			// drawing.
			if (lists.size() > 0) {
				charViewLayout.removeAllViews();
				findViewById(android.R.id.empty).setVisibility(View.GONE);
				Collections.sort(lists);// 排序
				charViewLayout.addView(BPChart.createChart(this, lists, false));
			} else {
				charViewLayout.removeAllViews();
				findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			}
		} else if (requestId == ecgListP.getId()) {
			ArrayList<EcgBean> lists = (ArrayList<EcgBean>) object;
			// An empty ECG list leaves the ecg view's visibility and contents as they were;
			// otherwise only the first record is shown.
			if (!lists.isEmpty()) {
				findViewById(R.id.ecg).setVisibility(View.VISIBLE);
				EcgBean bean = lists.get(0);
				xholder.init(bean, 0);// 设置值
			}
		} else {
			// Any request id not matched above is treated as a bio response; an id that matches
			// none of biop keeps ring 0.
			ArrayList<BioBean> obj = (ArrayList<BioBean>) object;
			int ring = 0;
			if (biop[0].getId() == requestId) {
				ring = 0;
			} else if (biop[1].getId() == requestId) {
				ring = 1;
			} else if (biop[2].getId() == requestId) {
				ring = 2;
			} else if (biop[3].getId() == requestId) {
				ring = 3;
			}
			int normal = 0;
			int low = 0;
			int high = 0;
			// Level 1 counts into low, 3 into high, and anything else into normal. For
			// example, levels {1, 3, 2, 1} give ring values {1, 1, 2}.
			for (int i = obj.size(); --i >= 0;) {
				int res = obj.get(i).allLevel(ring);
				switch (res) {
				case 1:
					low++;
					break;
				case 3:
					high++;
					break;
				default:
					normal++;
					break;
				}
			}
			// With no records the ring gets a single non-zero grey middle slice, and this branch
			// leaves the legend as it was.
			if (obj.isEmpty()) {
				ringViews[ring].setxValues(new int[] { 0, 1, 0 })
						.setColors(new String[] { "#ff8989", "#eeeeee", "#64bfeb" }).invalidate();
			} else {
				for (int i = legendViews.length; --i >= 0;) {
					legendViews[i].setVisibility(View.VISIBLE);
				}
				// Values are paired by position with the three colours, high first and low last.
				ringViews[ring].setxValues(new int[] { high, normal, low })
						.setColors(new String[] { "#ff8989", "#6ed5aa", "#64bfeb" }).invalidate();
			}
		}

	}

	/*
	 * 四个环形控件各对应一个请求
	 */
	XBaseP<BioBean>[] biop = new XBaseP[4];
	/**
	 * Blood-pressure list, also restarted by the act_bp message.
	 */
	XBaseP<BpBean> listP;
	/**
	 * Home-info request, reconfigured and restarted by the flush_user message.
	 */
	XBaseP<UHomeInfo> homeInfoP;
	XBaseP<DoctorTeamBean> listP1;
	XBaseP<EcgBean> ecgListP;
	protected XBaseP<Object> deleteP;
	int age;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_patient_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_fujl:// 上传病历
			Intent intent = new Intent(this, SignPatientAct.class);
			intent.putExtra("tag", 0);
			startActivity(intent);
			break;
		case R.id.action_sf:// 续费
			// Renewal opens the protocol screen with the current User as the "tag" extra, but only
			// if the signed-in doctor appears in the current team's cached doctor list.
			if (isTeamDoc()) {
				User user = Configs.getUser();
				Intent intent1 = new Intent(this, AddProtocolAct.class);
				intent1.putExtra("tag", user);
				startActivity(intent1);
			} else {
				Toast.makeText(this, "您没有签约团队", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.action_info:// 患者详情
			startActivity(new Intent(this, UserInfoAct.class));
			break;
		case R.id.action_equ:// 扫描添加
			startActivity(new Intent(this, AdmeaDeviceAct.class));

			break;
		case R.id.action_equ_list:// 设备绑定列表
			startActivity(new Intent(this, DeviceBindListAct.class));
			break;
		case R.id.action_bp:// 血压曲线
			startActivity(new Intent(this, BloodRateAct.class));
			break;
		case R.id.action_ecg:// 心电曲线
			startActivity(new Intent(this, HeartRateAct.class));
			break;
		}
		// Every item, handled or not, also goes through the base implementation, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Makes the given team current in Configs and requests its doctors; success calls it with the
	 * first team when none was stored.
	 */
	public void init(DoctorTeamBean bean) {
		isHasTeam = true;
		Configs.setTeamNo(bean.doctorTeamNo);
		Configs.setTeamName(bean.doctorTeamAlias);
		SigDocP.setRes(R.array.A102, Configs.getTeamNo()).setClazz(SignDoctorBean.class).setArray().start();
	}

	@OnClick({ R.id.bio0, R.id.bio1, R.id.bio2, R.id.bio3 })
	public void onClickBio(View v) {
		// bio0 has its own list screen; the other rings share BioListAct and pass their view id as
		// "tag".
		if (v.getId() == R.id.bio0) {
			startActivity(new Intent(this, Bio0ListAct.class));
		} else {
			Intent intent0 = new Intent(this, BioListAct.class);
			intent0.putExtra("tag", v.getId());
			startActivity(intent0);
		}
	}
}
