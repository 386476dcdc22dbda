/*
 * Lists the current patient's assessment reports and lets the user narrow them with two spinners.
 * The time spinner sends a new A037 request with a different timeType. The type spinner only
 * filters the rows already loaded, using contains(). Each response replaces the adapter contents
 * and reapplies the current type filter, so the chosen type survives a reload.
 */
package com.evmelor.doctor.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.AppraisalReportBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.ArrayList;

@ContentView(R.layout.act_appraisal_report)
public class AppraisalReportAct extends BaseAct implements
		XAdapter.XFactory<AppraisalReportBean>, AdapterView.OnItemSelectedListener,
		XAdapter.XFilter<AppraisalReportBean> {

	@ViewInject(android.R.id.list)
	ListView mListView;
	XAdapter<AppraisalReportBean> adapter;
	@ViewInject(R.id.type)
	Spinner typeSpinner;
	@ViewInject(R.id.time)
	Spinner statusSpinner;
	@ViewInject(android.R.id.empty)
	View empty;
	XBaseP<AppraisalReportBean> listP;

	/**
	 * Type codes indexed by spinner position. The empty string at position 0 means "all types",
	 * because contains() lets everything through when the filter is empty.
	 */
	String[] types = new String[] { "", "00000001", "00000002", "00000003",
			"00000004", "00000005", "00000006", "00000007", };
	String type = "";

	/**
	 * Maps the spinner position straight to the timeType value sent to the server.
	 */
	int[] times = new int[] { 0, 1, 2, 3 };

	@Override
	protected void init() {
		setTitle("评估报告");
		adapter = new XAdapter<AppraisalReportBean>(this,
				R.layout.item_appraisal_report, this);
		listP = new XBaseP<AppraisalReportBean>(this).setActionId("A037")
				.setArray().setClazz(AppraisalReportBean.class);
		// The first request always uses timeType 0, whatever the time spinner first shows.
		listP.put("patientId", Configs.getUserNo()).put("timeType", 0)
				.setCache();
		listP.start();

		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);
		adapter.setXFilter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public XAdapter.XHolder<AppraisalReportBean> getTag(View parent) {
		return new XAdapter.XHolder<AppraisalReportBean>() {

			// Fields are bound in this order: type name, hospital, doctor, creation time.
			@ViewInject(value = { R.id.name, R.id.his, R.id.doctor, R.id.time })
			TextView[] textViews = new TextView[4];

			@Override
			public void init(AppraisalReportBean appraisalReportBean,
					int position) {
				textViews[0].setText(appraisalReportBean.type_name);
				textViews[1].setText("分析医院："
						+ (TextUtils.isEmpty(appraisalReportBean.report_hospital_name) ? "--"
								: appraisalReportBean.report_hospital_name));
				textViews[2].setText("分析医生："
						+ (TextUtils.isEmpty(appraisalReportBean.report_doctor_name) ? "--"
								: appraisalReportBean.report_doctor_name));
				textViews[3].setText(appraisalReportBean.create_time);
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the view id to tell the two spinners apart. Any spinner other than the type spinner
		// is treated as the time spinner.
		if (parent.getId() == R.id.type) {
			type = types[position];
			adapter.getFilter().filter(type);
		} else {
			// Putting a new timeType overwrites the previous value before the request restarts.
			// The results arrive in success().
			listP.put("timeType", times[position]).start();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public boolean contains(AppraisalReportBean object, CharSequence filter) {
		if (TextUtils.isEmpty(filter)) {
			return true;
		}
		// Keeps a report only when its type code equals the selected code exactly.
		return filter.equals(object.type);
	}

	@Override
	public void success(int id, Object clazz) {
		super.success(id, clazz);

		adapter.clear();
		adapter.addAll((ArrayList<AppraisalReportBean>) clazz);
		adapter.notifyDataSetChanged();
		// Reapplies the stored type so freshly loaded rows are filtered like the old ones.
		adapter.getFilter().filter(type);
		mListView.setEmptyView(empty);
	}

}
