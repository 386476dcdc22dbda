/*
 * Hub screen for the signing service: it requests the logged-in doctor's team list by doctor id
 * and, if a team number is already stored, shows that team's name and requests its roster. Replies
 * come back through success, which stores the team list in the app context and Configs (adopting
 * the first team when none is selected) and stores the roster under the current team number.
 * Buttons go through toNext: "my team" and statistics need only a stored team number, while the
 * others except flow need isTeamDoc to find this doctor in the stored roster. The team can be
 * switched through a picker dialog, and a flush_user message requests the team list again.
 */
package com.evmelor.doctor.signed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorTeamBean;
import com.bean.SignDoctorBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.flow.FlowupJobAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约服务
 */
@ContentView(R.layout.act_signing_service)
public class SigningServiceAct extends BaseAct
{
	/**
	 * Shows the current team's name and is also the button that opens the team picker.
	 */
	@ViewInject(R.id.changhos)
	TextView changhos;

	/**
	 * listP fetches the doctor's team list and SigDocP the current team's roster; success tells
	 * their replies apart by comparing the tag with each one's getId.
	 */
	XBaseP<DoctorTeamBean> listP;
	XBaseP<SignDoctorBean> SigDocP;
	ProgressDialog pdialog;

	XAdapter<DoctorTeamBean> adapter = null;
	/**
	 * True once a team is selected, either from Configs at startup or in init(bean); it stops
	 * later team-list replies from replacing the choice with the first team.
	 */
	boolean isHasTeam;

	@Override
	protected void init()
	{
		setTitle("签约服务");
		findViewById(R.id.flow).setVisibility(View.INVISIBLE);
		listP = new XBaseP<DoctorTeamBean>(this);
		SigDocP = new XBaseP<SignDoctorBean>(this);
		listP.setRes(R.array.A120, Configs.getDoctorId()).setCache().setClazz(DoctorTeamBean.class).setArray().start();

		if (!TextUtils.isEmpty(Configs.getTeamNo()))
		{
			isHasTeam = true;
			changhos.setText(Configs.getTeamName());
			SigDocP.setRes(R.array.A102, Configs.getTeamNo()).setClazz(SignDoctorBean.class).setCache().setArray().start();
		}

	}

	/**
	 * Returns false when no team number is stored or no roster is cached for it; otherwise it
	 * scans the roster from last to first and returns true at the first doctorId equal to the
	 * logged-in doctor's id.
	 */
	public boolean isTeamDoc()
	{
		String teamNo = Configs.getTeamNo();
		if (TextUtils.isEmpty(teamNo))
			return false;
		ArrayList<SignDoctorBean> list = Configs.getTeamDoctors(teamNo);
		if (list != null)
			for (int i = list.size(); --i >= 0;)
			{
				SignDoctorBean bean = list.get(i);
				if (Configs.getDoctorId().equals(bean.doctorId))
					return true;
			}
		return false;
	}

	@OnClick({ R.id.statis_analysis, R.id.health_care, R.id.flow, R.id.my_team, R.id.changhos, R.id.termina, R.id.agree_manage, R.id.to_renew, R.id.service_record, R.id.up_agree, R.id.service_manage,
			R.id.signing })
	public void toNext(View v)
	{
		// "My team" and statistics are checked only for a stored team number, before the roster
		// check, so a doctor missing from the roster can still open them.
		if (v.getId() == R.id.my_team)
		{
			if (!TextUtils.isEmpty(Configs.getTeamNo()))
				startActivity(new Intent(this, MyTeamAct.class));
			else
				XApp.showToast("无操作权限");
			return;
		}
		else if (v.getId() == R.id.statis_analysis)
		{
			if (!TextUtils.isEmpty(Configs.getTeamNo()))
				startActivity(new Intent(this, AnalysisAct.class));
			else
				XApp.showToast("无操作权限");
			return;
		}
		// All remaining buttons, the team picker included, require roster membership; flow is
		// exempt, though init hides it.
		if (!isTeamDoc() && v.getId() != R.id.flow)
		{
			XApp.showToast("无操作权限");
			return;
		}
		switch (v.getId())
		{
		case R.id.changhos:
			selectHospitalInfo();
			return;
		case R.id.health_care:
			startActivity(new Intent(this, SocialRecordAct.class));
			return;
		case R.id.flow:
			startActivity(new Intent(this, FlowupJobAct.class));
			return;
		case R.id.signing:
			startActivity(new Intent(this, SelectSignedUserAct.class));
			return;
		case R.id.service_manage:
			startActivity(new Intent(this, ManagerServiceAct.class));
			return;
		// SignPatientAct serves four lists told apart by the "tag" extra: 0 for service record, 1
		// for up_agree, 2 for termina, 3 for to_renew.
		case R.id.to_renew:
			Intent k = new Intent(this, SignPatientAct.class);
			k.putExtra("tag", 3);
			startActivity(k);
			return;
		case R.id.termina:
			Intent j = new Intent(this, SignPatientAct.class);
			j.putExtra("tag", 2);
			startActivity(j);
			return;
		case R.id.up_agree:
			Intent b = new Intent(this, SignPatientAct.class);
			b.putExtra("tag", 1);
			startActivity(b);
			return;
		case R.id.agree_manage:
			Intent t = new Intent(this, ManagerProtocolAct.class);
			startActivity(t);
			return;
		case R.id.service_record:
			Intent i = new Intent(this, SignPatientAct.class);
			i.putExtra("tag", 0);
			startActivity(i);
			return;
		default:
			break;
		}
	}

