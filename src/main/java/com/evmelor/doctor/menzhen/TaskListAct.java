/*
 * Shows a doctor's check tasks as a list, filtered by a radio group into all tasks, status "0"
 * (not executed) or status "1" (executing). Three list presenters are set up in init, one for each
 * filter. The `status` field records the current filter, and success only accepts results from the
 * presenter that matches it, replacing the adapter contents with them. Each row is bound by the
 * holder from getTag. A not-executed task owned by the current doctor shows a delete icon; tapping
 * it stores the row in curTaskBean and opens confirm, which starts delTaskP. After a pause,
 * onResume reloads the current filter.
 */
package com.evmelor.doctor.menzhen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Configs;
import com.bean.TaskListBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.telbelix.BaseP;
import com.telbelix.XBaseP;
import com.telbelix.menzhen.DelTaskP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.List;

/**
 * Serves as the row factory for its own adapter and as the view for the delete presenter, which
 * gets the task to delete from getDelValue.
 */
@ContentView(R.layout.act_task_list)
public class TaskListAct extends BaseAct implements XAdapter.XFactory<TaskListBean>, DelTaskP.DelTaskV {

	public static Intent onIntent(Context context) {
		return new Intent(context, TaskListAct.class);
	}

	XAdapter<TaskListBean> adapter = null;
	/**
	 * All three presenters use the same request arguments except the last one: "" for listP, "0"
	 * for listP0 and "1" for listP1.
	 */
	XBaseP<TaskListBean> listP;
	XBaseP<TaskListBean> listP0;
	XBaseP<TaskListBean> listP1;
	
	private int what_more;
	private int what_init;
	private int what_delete;
	BaseP<DelTaskP.DelTaskV> delTaskP;
	/**
	 * Set to "" in init when Configs has no doctor id, so the equals calls in the rows never run
	 * on null.
	 */
	private String doctorID;
	private String hospitalId;
	@ViewInject(R.id.rbGroup)
	RadioGroup rbGroup;
	@ViewInject(android.R.id.empty)
	View empty;
	@ViewInject(R.id.listView)
	ListView mListView;

