/*
 * Lists tasks the doctor has already processed and opens the matching detail screen for each. The
 * A039 request carries the hospital id, the doctor id and three filter fields. The type and status
 * spinners change those fields and send the request again. success replaces the adapter contents.
 * A local text filter then narrows the rows by patient name. A change-hospital message clears the
 * list and forwards a flush_equ message.
 */
package com.evmelor.doctor.task;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.GetValue;
import com.bean.TaskBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

@ContentView(R.layout.act_task_process_list)
public class TaskProcessListAct extends BaseAct implements XAdapter.XFactory<TaskBean>,
		AdapterView.OnItemClickListener, XAdapter.XFilter<TaskBean>, AdapterView.OnItemSelectedListener {
	XAdapter<TaskBean> adapter;
	@ViewInject(R.id.filter_edit)
	SearchView evInput;
	@ViewInject(android.R.id.list)
	ListView mListView;
	@ViewInject(android.R.id.empty)
	View empty;
	@ViewInject(R.id.type)
	Spinner typeSpinner;
	@ViewInject(R.id.status)
	Spinner statusSpinner;
	XBaseP<TaskBean> lp;
	/**
	 * The request filters: an empty type means no type filter; timeType holds the status spinner's
	 * position; keyword is sent as "".
	 */
	String type = "";
	String timeType = "0";
	String keyword = "";

	@Override
	protected void init() {
		setTitle("已处理任务");
		adapter = new XAdapter<TaskBean>(this, R.layout.item_list_task, this);
		adapter.setXFilter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		lp = new XBaseP<TaskBean>(this);
		lp.setRes(R.array.A039, Configs.getHospitalId(), Configs.getDoctorId(), type, timeType, keyword)
				.setClazz(TaskBean.class).setArray().start();
		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);

		// Typing filters only the rows already loaded, through contains; no new request is made.
		evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {

			@Override
			public void onTextChanged(CharSequence content, int start, int before, int count) {
				adapter.getFilter().filter(content);
			}

			@Override
			public void onSearchFilter(View view, CharSequence s) {
				adapter.getFilter().filter(s);
			}
		});

	}

	@Override
	public XAdapter.XHolder<TaskBean> getTag(View view) {
		return new XAdapter.XHolder<TaskBean>() {
			@ViewInject(R.id.imgheadlogo)
			CircleImageView photo;
			@ViewInject(R.id.tvName)
			TextView tvName;
			@ViewInject(R.id.tvType)
			TextView tvType;
			@ViewInject(R.id.time)
			TextView time;

			@Override
			public void init(TaskBean item, int position) {
				ImageLoader.load(photo, item.headPhoto, R.drawable.doctor_pic);
				tvName.setText(item.patientName);
				tvType.setText(item.type);
				time.setText(item.finishTime);

			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TaskBean item = adapter.getItem(position);
		String typeNo = item.typeNo;
		Intent intent = new Intent();
		// Only three typeNo codes have a detail screen. A tap on any other task does nothing.
		if ("00000007".equals(typeNo)) {
			intent.setClass(this, TaskBpDetialAct.class);
		} else if ("00000001".equals(typeNo)) {
			intent.setClass(this, TaskEcgDetialAct.class);
		} else if ("00000006".equals(typeNo)) {
			intent.setClass(this, TaskNoIndicaAct.class);
		} else {
			return;
		}
		// Both extras are always sent. The detail screens read taskId, and the consultation screen
		// reads patientId.
		intent.putExtra("taskId", item.taskId);
		intent.putExtra("patientId", item.patientId);
		startActivity(intent);
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);

		// The list is emptied right away, so no rows from the previous hospital stay on screen.
		if (msg.what == R.id.change_hospital) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			UiHandler.create(R.id.flush_equ).send();
		}
	}

	@Override
	public void success(int what, Object obj) {
		ArrayList<TaskBean> data = (ArrayList<TaskBean>) obj;
		adapter.clear();
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		// Clears the search text and runs the filter with null, so the new data shows unfiltered.
		evInput.setText(null);
		System.out.println(data.size() + "-----");
		adapter.getFilter().filter(null);
		mListView.setEmptyView(empty);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralvoro.XAdapter.XFilter#contains(java.lang.Object,
	 * java.lang.CharSequence)
	 */
	@Override
	public boolean contains(TaskBean s, CharSequence filterText) {
		return checkStr(s.patientName, filterText);
	}

	public boolean checkStr(String username, CharSequence filterText) {
		// An empty filter matches every task. A task with an empty name matches no non-empty
		// filter. Otherwise the match is a case-sensitive substring test.
		return TextUtils.isEmpty(filterText) ? true : !TextUtils.isEmpty(username) ? username.contains(filterText) : false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.type) {
			// Position 0 clears the type filter. Other positions take the label at that index of
			// task_type and convert it with GetValue.getTaskType.
			if (position == 0) {
				type = "";
			} else {
				type = GetValue.getTaskType(getResources().getStringArray(R.array.task_type)[position]);
			}
			lp.setRes(R.array.A039, Configs.getHospitalId(), Configs.getDoctorId(), type, timeType, keyword)
					.setClazz(TaskBean.class).setArray().start();
		} else {
			// The status position is sent directly as a string, so position 2 sends "2". The
			// current type is kept.
			timeType = position + "";
			lp.setRes(R.array.A039, Configs.getHospitalId(), Configs.getDoctorId(), type, timeType, keyword)
					.setClazz(TaskBean.class).setArray().start();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
