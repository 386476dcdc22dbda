/*
 * Lists service records for the team in a pull-to-refresh list, filtered by serving doctor, a
 * recent-time window and the member name typed into the search box. Each filter change updates a
 * field and calls start, which sends all filters to GetServiceRecordP straight away on every
 * change. success replaces the adapter contents, or empties them and shows the empty view when the
 * result is null. The time spinner turns its position into a yyyy-MM-dd start date counted back
 * from the current time, paired with an end date from FormatUtils.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.ServiceRecord;
import com.bean.SignDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.signed.GetServiceRecordP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Calendar;

@ContentView(R.layout.act_manager_service)
public class ManagerServiceAct extends BaseAct implements XAdapter.XFactory<ServiceRecord>, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, GetServiceRecordP.GetServiceRecordV {

    @ViewInject(R.id.list)
    PullToRefreshListView mListView;

    XAdapter<ServiceRecord> adapter;
    GetServiceRecordP listP;
    /**
     * Starts as an empty string rather than null, so requests made before any typing send an empty
     * name.
     */
    String memberName = "";
    @ViewInject(R.id.type)
    Spinner typeSpinner;
    @ViewInject(R.id.status)
    Spinner statusSpinner;
    /**
     * Null until a spinner selection sets them; start forwards them unchanged.
     */
    String doctorId, serviceStartDate, serviceEndDate;
    @ViewInject(android.R.id.empty)
    View empty;
    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    /**
     * Same order as the doctor spinner's entries 1 to n, so position p maps to result.get(p - 1).
     */
    private ArrayList<SignDoctorBean> result;

    public void start(boolean flus) {
        listP.start(doctorId, memberName, serviceStartDate, serviceEndDate, flus);
    }

    @Override
    protected void init() {
        setTitle("服务项管理");


        result = Configs.getTeamDoctors(Configs.getTeamNo());
        CharSequence[] items = new CharSequence[result.size() + 1];
        // Fills slots from the last index down to 1 with doctor i - 1; with 2 doctors, slots 2 and
        // 1 get doctors 1 and 0, and slot 0 keeps the placeholder set next.
        for (int i = items.length; --i > 0; )
            items[i] = result.get(i - 1).doctorName;
        items[0] = "服务医生";


        ArrayAdapter<CharSequence> modeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(modeAdapter);
        adapter = new XAdapter<>(this, R.layout.item_manager_service, this);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        listP = new GetServiceRecordP(this);

        typeSpinner.setOnItemSelectedListener(this);
        statusSpinner.setOnItemSelectedListener(this);

        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                memberName = s.toString();
                // Turns on the indicator unconditionally on each keystroke, then requests with the
                // new name.
                mListView.setRefreshing();
                start(true);
            }

            @Override
            public void onSearchFilter(View v, CharSequence key) {
            }
        });
        start(true);
        endMore();
        // After one second, turns on the refreshing indicator if it is not already shown.
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!mListView.isRefreshing()) {
                mListView.setRefreshing();
            }
        }
    };


    Handler handler = new Handler();

    @Override
    public XAdapter.XHolder<ServiceRecord> getTag(View inflate) {
        return new XAdapter.XHolder<ServiceRecord>() {

            @ViewInject(R.id.project)
            TextView project;

            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.tvTime)
            TextView tvTime;

            @ViewInject(R.id.docName)
            TextView docName;

            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;


            @Override
            public void init(ServiceRecord item, int postion) {

                tvName.setText(item.memberName);


                // Item name and package name are joined with "》" into one line.
                project.setText(item.serviceItemName + "》" + item.servicePackageName);

                String timeStr = item.serviceTime;
                tvTime.setText("服务时间:" + item.serviceTime);

                docName.setText(item.serviceDoctorName);


                ImageLoader.load(imageView, item.memberPhone, R.drawable.img_head88);
            }

        };
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.type) {
            // Position 0 is the placeholder and clears the doctor filter.
            if (position == 0)
                doctorId = null;
            else
                doctorId = result.get(position - 1).doctorId;
        } else {
            // Starts at the current time; the switch moves it back to the start of the chosen
            // window.
            Calendar calendar = Calendar.getInstance();

            // Example: position 3 moves the calendar three months back, so serviceStartDate
            // becomes that day as yyyy-MM-dd; any position not listed leaves the calendar at the
            // current time.
            switch (position) {
                case 4:
                    //最近半年
                    calendar.add(Calendar.MONTH, -6);
                    break;
                case 3:
                    //最近三个月
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case 2:
                    //最近一个月
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case 1:
                    //最近一个星期
                    calendar.add(Calendar.DAY_OF_YEAR, -7);
                    break;
                case 0:
                    //全部
                    calendar = null;
                    break;
            }

            // Position 0 clears both dates together, so start and end are either both set or both
            // null.
            if (calendar == null) {
                serviceStartDate = null;
                serviceEndDate = null;
            } else {
                serviceStartDate = FormatUtils.formatDate("yyyy-MM-dd", calendar.getTime());
                // The end date comes from the one-argument formatDate call, in the same pattern as
                // the start date.
                serviceEndDate = FormatUtils.formatDate("yyyy-MM-dd");
            }
        }

        // Shows the indicator before each filter reload; success or endMore turns it off.
        if (!mListView.isRefreshing())
            mListView.setRefreshing();
        start(true);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceRecord member = adapter.getItem(((int) id));


        Intent intent = new Intent(this, ServiceDetialAct.class);
        // The whole record is sent as an extra, so ServiceRecord must be Serializable or
        // Parcelable for this putExtra overload to compile.
        intent.putExtra("TAG", member);
        startActivity(intent);

    }

    @Override
    public void success(int req, Object o) {
        super.success(req, o);
        if (req == listP.getId()) {
            // Refresh is completed before the rows change, for both a list and a null result.
            if (mListView.isRefreshing())
                mListView.onRefreshComplete();
            ArrayList<ServiceRecord> list = (ArrayList<ServiceRecord>) o;
            if (list != null) {
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                // A null result clears the old rows as well, so stale records do not stay visible
                // under the empty view.
                adapter.clear();
                adapter.notifyDataSetChanged();
                mListView.setEmptyView(empty);
            }
        }
    }

    @Override
    public void endMore() {
        // Also stops any running refresh before limiting the list to pull-down.
        mListView.onRefreshComplete();
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initMore() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        start(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        start(false);
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Only this message code triggers a reload here.
        if (R.layout.act_manager_service == msg.what) {
            start(true);
        }
    }
}
