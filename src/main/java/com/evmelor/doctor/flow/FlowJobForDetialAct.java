/*
 * Read-only view of one follow-up record. init fills the header from the "data" extra and reveals
 * the diabetes-only sections when its type is "1". It then binds the medicine list to an XAdapter
 * that uses this screen as holder factory and starts an XBaseP request keyed by flupId. success
 * receives the parsed FollowDetialBean, and settext writes it out, turning numeric codes into
 * labels through the helper methods and showing "--" or "暂无" for empty values.
 */
package com.evmelor.doctor.flow;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.BioBean;
import com.bean.FollowDetialBean;
import com.bean.FollowRecordSerializable;
import com.bean.MedicInfoBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.List;

@ContentView(R.layout.act_flow_job_for_detial)
public class FlowJobForDetialAct extends BaseAct implements XAdapter.XFactory<MedicInfoBean>{
	
	@ViewInject(R.id.type)
	TextView type;
	@ViewInject(R.id.diestype)
	TextView diestype;
	@ViewInject(R.id.flow_doc)
	TextView flow_doc;
	@ViewInject(R.id.patient)
	TextView patient;
	@ViewInject(R.id.time)
	TextView time;
	@ViewInject(R.id.flup_classify)
	TextView flup_classify;//随访分类
	@ViewInject(R.id.other)
	TextView other;//其他问题建议
	@ViewInject(R.id.labCheck)
	TextView labCheck;//辅助检查
	@ViewInject(R.id.symptom)
	TextView symptom;//症状
	@ViewInject(R.id.blood_time)
	TextView blood_time;//自测时间
	@ViewInject(R.id.blood_value)
	TextView blood_value;//血糖值
	@ViewInject(R.id.behavior)
	TextView behavior;//随访行为
	@ViewInject(R.id.smonking)
	TextView smonking;//吸烟
	@ViewInject(R.id.next_smonking)
	TextView next_smonking;//目标吸烟
	@ViewInject(R.id.drinking)
	TextView drinking;//饮酒
	@ViewInject(R.id.next_drinking)
	TextView next_drinking;//目标饮酒
	@ViewInject(R.id.eat)
	TextView eat;//饮食习惯
	@ViewInject(R.id.sport_week)
	TextView sport_week;//每周
	@ViewInject(R.id.next_sport_week)
	TextView next_sport_week;//目标每周
	@ViewInject(R.id.sport_time)
	TextView sport_time;//每次运动
	@ViewInject(R.id.next_sport_time)
	TextView next_sport_time;//目标每次运动
	@ViewInject(R.id.dependence)
	TextView dependence;//服药依赖性
	@ViewInject(R.id.zubei)
	TextView zubei;//足背动脉搏动
	@ViewInject(R.id.adjust)
	TextView adjust;//随访调整
	@ViewInject(R.id.islow)
	TextView islow;//是否服药
	@ViewInject(R.id.untowardEffect)
	TextView untowardEffect;//不良反应
	@ViewInject(R.id.xueya)
	TextView xueya;
	@ViewInject(R.id.weight)
	TextView weight;
	@ViewInject(R.id.height)
	TextView height;
	@ViewInject(R.id.bmi)
	TextView bmi;
	
	@ViewInject(R.id.linear)
	LinearLayout linear;//血糖值
	@ViewInject(R.id.linear1)
	LinearLayout linear1;//饮食
	@ViewInject(R.id.linear2)
	LinearLayout linear2;//运动
	@ViewInject(R.id.linear3)
	LinearLayout linear3;//数据
	
	@ViewInject(R.id.list)
	ListView listview;
	
	String habit, behav;
	/**
	 * Must be present, because init reads its fields without a null check.
	 */
	FollowRecordSerializable data;
	/**
	 * Holds the last bean delivered to success; settext itself works only on its argument.
	 */
	FollowDetialBean followdetial;
	
	
	List<MedicInfoBean> list;
	XBaseP<FollowDetialBean> listP;
	XAdapter<MedicInfoBean> adapter = null;
	
	/**
	 * obj is cast before the null check, so a null result is skipped silently, while any other
	 * type would throw ClassCastException.
	 */
	@Override
	public void success(int code, Object obj) {
		super.success(code, obj);
		
		FollowDetialBean bean = (FollowDetialBean) obj;
		followdetial = bean;
		if(bean != null){
			settext(bean);
		}
	}