	/**
	 * pageIndex is never changed, so every request sends page "0" with page size "1000".
	 */
	private int pageIndex = 0;
	private final String pageSize = "1000";
	private View mListViewFooter;
	/**
	 * Holds the row whose delete icon was tapped last. It is set just before confirm and returned
	 * by getDelValue, so it is null until a delete is first requested.
	 */
	private TaskListBean curTaskBean;
	/**
	 * "" means all tasks, "0" not executed and "1" executing. It decides which presenter's results
	 * success accepts and which list is reloaded.
	 */
	private String status = "";
	boolean isPause = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after init does nothing here, because init has already started listP.
		// A reload happens only after onPause has set the flag.
		if(isPause){
			isPause = false;
			if("1".equals(status)){
				listP1.start();
			}else if("0".equals(status)){
				// Only the "0" filter empties the list before reloading. The other filters keep
				// the old rows on screen until success replaces them.
				adapter.clear();
				adapter.notifyDataSetChanged();
				listP0.start();
			}else{
				listP.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	List<TaskListBean> list;
	@Override
	public void success(int what,Object object){
		super.success(what, object);
		// Results from any other presenter are dropped. For example, if the user switches from all
		// to "0" while listP is still loading, listP's late result fails the listP0 id check and
		// never overwrites the filtered list.
		if("1".equals(status)){
			if(what!=listP1.getId()){
				return;
			}
		}else if("0".equals(status)){
			if(what!=listP0.getId()){
				return;
			}
		}else{
			if(what!=listP.getId()){
				return;
			}
		}
		// The result is assumed to be a List of TaskListBean, matching the setClazz and setArray
		// configuration in init.
		list = (List<TaskListBean>)object;
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
		// The empty placeholder is attached only once a result has arrived.
		mListView.setEmptyView(empty);
	}

	@Override
	protected void init() {
		setTitle("检查任务");
		this.doctorID = Configs.getDoctorId();
		if (this.doctorID==null) {
			this.doctorID="";
		}
		this.hospitalId = Configs.getHospitalId();
		mListView.setAdapter(adapter);
		adapter = new XAdapter<>(this, R.layout.item_task_list_view, this);
		mListView.setAdapter(adapter);
		listP = new XBaseP<TaskListBean>(this);
		delTaskP = new DelTaskP(this);
		// The arguments are hospital id, page index, page size and status filter. Only the
		// unfiltered list starts loading now; listP0 and listP1 are just configured and start when
		// the radio group or onResume selects them.
		listP.setRes(R.array.A080, this.hospitalId,pageIndex+"",pageSize,"").setClazz(TaskListBean.class).setArray().setCache()
				.start();
		listP0 = new XBaseP<TaskListBean>(this);
		listP0.setRes(R.array.A080, this.hospitalId,pageIndex+"",pageSize,"0").setClazz(TaskListBean.class).setArray().setCache();
		listP1 = new XBaseP<TaskListBean>(this);
		listP1.setRes(R.array.A080, this.hospitalId,pageIndex+"",pageSize,"1").setClazz(TaskListBean.class).setArray().setCache();
	}


	@OnItemClick(2131296848)
	public void onItemClickListener(AdapterView<?> adapterView, View view, int position, long id) {
		Object object = adapterView.getAdapter().getItem(position);
		// Ignores positions whose item is null or not a TaskListBean.
		if(object == null || !(object instanceof TaskListBean)){
			return ;
		}
		TaskListBean taskListBean = (TaskListBean)object;
		//只有状态为0未执行和1执行中时才能进入TaskInforAct
		if("0".equals(taskListBean.status)||"1".equals(taskListBean.status)) {
			Intent intent = TaskInforAct.createIntent(TaskListAct.this, taskListBean);
			startActivity(intent);
		}
	}

	@OnRadioGroupCheckedChange(R.id.rbGroup)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// status is set before start so that success accepts the new presenter's reply. Checked
		// ids other than these three change nothing.
		switch (checkedId) {
			case R.id.all:
				status = "";
				listP.start();
				break;
			case R.id.not_execute:
				status = "0";
				listP0.start();
				break;
			case R.id.execute_time:
				status = "1";
				listP1.start();
				break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_act_task, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// AddTaskAct gets mode 1 for menu_check_now and mode 2 for menu_check_scheduling, with no
		// task data.
		if (item.getItemId() == R.id.menu_check_now) {
			startActivity(AddTaskAct.onIntent(this, 1, null, null));
			return true;
		}
		if (item.getItemId() == R.id.menu_check_scheduling) {
			startActivity(AddTaskAct.onIntent(this, 2, null, null));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the positive button starts delTaskP, which deletes the task held in curTaskBean.
	 */
	public void confirm() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您是否确定删除该检查项!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delTaskP.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public XAdapter.XHolder<TaskListBean> getTag(View v) {
		return new XAdapter.XHolder<TaskListBean>() {

			@ViewInject(R.id.txtTime)
			Button txtTime;
			@ViewInject(R.id.txtDateTime)
			TextView txtDateTime;
			@ViewInject(R.id.txtExeState)
			TextView txtExeState;
			@ViewInject(R.id.txtTimeTag)
			TextView txtTimeTag;
			@ViewInject(R.id.txtName)
			TextView txtName;
			@ViewInject(R.id.txtCheckItem)
			TextView txtCheckItem;
			@ViewInject(R.id.layoutRemark)
			LinearLayout layoutRemark;
			@ViewInject(R.id.layoutRemarkTW)
			LinearLayout layoutRemarkTW;
			@ViewInject(R.id.txtRemark)
			TextView txtRemark;
			@ViewInject(R.id.txtRemarkTW)
			TextView txtRemarkTW;
			@ViewInject(R.id.LinearLayout_txtTimeTag)
			View LinearLayout_txtTimeTag;
			@ViewInject(R.id.txtBillingTime)
			TextView txtBillingTime;

			@Override
			public void init(final TaskListBean bean, int position) {
				txtName.setText(bean.patientName);
				txtCheckItem.setText(bean.checkTypeDesc);
				if(TextUtils.isEmpty(bean.memo)){
					layoutRemark.setVisibility(View.GONE);
				}else{
					layoutRemark.setVisibility(View.VISIBLE);
					txtRemark.setText(bean.memo);
				}
				if(TextUtils.isEmpty(bean.temperature)){//体温显示是否为空
					layoutRemarkTW.setVisibility(View.GONE);
				}else{
					layoutRemarkTW.setVisibility(View.VISIBLE);
					txtRemarkTW.setText(bean.temperature);
				}
				LinearLayout_txtTimeTag.setVisibility(View.VISIBLE);
				// Each of the three branches sets every field of txtTime, txtExeState, txtTimeTag
				// and txtDateTime. A reused row view therefore never keeps the icon, colour or
				// dates of the task it showed before.
				if ("0".equals(bean.status) ) {
					txtExeState.setText("未执行");
					txtExeState.setTextColor(getResources().getColor(
							R.color.red));
					if (doctorID.equals(bean.doctorId)) {
						txtTime.setText("");
						txtTime.setBackgroundResource(R.drawable.icon_del);
						txtTime.setClickable(true);
					} else {
						txtTime.setText("");
						txtTime.setBackgroundResource(android.R.color.transparent);
						txtTime.setClickable(false);
					}
					txtTimeTag.setText("计划时间:");
					txtDateTime.setText(bean.startDate);
				} else if ("1".equals(bean.status)) {
					txtTime.setClickable(false);
					txtExeState.setText("执行中");
					txtExeState.setTextColor(getResources().getColor(
							R.color.c_BP_green));
					// For example, realTimes "3" shows "3小时".
					txtTime.setText(bean.realTimes+"小时");//执行中直接显示持续时间
					txtTime.setBackgroundResource(android.R.color.transparent);
					txtTimeTag.setText("开始时间:");
					txtDateTime.setText(bean.realStartDate);
				}else{
					LinearLayout_txtTimeTag.setVisibility(View.GONE);
					txtTime.setClickable(false);
					txtExeState.setText("");
					txtExeState.setTextColor(getResources().getColor(
							R.color.red));
					txtTime.setText("");
					txtTime.setBackgroundResource(android.R.color.transparent);
					txtTimeTag.setText("");
					txtDateTime.setText("");
				}
				txtBillingTime.setText(bean.createTime);
				// A new listener is set on each bind. It checks the status and owner again, so a
				// tap acts only on a not-executed task owned by the current doctor.
				txtTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if ("0".equals(bean.status)) {
							if (doctorID.equals(bean.doctorId)) {
								curTaskBean = bean;
								confirm();
							}
						}
					}
				});
			}
		};
	}

	@Override
	public TaskListBean getDelValue() {
		return curTaskBean;
	}

	@Override
	public void startP() {
		XApp.showToast("正在删除");
	}

	@Override
	public void stopP() {
		onDismissDialog();
	}

	@Override
	public void flush() {
		// Reloads listP0 under the "0" filter. Under any other filter, including "1", it reloads
		// the unfiltered listP.
		if ("0".equals(status)) {
			listP0.start();
		}else{
			listP.start();
		}

	}
}
