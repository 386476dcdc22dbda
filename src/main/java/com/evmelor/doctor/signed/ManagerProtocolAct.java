/*
 * Shows a pull-to-refresh list of signing agreements for the current team and reloads it whenever
 * a filter changes. Three spinners set the serving doctor, a status code and a filing code, and
 * the search box sets the member name. Every change goes through start, which hands all six filter
 * fields to GetProtocolP, and the result comes back through success, which replaces the adapter
 * rows. The running and pending flags keep at most one list request outstanding. Pull-down reloads
 * with flus true, pull-up passes false, and endMore and initMore switch which pull directions the
 * list allows.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.GetValue;
import com.bean.Protocol;
import com.bean.SignDoctorBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.signed.GetProtocolP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;

import java.util.ArrayList;

@ContentView(R.layout.act_manager_protocol)
public class ManagerProtocolAct extends BaseAct implements XAdapter.XFactory<Protocol>, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        GetProtocolP.GetProtocolV {

    @ViewInject(R.id.list)
    PullToRefreshListView mListView;
    XAdapter<Protocol> adapter;
    GetProtocolP listP;
    @ViewInject(R.id.type)
    Spinner typeSpinner;
    @ViewInject(R.id.tag)
    Spinner tagSpinner;
    @ViewInject(R.id.status)
    Spinner statusSpinner;
    @ViewInject(android.R.id.empty)
    View empty;

    /**
     * Filter values forwarded as they are by start; each spinner's first entry resets its field to
     * null or an empty string, and the two date fields are never assigned in this class, so they
     * stay null.
     */
    String doctorId, memberName, status, socSecRecdStatus, serviceStartDate, serviceEndDate;
    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    /**
     * Team doctors in the same order as the doctor spinner's entries 1 to n, so spinner position p
     * maps to result.get(p - 1).
     */
    private ArrayList<SignDoctorBean> result;
    // set while a list request is in flight, cleared when its result arrives
    boolean running = false;
    // set when a call to start arrives while a request is in flight; success then reloads once
    boolean pending = false;

    /**
     * Deferred while a request is in flight, so quick filter or text changes leave at most one
     * outstanding request. running is cleared only in success for listP's id; calls made until
     * then cause a single reload with the latest filters once that result arrives.
     */
    public void start(boolean flus) {
        if (running) {
            pending = true;
            return;
        }
        // flus is passed straight through; pull-down and filter changes use true, pull-up uses
        // false.
        listP.start(doctorId, memberName, status, socSecRecdStatus, serviceStartDate, serviceEndDate, flus);
        running = true;
    }

    @Override
    protected void init() {
        Configs.getDoctor();
        setTitle("协议管理");
        result = Configs.getTeamDoctors(Configs.getTeamNo());
        // One slot more than there are doctors, so index 0 can hold the placeholder label.
        CharSequence[] items = new CharSequence[result.size() + 1];
        // Walks from the last index down to 1, copying doctor i - 1 into slot i; with 3 doctors,
        // slots 3, 2 and 1 get doctors 2, 1 and 0, and the loop stops before slot 0.
        for (int i = items.length; --i > 0; )
            items[i] = result.get(i - 1).doctorName;
        items[0] = "服务医生";
        ArrayAdapter<CharSequence> modeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(modeAdapter);
        adapter = new XAdapter<>(this, R.layout.item_manager_protocol, this);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Created before the listeners below and the first start call, because every one of them
        // reaches listP through start.
        listP = new GetProtocolP(this);

        typeSpinner.setOnItemSelectedListener(this);
        tagSpinner.setOnItemSelectedListener(this);
        statusSpinner.setOnItemSelectedListener(this);

        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke updates the name filter; while a request is running, the pending
                // flag folds a burst of keystrokes into one extra request.
                memberName = s.toString();
                start(true);
            }

            @Override
            public void onSearchFilter(View v, CharSequence key) {
            }
        });
        // Initial load; endMore then limits the list to pull-down until initMore enables both
        // directions.
        start(true);
        endMore();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Posted once from init with a one-second delay; it only turns on the refreshing indicator,
     * and leaves it alone if it is already shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!mListView.isRefreshing()) {
                mListView.setRefreshing();
            }
        }
    };


    /**
     * Built during field initialisation on the activity's thread, so the posted runnable runs on
     * that thread's looper.
     */
    Handler handler = new Handler();

    @Override
    public XAdapter.XHolder<Protocol> getTag(View inflate) {
        return new XAdapter.XHolder<Protocol>() {
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.tvTime)
            TextView tvTime;
            @ViewInject(R.id.describe)
            TextView describe;
            @ViewInject(R.id.signedStatus)
            TextView signedStatus;

            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;
            @ViewInject(R.id.tvsex)
            TextView tvsex;

            @ViewInject(R.id.serviceName)
            TextView serviceName;
            @ViewInject(R.id.SecRecdStatus)
            TextView SecRecdStatus;
            @ViewInject(R.id.docName)
            TextView docName;

            @Override
            public void init(Protocol item, int postion) {

                tvName.setText(item.realName);
                tvTime.setText(item.signedDate);

                String mainPlan = GetValue.getPackageType(item.comboPackageType);

                serviceName.setText(mainPlan);
                // TextUtils.isEmpty also treats null as empty, so a missing group name falls back
                // to the general-population label.
                if (TextUtils.isEmpty(item.focusGroupsTypeName)) {
                    describe.setText("一般人群");
                }else{
                    describe.setText(item.focusGroupsTypeName);
                }

                docName.setText(item.signedDoctorName);
                GetValue.getColor(ManagerProtocolAct.this, signedStatus, item.signedStatus);

                // Only the code "002" gets the red failure label; any other value, including null,
                // shows the gray success label.
                if ("002".equals(item.socSecRecdStatus))

                {
                    ///002 失败
                    SecRecdStatus.setTextColor(ManagerProtocolAct.this.getResources().getColor(R.color.red));
                    SecRecdStatus.setText("备案失败");
                } else {
                    SecRecdStatus.setTextColor(ManagerProtocolAct.this.getResources().getColor(R.color.gray));
                    SecRecdStatus.setText("备案成功");
                }


                //查看性别
                if ("2".equals(item.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
                    if (!TextUtils.isEmpty(item.age)) {
                        tvsex.setText("女," + item.age);
                    } else {
                        tvsex.setText("女");
                    }
                }
                else if ("1".equals(item.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(item.age)) {
                        tvsex.setText("男," + item.age);
                    } else {
                        tvsex.setText("男");
                    }
                }
                ImageLoader.load(imageView, item.headPhoto, R.drawable.img_head88);
            }

        };
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of the doctor spinner is the placeholder and clears the doctor filter; any
        // other position indexes result one lower.
        if (parent.getId() == R.id.type) {
            if (position == 0)
                doctorId = null;
            else
                doctorId = result.get(position - 1).doctorId;
        } else if (parent.getId() == R.id.tag) {
            // Tag positions 1 to 4 map to status "0" to "3", and position 0 to an empty string;
            // any other position keeps the previous status.
            switch (position) {
                case 4:
                    status = "3";
                    break;
                case 3:
                    status = "2";
                    break;
                case 2:
                    status = "1";
                    break;
                case 1:
                    status = "0";
                    break;
                case 0:
                    status = "";
                    break;
            }
        } else {
            // Any spinner that is neither type nor tag ends up here, which in this class is
            // statusSpinner: positions 1 and 2 select "001" and "002", and 0 clears the field.
            switch (position) {

                case 2:
                    socSecRecdStatus = "002";
                    break;
                case 1:
                    socSecRecdStatus = "001";
                    break;
                case 0:
                    socSecRecdStatus = "";
                    break;
            }
        }
        // Turns on the indicator before loading; if a request is already running, start only marks
        // pending and the indicator stays on until the reload finishes.
        if (!mListView.isRefreshing())
            mListView.setRefreshing();
        start(true);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click's row id, not its position, is used as the adapter index.
        Protocol member = adapter.getItem(((int) id));
        Intent intent = new Intent(this, ProtocolDetialAct.class);
        // Only the signed number goes to the detail screen, under the key "TAG".
        intent.putExtra("TAG", member.signedNo);
        startActivity(intent);
    }

    @Override
    public void success(int req, Object o) {
        // Base handling runs for every request; the list logic runs only for listP's id.
        super.success(req, o);
        if (req == listP.getId()) {
            running = false;
            if (pending) {
                pending = false;
                // A filter changed while this request was in flight, so its result is dropped and
                // a request with the current filters replaces it; the indicator stays on because
                // the return skips onRefreshComplete.
                start(true);
                return;
            }
            ArrayList<Protocol> list = (ArrayList<Protocol>) o;
            // A null list keeps the current rows and only attaches the empty view.
            if (list != null) {
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                mListView.setEmptyView(empty);
            }
            if (mListView.isRefreshing())
                mListView.onRefreshComplete();
        }
    }

    @Override
    public void endMore() {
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
        // Either message code triggers a full reload through the same coalescing start.
        if (R.layout.act_manager_protocol == msg.what) {
            start(true);
        } else if (msg.what == R.id.flush_user) {
            start(true);
        }

    }
}
