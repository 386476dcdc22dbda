/*
 * Screening questionnaire screen with two modes. If an existing answer sheet arrives in the
 * intent, it is shown read-only. Otherwise the user's profile is loaded and the doctor fills in
 * and submits a new sheet. Click handlers and group listeners write each answer into the shared
 * bean as the index of the chosen control in its array. SubDate adds the two multi-choice answers
 * as comma-separated indices, then submits bean through presenter. success handles both replies:
 * it copies profile fields into bean after the load, or closes the screen after a submit.
 */
package com.evmelor.doctor.mycent;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.AnswerBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import java.util.Calendar;

/**
 * The xUtils annotations bind the layout, the view fields and arrays, and the click handlers by
 * resource id.
 */
@ContentView(R.layout.act_new_screen)
public class NewScreenAct extends BaseAct implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Question 1 checkboxes; the order of ids here fixes the index written into answerOne.
	 */
	@ViewInject({R.id.cb,R.id.cb1,R.id.cb2,R.id.cb3,R.id.cb4,R.id.cb5,R.id.cb6})
	CheckBox[] cbs = new CheckBox[7];
	/**
	 * Question 8 checkboxes, indexed the same way for answerEight.
	 */
	@ViewInject({ R.id.sm, R.id.sm1, R.id.sm2, R.id.sm3, R.id.sm4,R.id.sm5,R.id.sm6 })
	CheckBox[] sm = new CheckBox[7];

	/**
	 * Single-choice buttons for question 2; a button's position in this array is the answer value
	 * stored. There is no q8 array because question 8 uses the sm checkboxes.
	 */
	@ViewInject({R.id.sh1,R.id.sh2,R.id.sh3})
	RadioButton[] q2 = new RadioButton[3];
	@ViewInject({R.id.sr1,R.id.sr2,R.id.sr3,R.id.sr4,R.id.sr5,R.id.sr6})
	RadioButton[] q3 = new RadioButton[6];
	@ViewInject({R.id.yb1,R.id.yb2,R.id.yb3,R.id.yb4,R.id.yb5})
	RadioButton[] q4 = new RadioButton[5];
	@ViewInject({R.id.jz1,R.id.jz2,R.id.jz3,R.id.jz4})
	RadioButton[] q5 = new RadioButton[4];
	@ViewInject({R.id.sqyl1,R.id.sqyl2})
	RadioButton[] q6 = new RadioButton[2];
	@ViewInject({R.id.sq1,R.id.sq2,R.id.sq3})
	RadioButton[] q7 = new RadioButton[3];
	@ViewInject({R.id.xq1,R.id.xq2})
	RadioButton[] q9 = new RadioButton[2];

	@ViewInject(R.id.sh)
	RadioGroup sh; // 生活自理能力
	@ViewInject(R.id.sr)
	RadioGroup sr; // 收入
	@ViewInject(R.id.yb)
	RadioGroup yb; // 医保类型
	@ViewInject(R.id.jz)
	RadioGroup jz; // 居住情况
	@ViewInject(R.id.sqyl)
	RadioGroup sqyl;
	@ViewInject(R.id.sq)
	RadioGroup sq; // 社区医疗需求方式
	@ViewInject(R.id.xq)
	RadioGroup xq; // 是否签约

	@ViewInject(R.id.year)
	TextView year;
	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.tvAge)
	TextView tvAge;
	@ViewInject(R.id.tvaea)
	TextView aea;
	@ViewInject(R.id.submit)
	TextView submit;


	@Override
	protected void init() {
		setTitle("筛查问卷");
		// The renewed string is formatted with the current year.
		year.setText(getString(R.string.renewed,getSysYear()));// 记录填写当前年
		bean.hospitalNo = Configs.getHospitalId();
		bean.doctorNo = Configs.getDoctorId();
		bean.userNo = Configs.getUserNo();

		getAd = new XBaseP<AnswerBean>(this);
		flag  = getIntent().getBooleanExtra("flag",true);
		// A non-null sheet here switches the screen to view-only mode.
		intentAnswer = (AnswerBean) getIntent().getSerializableExtra("TAG");// 传入的已有问卷
		// Defaults to 0 when the extra is absent; getAge treats 0 as unknown.
		age = getIntent().getIntExtra("age", 0);// 获取传进来的年龄
		tvAge.setText(getAge() + "岁");
		//如果传入了问卷则加载信息
		if (null != intentAnswer) {
			setValue(intentAnswer);// 设置页面填充值
			SetEnableF();
			tvName.setText(intentAnswer.realName);
			tvAge.setText(getAge() + "岁");
			aea.setText(intentAnswer.community);
		}else{//否则去重新加载数据
			// No sheet was passed, so fetch the user's profile; the reply arrives in success under
			// getAd's id.
			getAd.setRes(R.array.A099,Configs.getUserNo()).setClazz(AnswerBean.class).start();
		}
		 // Shared by SubDate and CheckNull for sending bean; its reply is matched by
		 // presenter.getId() in success.
		 presenter = new XBaseP<Object>(this).setShow().setActionId("A098");

		// Listeners are attached after setValue has run, so restoring a sheet through check() does
		// not write into bean. Questions 2 to 4 use click handlers instead.
		jz.setOnCheckedChangeListener(this);
		sqyl.setOnCheckedChangeListener(this);
		sq.setOnCheckedChangeListener(this);
		xq.setOnCheckedChangeListener(this);
	}

	/**
	 * Four-digit year from the device's default calendar and clock.
	 */
	public static String getSysYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	// 保存问卷数据
	@OnClick(R.id.submit)
	public void ToSubmit(View view) {
		SubDate();
	}

	// 新增菜单保存数据
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Evaluated when the menu is built. The save action appears only when no sheet was passed
		// in and the loaded profile has no question 1 answer; TextUtils.isEmpty counts null as
		// empty.
		if (intentAnswer == null && TextUtils.isEmpty(bean0.answerOne)) {// 没有传入问卷时才显示保存菜单
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_save_flow, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The save menu item submits exactly like the submit button.
		if (item.getItemId() == R.id.action_save) {
			SubDate();
		}
		return super.onOptionsItemSelected(item);
	}

	// 收集第一、八个问题的多选答案并提交
	public void SubDate() {
		StringBuilder sb = new StringBuilder(7);
		// Walks from the last checkbox down, so indices come out descending: with cb1 and cb4
		// checked, answerOne becomes "4,1".
		for (int i = cbs.length; --i >= 0; ) {
			if (cbs[i].isChecked()) {
				if(sb.length()!=0){
					sb.append(",");
				}
				sb.append(i);
			}
		}
		String re = sb.toString();
		bean.answerOne = re;

		StringBuilder sb1 = new StringBuilder(7);
		for (int i = sm.length; --i >= 0; ) {
			if (sm[i].isChecked()) {
				if(sb1.length()!=0){
					sb1.append(",");
				}
				sb1.append(i);
			}
		}
		String re1 = sb1.toString();
		bean.answerEight = re1;
		// Only question 1 is required on this path; other answers may still be null when bean is
		// sent.
		if (TextUtils.isEmpty(bean.answerOne)) {
			XApp.showToast("请选择基础疾病");
		} else {
			presenter.clear().setArgs(bean).start();
		}
	}

	// 检查所有问题都已作答后提交
	public void CheckNull(AnswerBean answerBean) {
		// Checks the answers in question order, stops at the first empty one with its prompt, and
		// submits only when all nine are filled.
		if (TextUtils.isEmpty(bean.answerOne)) {
			XApp.showToast("请选择基础疾病");
		} else if (TextUtils.isEmpty(bean.answerTwo)) {
			XApp.showToast("请选择生活自理能力");
		} else if (TextUtils.isEmpty(bean.answerThree)) {
			XApp.showToast("请选择个人每月经济收入");
		} else if (TextUtils.isEmpty(bean.answerFour)) {
			XApp.showToast("请选择医保类型");
		} else if (TextUtils.isEmpty(bean.answerFive)) {
			XApp.showToast("请选择居住情况");
		} else if (TextUtils.isEmpty(bean.answerSix)) {
			XApp.showToast("请选择生活自理能力");
		} else if (TextUtils.isEmpty(bean.answerSeven)) {
			XApp.showToast("请选择社区医疗需求方式");
		} else if (TextUtils.isEmpty(bean.answerEight)) {
			XApp.showToast("请选择定期上门服务内容");
		} else if (TextUtils.isEmpty(bean.answerNine)) {
			XApp.showToast("请选择2017年是否签约");
		} else {
			presenter.clear().setArgs(bean).start();
		}
	}

	// 第二个问题 生活自理能力
	@OnClick({ R.id.sh1, R.id.sh2, R.id.sh3 })
	public void RadioClick2(View v) {
		// Keeps the RadioGroup's checked state in step with the clicked button before the index is
		// recorded.
		sh.check(v.getId());
		for (int i = q2.length; --i >= 0; ) {
			// Matches by view id. For example, clicking sh3 (position 2) sets answerTwo to "2".
			if (v.getId() == q2[i].getId()) {
				bean.answerTwo = i + "";
			}
		}
	}

	// 第三个问题居民收入;

	@OnClick({ R.id.sr1, R.id.sr2, R.id.sr3, R.id.sr4, R.id.sr5, R.id.sr6 })
	public void RadioClick3(View v) {
		sr.check(v.getId());
		for (int i = q3.length; --i >= 0; ) {
			if (v.getId() == q3[i].getId()) {
				bean.answerThree = i + "";
			}
		}
	}

	// 第四个问题 医保类型
	@OnClick({ R.id.yb1, R.id.yb2, R.id.yb3, R.id.yb4, R.id.yb5 })
	public void RadioClick4(View v) {
		yb.check(v.getId());
		for (int i = q4.length; --i >= 0; ) {
			if (v.getId() == q4[i].getId()) {
				q4[i].setChecked(true);
				bean.answerFour = i + "";
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Single entry point for the four groups that have listeners; the same id-to-index mapping
		// as the click handlers decides which answer field is set.
		if (jz == group) {
			for (int i = q5.length; --i >= 0; ) {
				if (checkedId == q5[i].getId()) {
					q5[i].setChecked(true);
					bean.answerFive = i + "";
				}
			}
		} else if (sqyl == group) {
			for (int i = q6.length; --i >= 0; ) {
				if (checkedId == q6[i].getId()) {
					q6[i].setChecked(true);
					bean.answerSix = i + "";
				}
			}
		} else if (sq == group) {
			for (int i = q7.length; --i >= 0; ) {
				if (checkedId == q7[i].getId()) {
					q7[i].setChecked(true);
					bean.answerSeven = i + "";
				}
			}
		} else if (xq == group) {
			for (int i = q9.length; --i >= 0; ) {
				if (checkedId == q9[i].getId()) {
					q9[i].setChecked(true);
					bean.answerNine = i + "";
				}
			}
		}
	}


	/**
	 * The sheet being built and submitted; identity fields come from Configs and, after the load,
	 * from bean0.
	 */
	AnswerBean bean = new AnswerBean();
	XBaseP<Object> presenter;// 提交问题
	XBaseP<AnswerBean> getAd;//获取问卷信息
	/**
	 * Always replaced in init by the intent extra, which defaults to 0.
	 */
	int age = -1;
	/**
	 * Profile returned by the load; it starts as an empty instance so getAge and the menu check
	 * can read it before the reply.
	 */
	AnswerBean bean0 = new AnswerBean();
	AnswerBean intentAnswer;
	boolean flag;
	String service;
	String income;

	public String getAge() {
		// A non-zero intent age wins and is also written into both beans. For example, age 65
		// returns "65" and sets bean.age to "65". Otherwise the loaded age is used, or "--" if
		// there is none.
		if (age != 0) {
			if (bean0 != null)
				bean0.age = age + "";
			if (bean != null)
				bean.age = age + "";
			return age + "";
		} else {
			if (bean0 != null && !TextUtils.isEmpty(bean0.age)) {
				return bean0.age;
			} else {
				return "--";
			}
		}

	}

	@Override
	public void success(int id, Object result) {
		super.success(id, result);
		if (id == getAd.getId()) {
			// Replaces the empty placeholder with the server's profile; a null reply leaves the
			// labels untouched.
			bean0 = (AnswerBean) result;
			if(bean0!=null) {
				tvName.setText(bean0.realName);
				tvAge.setText(getAge() + "岁");
				aea.setText(bean0.community);
				bean.userNo = bean0.userNo;
				// Runs after getAge, so bean.age ends up with the loaded value even when an intent
				// age was stored.
				bean.age = bean0.age;
				bean.realName = bean0.realName;
				bean.community = bean0.community;
			}
		}else if(id == presenter.getId()){
			// A submit succeeded; the screen closes.
			XApp.showToast("成功");
			finish();
		}
	}

	// 设置值
	public void setValue(AnswerBean answerBean) {
		// Each stored answer must be a numeric index within its button array, or parseInt or the
		// array access throws. Any answer present disables every input and hides submit.
		if (!TextUtils.isEmpty(answerBean.answerTwo)) {
			int i = Integer.parseInt(answerBean.answerTwo);
			sh.check(q2[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerThree)) {
			int i = Integer.parseInt(answerBean.answerThree);
			sr.check(q3[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerFour)) {
			int i = Integer.parseInt(answerBean.answerFour);
			yb.check(q4[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerFive)) {
			int i = Integer.parseInt(answerBean.answerFive);
			jz.check(q5[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerSix)) {
			int i = Integer.parseInt(answerBean.answerSix);
			sqyl.check(q6[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerSeven)) {
			int i = Integer.parseInt(answerBean.answerSeven);
			sq.check(q7[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(answerBean.answerNine)) {
			int i = Integer.parseInt(answerBean.answerNine);
			xq.check(q9[i].getId());
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		// Indices may come in any order: "3,0" checks cb3 and cb0. Negative entries are skipped,
		// and each index must be below 7.
		String or = answerBean.answerOne;
		if (!TextUtils.isEmpty(or)) {
			String[] split = or.split(",");
			for (int i1 = 0; i1 < split.length; i1++) {
				int i2 = Integer.parseInt(split[i1]);
				if(i2<0) continue;
				cbs[i2].setChecked(true);
			}
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
		String s = answerBean.answerEight;
		if (!TextUtils.isEmpty(s)) {
			String[] split = s.split(",");
			for (int i1 = 0; i1 < split.length; i1++) {
				int i2 = Integer.parseInt(split[i1]);
				if(i2<0) continue;
				sm[i2].setChecked(true);
			}
			SetEnableF();
			submit.setVisibility(View.GONE);
		}
	}

	// 把checkBox和RadioButton都设为不可用
	public void SetEnableF() {
		// Disables all checkboxes and radio buttons so a restored sheet cannot be edited.
		for (int i = 0; i < cbs.length; i++) {
			cbs[i].setEnabled(false);
		}
		for (int j = 0; j < sm.length; j++) {
			sm[j].setEnabled(false);
		}
		for (int i = 0; i < q2.length; i++) {
			q2[i].setEnabled(false);
		}
		for (int i = 0; i < q3.length; i++) {
			q3[i].setEnabled(false);
		}
		for (int i = 0; i < q4.length; i++) {
			q4[i].setEnabled(false);
		}
		for (int i = 0; i < q5.length; i++) {
			q5[i].setEnabled(false);
		}
		for (int i = 0; i < q6.length; i++) {
			q6[i].setEnabled(false);
		}
		for (int i = 0; i < q7.length; i++) {
			q7[i].setEnabled(false);
		}
		for (int i = 0; i < q9.length; i++) {
			q9[i].setEnabled(false);
		}
	}

	/**
	 * Re-enables every control that SetEnableF disables.
	 */
	public void SetEnableT() {
		for (int i = 0; i < cbs.length; i++) {
			cbs[i].setEnabled(true);
		}
		for (int j = 0; j < sm.length; j++) {
			sm[j].setEnabled(true);
		}
		for (int i = 0; i < q2.length; i++) {
			q2[i].setEnabled(true);
		}
		for (int i = 0; i < q3.length; i++) {
			q3[i].setEnabled(true);
		}
		for (int i = 0; i < q4.length; i++) {
			q4[i].setEnabled(true);
		}
		for (int i = 0; i < q5.length; i++) {
			q5[i].setEnabled(true);
		}
		for (int i = 0; i < q6.length; i++) {
			q6[i].setEnabled(true);
		}
		for (int i = 0; i < q7.length; i++) {
			q7[i].setEnabled(true);
		}
		for (int i = 0; i < q9.length; i++) {
			q9[i].setEnabled(true);
		}
	}

}
