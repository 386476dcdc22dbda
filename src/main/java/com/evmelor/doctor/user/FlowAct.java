/*
 * Shows the current user's next follow-up dates and links to the follow-up screens. Two A033 list
 * requests differ only in the fifth argument, "0" for listP and "1" for listPT. success takes the
 * first record of each list and starts the matching A034 detail request with its flupId. The
 * detail's nextFlupDate then fills next_time or blood_next_time, and results are told apart by
 * comparing what with each presenter's id.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.FollowDetialBean;
import com.bean.FollowRecordSerializable;
import com.bean.User;
import com.evmelor.doctor.R;
import com.evmelor.doctor.flow.FlowPurposeAct;
import com.evmelor.doctor.flow.FlupAttentionAct;
import com.evmelor.doctor.flow.NewFlowAct;
import com.evmelor.doctor.flow.UserFlowupJobListAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;

import java.util.List;

@ContentView(R.layout.act_flow)
public class FlowAct extends BaseAct
{

	XBaseP<FollowRecordSerializable> listP;
	XBaseP<FollowDetialBean> detialP;
	
	XBaseP<FollowRecordSerializable> listPT;
	XBaseP<FollowDetialBean> detialPT;
	@ViewInject(R.id.next_time)
	TextView next_time;
	@ViewInject(R.id.blood_next_time)
	TextView blood_next_time;
	
	String flupId;
	
	
	@Override
	protected void init()
	{
		setTitle("随访记录");
		
		listP=new XBaseP<FollowRecordSerializable>(this);
		listPT=new XBaseP<FollowRecordSerializable>(this);
		
		// setArray is set on both list presenters, and success casts their data to a List.
		listP.setRes(R.array.A033, Configs.getUserNo(),"",Configs.getHospitalId(),"0","0","1").setClazz(FollowRecordSerializable.class).setArray().setCache().start();
		listPT.setRes(R.array.A033, Configs.getUserNo(),"",Configs.getHospitalId(),"1","0","1").setClazz(FollowRecordSerializable.class).setArray().setCache().start();
		// The detail presenters get their request only later in success, once a flupId is known.
		detialP=new XBaseP<FollowDetialBean>(this);
		detialPT=new XBaseP<FollowDetialBean>(this);

	}

	@OnClick({R.id.flowlist,R.id.addflow,R.id.mudi,R.id.zhuyi})
	public void toClick(View v)
	{
		switch (v.getId())
		{
		case R.id.addflow:
			Intent intent=new Intent(this,NewFlowAct.class);
			User user = Configs.getUser();
			// Passes the current user's patient details to NewFlowAct, then finish() closes this
			// screen.
			intent.putExtra("T", user.patientId);
			intent.putExtra("photo", user.headPhoto);
			intent.putExtra("patientName", user.patientName);
			intent.putExtra("sex", user.sex);
			startActivity(intent);
			finish();
			break;
		case R.id.mudi:
			startActivity(new Intent(this,FlowPurposeAct.class));
			
			break;
		case R.id.zhuyi:
			startActivity(new Intent(this, FlupAttentionAct.class));
			break;
		case R.id.flowlist:
			String patientId = Configs.getUser().patientId;
			Intent it=new Intent(this, UserFlowupJobListAct.class);
			it.putExtra("patientId", patientId);
			it.putExtra("type", "0");
			startActivity(it);
			break;
		}
	}

	@Override
	public void success(int what, Object data)
	{
		super.success(what, data);
		if (what == listP.getId())
		{
			List<FollowRecordSerializable> flist  = (List<FollowRecordSerializable>) data;
			// An empty list starts no detail request, so next_time keeps its layout text.
			if (flist.size() >0) {
				FollowRecordSerializable fr=flist.get(0);
				// flupId is shared by both lists and holds the value from whichever list result
				// came last.
				flupId=fr.flupId;
				if(!TextUtils.isEmpty(flupId))
					detialP.setRes(R.array.A034, flupId).setClazz(FollowDetialBean.class).setCache().start();
				
			}
		}
		// Tested separately from the listP branch; this if starts the else-if chain that also
		// handles both detail results.
		if(what == listPT.getId()){
			List<FollowRecordSerializable> flist  = (List<FollowRecordSerializable>) data;
			if (flist.size() >0) {
				FollowRecordSerializable fr=flist.get(0);
				flupId=fr.flupId;
				if(!TextUtils.isEmpty(flupId))
					detialPT.setRes(R.array.A034, flupId).setClazz(FollowDetialBean.class).setCache().start();
				
			}
			
		}else 	if(what == detialP.getId()){
			// A null detail leaves the label unchanged.
			FollowDetialBean fd=(FollowDetialBean) data;
			if(fd!=null)
				next_time.setText(fd.nextFlupDate);
		}else if(what == detialPT.getId()){
			FollowDetialBean fd=(FollowDetialBean) data;
			if(fd!=null)
				blood_next_time.setText(fd.nextFlupDate);
			
			
		}

		
	}

}
