/*
 * Lists a member's ECG records, merged from two requests: C042 standard records and C110 24-hour
 * records (page 1, 50 items). Each success stores its list, and flush rebuilds the adapter from
 * both stored lists, turning each 24-hour record into an EcgBean with leads "110", then sorting by
 * takeTime, descending. Tapping a row with leads 3, 12 or 24 hands the bean to the report download
 * presenter; any other row opens EcgDetailsAct with the bean.
 */
package com.evmelor.doctor.user.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Configs;
import com.IconFileHelper;
import com.bean.ECG24Bean;
import com.bean.EcgBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.EcgAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.DowloadEcgReportV;
import com.telbelix.XBaseP;
import com.telbelix.userp.DowloadEcgReportP;
import com.ralvoro.BaseFra;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.adapter.Adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 心电图
 */
@ContentView(R.layout.fra_ecg)
public class EcgFra extends BaseFra implements AdapterView.OnItemClickListener, DowloadEcgReportV {

    @ViewInject(android.R.id.list)
    ListView mListView;

    XAdapter<EcgBean> adapter;

    XBaseP<EcgBean> listP;

    XBaseP<ECG24Bean> listP1;

    XBaseP<EcgDetails> ecgdetialP;

    @ViewInject(android.R.id.empty)
    private View emptyView;

    @Override
    protected void init() {

        Adapters factory = Adapters.loadAdapter(act, R.xml.ecg);
        // Rows are bound entirely by the factory loaded from R.xml.ecg.
        adapter = new XAdapter<>(act, R.layout.item_ecg, factory);

        // Created in init, before the click listener is set, so onItemClick always has a
        // presenter.
        mdowecgP = new DowloadEcgReportP(this);

        mListView.setAdapter(adapter);
        (listP = new XBaseP<EcgBean>(this)).setClazz(EcgBean.class).setRes(R.array.C042, Configs.getUserNo()).setArray()
                .setCache().start();

        (listP1 = new XBaseP<ECG24Bean>(this)).setClazz(ECG24Bean.class).setActionId("C110")
                .put("memberId", Configs.getUserNo()).put("pageNum", 1).put("pageSize", 50).setArray().setCache().start();

        mListView.setOnItemClickListener(this);
    }

    /**
     * success casts any result not from listP or listP1 to this type and downloads its url.
     */
    public static class EcgDetails implements Serializable {
        public String fileId;
        public String url;
        public String takeTime;
        public String checkType;
        public String doctorId;
        public String doctorName;
        public String doctorReport;// 医生分析
        public String autoResult;// 自动判图结果
        public String doctorAdvice;// 医生建议
        public String times;// 总时长
        public String acquisitionTime;// 采集时间
    }

    /**
     * result2 holds C042 records and result1 C110 records; either can be null until its response
     * arrives, and flush handles both.
     */
    ArrayList<EcgBean> result2;
    ArrayList<ECG24Bean> result1;

    public void flush() {
        ArrayList<EcgBean> temps;
        if (result2 != null) {
            // A copy, so sorting and appending leave the stored C042 list unchanged.
            temps = new ArrayList<>(result2);
        } else {
            temps = new ArrayList<>();
        }
        if (result1 != null && !result1.isEmpty()) {
            for (ECG24Bean eb : result1) {
                EcgBean t = new EcgBean();
                // Leads "110" marks a converted 24-hour record; EcgDetailsAct shows such beans
                // without sending a request.
                t.setLeads("110");
                t.setTakeTime(eb.takeTime);
                t.setTimes(eb.takeLength);
                t.setAnalysisName("已分析");
                t.setReport(eb.result);
                temps.add(t);
            }
        }

        Collections.sort(temps, new Comparator<EcgBean>() {

            @Override
            public int compare(EcgBean lhs, EcgBean rhs) {
                // Compares takeTime strings in reverse, character by character, so later times
                // sort first only when all values share one fixed-width format; every takeTime
                // must be non-null.
                return rhs.getTakeTime().compareTo(lhs.getTakeTime());
            }
        });

        adapter.clear();
        adapter.addAll(temps);
        adapter.notifyDataSetChanged();
        // The empty view is set only when there are no rows.
        if (temps.isEmpty()) {
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void success(int id, Object result) {

        // Results are dispatched by presenter id; an empty or null C110 list does not trigger
        // flush, while every C042 result does.
        if (id == listP1.getId()) {
            result1 = (ArrayList<ECG24Bean>) result;
            if (result1 != null && !result1.isEmpty())
                flush();
        } else if (id == listP.getId()) {
            this.result2 = (ArrayList<EcgBean>) result;
            flush();
        } else {
            // Any other id is treated as a detail response carrying a download url.
            EcgDetails eds = (EcgDetails) result;
            if (eds == null || TextUtils.isEmpty(eds.url)) {
                XApp.showToast("暂无分析报告");
                return;
            }

            IconFileHelper chelper = new IconFileHelper.Builder(act).isAutoInstall(true).setCheckNetWork(false).build();
            Log.d("ECGD", "eds.url = >>>>>>>>>>>> " + eds.url);
            chelper.showUpdateUI(eds.url, "确定要下载该心电图吗?");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_flush, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_scan:
                // Refresh restarts only the C042 request; flush reuses the C110 list stored
                // earlier.
                listP.start();
                break;
            case android.R.id.home:
                act.finish();
                break;
        }
        return true;
    }

    @OnClick(R.id.action_right)
    public void onClick(View v) {
        // Below API 18 the measurement screen is not opened.
        if (Build.VERSION.SDK_INT < 18) {
            XApp.showToast("您的手机不支持测量功能");
            return;
        }
        startActivity(new Intent(act, EcgAct.class));
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // A message whose what equals the act_ecg layout id reloads the C042 list.
        if (msg.what == R.layout.act_ecg) {
            listP.start();
        }
    }

    DowloadEcgReportP mdowecgP;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The bean is looked up with the row id the ListView passes in.
        EcgBean bean = adapter.getItem((int) id);

        String ecgLead = bean.getLeads();
        // Leads 3, 12 and 24 download a report through the presenter; every other code, including
        // "110" and "26", opens the detail screen.
        if ("3".equals(ecgLead) || "12".equals(ecgLead) || "24".equals(ecgLead)) {
            mdowecgP.start(bean);
        } else {
            Intent intent = new Intent(act, EcgDetailsAct.class);
            intent.putExtra("value", bean);
            startActivity(intent);
        }
    }

    @Override
    public Activity getAct() {
        return act;
    }

}