	@Override
	protected void init() {
		setTitle("随访详情");
		
		data = (FollowRecordSerializable) getIntent().getSerializableExtra("data");
		time.setText(data.flupDate);
		flow_doc.setText(data.doctorName);
		patient.setText(data.patientName);
		String types = getTypeValue(data.flupType);
		type.setText(types);
		// "0" shows hypertension and "1" shows diabetes; any other value leaves the layout text.
		if("0".equals(data.type)){
			diestype.setText("高血压");
		}else if("1".equals(data.type)){
			diestype.setText("糖尿病");
		}
		
		// The glucose, diet, exercise and data sections appear only for type "1"; otherwise they
		// keep the visibility set in the layout.
		if ("1".equals(data.type)) {
			linear.setVisibility(View.VISIBLE);
			linear1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			linear3.setVisibility(View.VISIBLE);
		}
		
		adapter = new XAdapter<MedicInfoBean>(this,R.layout.eat_meadic_item,this);
		listview.setAdapter(adapter);
		listview.setDividerHeight(10);
		
		listP = new XBaseP<FollowDetialBean>(this);
		// setClazz makes the response arrive in success as a FollowDetialBean.
		listP.setRes(R.array.A034, data.flupId).setClazz(FollowDetialBean.class).setCache().start();
	}
	
	public void settext(FollowDetialBean bean){
		// Calls the local setText(String) helper to map the code (for example, "2" becomes 控制不满意)
		// before TextView.setText.
		flup_classify.setText(setText(bean.flupClassify));
		symptom.setText(bean.symptom);
		// Systolic and diastolic are joined with "~" and a missing side is shown as "--"; for
		// example, shr "130" with dia null gives "130~--". When both are null, the field keeps its
		// earlier text.
		if (bean.shr != null && bean.dia != null) {
			xueya.setText(bean.shr+"~"+bean.dia);
		}else if (bean.shr == null && bean.dia != null) {
			xueya.setText("--~"+bean.dia);
		}else if (bean.shr != null && bean.dia == null) {
			xueya.setText(bean.shr+"~--");
		}
		// toString treats "0" as missing too, so a weight of "0" shows "--".
		weight.setText(toString(bean.weight));
		height.setText(toString(bean.height));
		bmi.setText(toString(bean.bmi));
		
		if (!TextUtils.isEmpty(bean.others)) {
			other.setText(bean.others);
		}else {
			other.setText("暂无");
			
		}
		
		//血糖
		BioBean bio = new BioBean();
		bio.setRemarks(bean.gluTime);
		blood_time.setText(bio.getSugerTime());
		blood_value.setText(bean.glyx);
		
		//行为改变
		smonking.setText(toStrings(bean.smoke));
		next_smonking.setText(toStrings(bean.targetSmoke));
		drinking.setText(toStrings(bean.drink));
		next_drinking.setText(toStrings(bean.targetDrink));
		sport_week.setText(toStrings(bean.sport));
		sport_time.setText(toStrings(bean.sportTime));
		next_sport_week.setText(toStrings(bean.targetSport));
		next_sport_time.setText(toStrings(bean.targetSportTime));
		
		// habit and behav are fields reset on each call, so a null or unknown code shows empty.
		// adjust and behavior share behav.
		eat.setText(getHabit(bean.eatHabit));//获得饮食习惯
		adjust.setText(getBehavior(bean.adjust));//获得随访调整
		behavior.setText(getBehavior(bean.behavior));//获得随访行为
		
		
		// The text turns black only for real content; the "暂无" placeholder keeps the layout
		// colour.
		if (!TextUtils.isEmpty(bean.labCheck)) {
			labCheck.setTextColor(getResources().getColor(R.color.c_font_black));
			labCheck.setText(bean.labCheck);
		}else {
			labCheck.setText("暂无");
		}
		
		
		
		// Only codes 1 to 3 are mapped; any other non-empty code leaves the previous text.
		if (bean.compliance != null && !"".equals(bean.compliance)) {
			if (bean.compliance.equals("1")) {
				dependence.setText("规律");
			}else if (bean.compliance.equals("2")) {
				dependence.setText("间断");
			}else if (bean.compliance.equals("3")) {
				dependence.setText("不服药");
			}
		}
		// Only "1" means yes; any other non-empty value shows 否.
		if (bean.isEffect != null && !"".equals(bean.isEffect)) {
			if (bean.isEffect.equals("1")) {
				untowardEffect.setText("是");
			}else {
				untowardEffect.setText("否");
			}
		}
		
		//高血压
		if (bean.arteriopalmus != null && !"".equals(bean.arteriopalmus)) {
			if (bean.arteriopalmus.equals("0")) {
				zubei.setText("未触及");
			}else if (bean.arteriopalmus.equals("1")) {
				zubei.setText("触及");
			}
		}
		// Uses the same three labels as compliance, but here the codes start at 0: "1" is 间断 here
		// and 规律 there.
		if (bean.effect != null && !"".equals(bean.effect)) {
			if (bean.effect.equals("0")) {
				islow.setText("规律");
			}else if (bean.effect.equals("1")) {
				islow.setText("间断");
			}else if (bean.effect.equals("2")) {
				islow.setText("不服药");
			}
		}
		// Replaces the list with medlist on every successful load instead of appending to it.
		adapter.clear();
		adapter.addAll(bean.medlist);
		adapter.notifyDataSetInvalidated();
		
	}
	