	@Override
	public void success(int tag, Object obj)
	{
		super.success(tag, obj);
		if (tag == listP.getId())
		{
			@SuppressWarnings("unchecked")
			ArrayList<DoctorTeamBean> list = (ArrayList<DoctorTeamBean>) obj;
			if (list != null && list.size() > 0)
			{
				XApp.getContext().setDoctorTeam(list);
				Configs.setTeams(list);

				// With nothing selected yet, a reply of three teams makes list.get(0) current and
				// requests its roster; once isHasTeam is set, replies only refresh the stored
				// lists.
				if (!isHasTeam)
					init(list.get(0));
			}
		}
		else if (tag == SigDocP.getId())
		{
			@SuppressWarnings("unchecked")
			ArrayList<SignDoctorBean> list = (ArrayList<SignDoctorBean>) obj;
			// Each roster request gets its own presenter, so only the reply for the current team matches here.
			if (list != null && list.size() > 0)
				Configs.setTeamDoctors(Configs.getTeamNo(), list);
		}

	}

	/**
	 * Makes bean the current team: it saves its number and alias in Configs, updates the label and
	 * starts a new roster request; success compares the roster reply with the SigDocP assigned
	 * here.
	 */
	public void init(DoctorTeamBean bean)
	{
		isHasTeam = true;
		Configs.setTeamNo(bean.doctorTeamNo);
		Configs.setTeamName(bean.doctorTeamAlias);
		changhos.setText(bean.doctorTeamAlias);
		SigDocP = new XBaseP<SignDoctorBean>(this);
		SigDocP.setRes(R.array.A102, Configs.getTeamNo()).setClazz(SignDoctorBean.class).setArray().start();
	}

	public boolean hasTeam()
	{
		return !Configs.getTeams().isEmpty();
	}

	// 选择服务团队
	public void selectHospitalInfo()
	{
		// The dialog adapter is filled from this same list in the same order, so the clicked
		// position indexes it directly; picking a team calls init(bean) and then closes the
		// dialog.
		final List<DoctorTeamBean> list = Configs.getTeams();
		View view = getLayoutInflater().inflate(R.layout.alert_choose_hospital, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		view.setMinimumWidth(700);
		view.setMinimumHeight(700);
		dialog.setContentView(view);
		dialog.show();

		ListView listview = (ListView) view.findViewById(R.id.list);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText("服务团队");
		XAdapter<DoctorTeamBean> adapter = new XAdapter<DoctorTeamBean>(this, R.layout.item_textview_default, new XAdapter.XFactory<DoctorTeamBean>()
		{
			@Override
			public XAdapter.XHolder<DoctorTeamBean> getTag(View view)
			{
				return new XAdapter.XHolder<DoctorTeamBean>()
				{

					@ViewInject(android.R.id.text1)
					TextView text1;

					@Override
					public void init(DoctorTeamBean bean, int position)
					{
						if (bean != null)
							text1.setText(bean.doctorTeamAlias);
					}
				};
			}
		});
		adapter.addAll(list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				DoctorTeamBean bean = list.get(position);
				init(bean);
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void handle(Message msg)
	{
		super.handle(msg);
		// A flush_user message requests the team list again; since isHasTeam is normally set by
		// then, the reply updates the stored teams without changing the selected one.
		if (msg.what == R.id.flush_user)
			listP.setRes(R.array.A120, Configs.getDoctorId()).setCache().setClazz(DoctorTeamBean.class).setArray().start();
	}
}
