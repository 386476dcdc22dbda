/*
 * Home tab fragment that shows the signed-in doctor's header, work statistics and current
 * hospital, and opens the feature screens. init builds three requests: doctor info, which is
 * started once, plus work statistics and an A038 count, which are both keyed by hospital.
 * refreshData re-sends the two hospital-keyed requests, and handle calls it when a change_hospital
 * message arrives. Every reply comes back through success, which routes it by comparing its id
 * with each request's getId(), so the requests must exist before any reply. Picking a hospital in
 * the dialog saves it to Configs and relabels the header without reloading anything here.
 */
package com.evmelor.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorInfo;
import com.bean.DoctorWorkSerializable;
import com.bean.HospitalInfo;
import com.evmelor.doctor.flow.FlowupJobAct;
import com.evmelor.doctor.mycent.AboutMeAct;
import com.evmelor.doctor.online.HealthCareAct;
import com.evmelor.doctor.signed.SigningServiceAct;
import com.evmelor.doctor.task.TaskDisposeAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.GetDocInfoP;
import com.telbelix.XBaseP;
import com.view.TextSpannable;
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

@ContentView(R.layout.fra_home)
public class HomeFra extends BaseFra{
	/**
	 * Doctor-info request; it is started only in init, so the name and avatar are not reloaded on
	 * a hospital change.
	 */
	GetDocInfoP mycenterp;
	/**
	 * Work-statistics request with caching turned on via setCache; its reply fills the score,
	 * follow-up and warning counters.
	 */
	XBaseP<DoctorWorkSerializable> getdocworkP;
	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.headphoto)
	CircleImageView imageAvator;// 头像
	@ViewInject(R.id.tvintegral)
	TextView tvIntegral;// 积分
	@ViewInject(R.id.tvWarning)
	TextView tvWarning;// 预警数
	@ViewInject(R.id.tvfollowup)
	TextView tvfollowup;// 随访/工单
	@ViewInject(R.id.changhos)
	TextView changhos;// 所属医院
	@ViewInject(R.id.red)
	View redDot;
	/**
	 * Its reply's total field decides whether the red dot is shown.
	 */
	XBaseP<TempClazz> temp;

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// Only the hospital-change message triggers a reload; every other message goes only to the
		// base handler.
		if (msg.what == R.id.change_hospital) {
			refreshData();
		}
	}

	@Override
	protected void init() {
		// Fills the label from stored config straight away, before any reply; onRefreshInfor later
		// writes the same field again.
		changhos.setText(Configs.getHospitalInfo().hospitalName);

		getdocworkP = new XBaseP<DoctorWorkSerializable>(this).setClazz(
				DoctorWorkSerializable.class).setCache();
		mycenterp = new GetDocInfoP(this);
		mycenterp.start();
		// Sends only a hospitalId parameter, which is added in refreshData.
		temp = new XBaseP<TempClazz>(this).setClazz(TempClazz.class).setActionId("A038");
		// Must run after temp and getdocworkP are assigned, because refreshData dereferences both.
		refreshData();
	}

	public void refreshData() {
		// hospitalId is put again on each call, so a reload after a hospital switch uses the newly
		// stored id.
		temp.put("hospitalId", Configs.getHospitalId()).start();
		// The array resource is passed with hospital id then doctor id, in that order, as the
		// request's parameters.
		getdocworkP.setRes(R.array.A050, Configs.getHospitalId(),
				Configs.getDoctorId()).start();
	}

	/**
	 * Builds a spannable of two segments, f then s, each wrapped in its own span of the white
	 * colour resource.
	 */
	private TextSpannable setTextStyle(String f, String s) {
		return new TextSpannable(f, new ForegroundColorSpan(getResources()
				.getColor(R.color.white))).append(s,
				new ForegroundColorSpan(getResources().getColor(R.color.white)));
	}

	/**
	 * One click handler for six views; the tochang view opens the hospital picker and each of the
	 * others starts its own activity.
	 */
	@OnClick({ R.id.tochang,R.id.btnwork,R.id.btnflowup,R.id.btnyiweiinteractive,R.id.headphoto,R.id.btntask })
	public void setchang(View view) {
		switch (view.getId()) {
		case R.id.tochang:
			selectHospitalInfo(Configs.getHospitalInfos());
			break;
		case R.id.headphoto:
			
			startActivity(new Intent(getActivity(), AboutMeAct.class));
			break;
		case R.id.btnwork:
			//医康盒
			startActivity(new Intent(getActivity(), HealthCareAct.class));
			
			break;
		case R.id.btntask:
			//待办任务
			startActivity(new Intent(getActivity(), TaskDisposeAct.class));
			break;
		case R.id.btnflowup:
			//随访
			startActivity(new Intent(getActivity(), FlowupJobAct.class));			
			break;
		case R.id.btnyiweiinteractive:
			startActivity(new Intent(getActivity(), SigningServiceAct.class));
			break;


		}
	}
		
	/**
	 * The adapter is filled from the same list the click listener indexes, so a row position maps
	 * directly to list.get(position).
	 */
	public void selectHospitalInfo(final ArrayList<HospitalInfo> list) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View view = inflater.inflate(R.layout.alert_choose_hospital, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		// These minimums are in pixels, so the dialog's physical size varies with screen density.
		view.setMinimumWidth(700);
		view.setMinimumHeight(700);
		dialog.setContentView(view);
		dialog.show();
		ListView listView = (ListView) view.findViewById(R.id.list);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("所属医院");
		XAdapter<HospitalInfo> adapter = new XAdapter<HospitalInfo>(getActivity(), R.layout.item_textview_default, new XAdapter.XFactory<HospitalInfo>() {

			@Override
			public XAdapter.XHolder<HospitalInfo> getTag(View view) {
				return new XAdapter.XHolder<HospitalInfo>() {
					@ViewInject(android.R.id.text1)
					TextView text1;

					@Override
					public void init(HospitalInfo t, int position) {
						// A null entry leaves the row text as the layout provides it rather than
						// failing.
						if (t != null) {
							text1.setText(t.hospitalName);
						}
					}
				};
			}
		});

		adapter.addAll(list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						HospitalInfo hi = list.get(position);
						// The choice is stored globally before the label changes; work data is
						// only reloaded here when a change_hospital message reaches handle.
						Configs.setHospitalInfo(hi);
						changhos.setText(hi.hospitalName);
						dialog.dismiss();
					}
		});
	}
	@Override
	public void success(int id, Object d) {
		super.success(id, d);
		// Each cast assumes the reply type of the matching request: DoctorWorkSerializable,
		// DoctorInfo or TempClazz.
		if (id == getdocworkP.getId()) {
			onRefreshWork((DoctorWorkSerializable) d);
		} else if (id == mycenterp.getId()) {
			onRefreshInfor((DoctorInfo) d);
		} else if (id == temp.getId()) {
			TempClazz tc = (TempClazz) d;
			// A total of 3 shows the dot; 0 or a negative total hides it with GONE, so it takes up
			// no space.
			redDot.setVisibility( tc.total > 0?View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A null reply fills placeholders such as "--分" instead of leaving the old numbers showing.
	 */
	private void onRefreshWork(DoctorWorkSerializable workData) {

		if (workData != null) {
			// For example, a score of 120 shows as "120分", and flupNum 8 shows as "8人".
			tvIntegral.setText(workData.score + "分");
			tvfollowup.setText(workData.flupNum + "人");
			tvWarning.setText(workData.taskAnalysisNum + "次");
		} else {
			tvIntegral.setText("--分");
			tvfollowup.setText("--人");
			tvWarning.setText("--次");
		}
	}

	public void onRefreshInfor(DoctorInfo info) {

		if (info != null) {
			ImageLoader.load(imageAvator, info.headPhoto, 0);
			tvName.setText(info.doctorName);
			Configs.setDoctorName(info.doctorName);
			// Reads the hospitalInfo field directly rather than through getHospitalInfo.
			changhos.setText(Configs.hospitalInfo.hospitalName);
		} else {
			// A null reply resets the avatar and name but leaves the doctor name stored in Configs
			// unchanged.
			imageAvator.setImageResource(R.drawable.doctor_pic);
			tvName.setText("");
		}
	}
}