	/**
	 * Overloads the name toString with a String parameter: null, "" or "0" give "--", and "62"
	 * gives "62".
	 */
	public String toString(String str){//用于显示数据，为空或为0时显示--
		if (!TextUtils.isEmpty(str) && !"0".equals(str)) {
			return str;
		}else {
			return "--";
		}
	}
	
	public String toStrings(String str){//用于显示数据，为空时显示--
		if (TextUtils.isEmpty(str)) {
			return  "--";
		}else {
			return str;
		}
	}
		
	
	/**
	 * null gives null and "1" to "3" map to their labels. Any other code, for example "4" or "9",
	 * falls to 群体随访. These are the codes FlowTypeAct returns.
	 */
	public String getTypeValue(String str){//判断随访类型的返回值
		String value = null;
		if (str != null) {
			if (str.equals("1")) {
				value = "上门随访";
			}else if (str.equals("2")) {
				value = "电话随访";
			}else if (str.equals("3")) {
				value = "门诊随访";
			}else {
				value = "群体随访";
			}
		}
		
		return value;
		
	}
	
	/**
	 * Resets the habit field first, so an unknown or null code returns null.
	 */
	public String getHabit(String str){
		habit = null;
		if (str != null) {
			if (str.equals("1")) {
				habit = "合理";
			}else if (str.equals("2")) {
				habit = "基本合理";
			}else if (str.equals("3")) {
				habit = "不合理";
			}
		}
		return habit;
	}
	
	public String getBehavior(String str){
		behav = null;
		if (str != null) {
			if (str.equals("1")) {
				behav = "良好";
			}else if (str.equals("2")) {
				behav = "一般";
			}else if (str.equals("3")) {
				behav = "差";
			}
		}
		return behav;
	}
	
	/**
	 * Follows the same pattern as getTypeValue: any non-null code other than "1" to "3" gives 并发症.
	 * FlowClassificationAct sends these codes.
	 */
	public String setText(String str){
		String value = null;
		if (str != null) {
			if (str.equals("1")) {
				value = "控制满意";
			}else if (str.equals("2")) {
				value = "控制不满意";
			}else if (str.equals("3")) {
				value = "不良反应";
			}else {
				value = "并发症";
			}
		}
		
		return value;
		
	}
	
	
	/**
	 * Builds a fresh holder on each call. Its init copies period into usage and dosage into
	 * usage_time, and a null bean leaves the row's views unchanged.
	 */
	@Override
	public XAdapter.XHolder<MedicInfoBean> getTag(View convertView) {
		return new XAdapter.XHolder<MedicInfoBean>() {
			
			@ViewInject(R.id.medName)
			TextView medName;
			@ViewInject(R.id.usage)
			TextView usage;
			@ViewInject(R.id.usage_time)
			TextView usage_time;
			
			@Override
			public void init(MedicInfoBean bean, int postion) {
				if (bean != null) {
					medName.setText(bean.medName);
					usage.setText(bean.period);
					usage_time.setText(bean.dosage);
				}
			}
		};
	}

}
