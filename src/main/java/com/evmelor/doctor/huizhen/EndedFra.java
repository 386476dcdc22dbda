/*
 * Lists consultation meetings for the current doctor and opens one in ConsultaAct when tapped.
 * init starts an XBaseP request with the doctor id and fixed arguments, expecting an array of
 * MeetingBean. The adapter is attached right after, and the result is delivered to success. Each
 * tap passes the MeetingBean and its remote task id as the "mb" and "taskId" extras that
 * ConsultaAct.init reads.
 */
package com.evmelor.doctor.huizhen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.MeetingBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseFra;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.XImageView;

import java.util.List;

@ContentView(R.layout.act_healthmsg)
public class EndedFra extends BaseFra implements XAdapter.XFactory<MeetingBean> {
    @ViewInject(android.R.id.empty)
    View emptyView;
    @ViewInject(android.R.id.list)
    ListView mListView;
    XBaseP<MeetingBean> meetingPresenter;
    XAdapter<MeetingBean> adapter;

    @Override
    protected void init() {
        meetingPresenter = new XBaseP<>(this);
        // The doctor id comes from Configs at call time; the three string arguments are passed
        // unchanged with the request resource.
        meetingPresenter.setRes(R.array.A132, Configs.getDoctorId(), "1", "0", "100").setClazz(MeetingBean.class).setArray().start();
        adapter = new XAdapter<>(getActivity(), R.layout.item_consulta, this);
        mListView.setAdapter(adapter);

    }

    @Override
    public void success(int what, Object result) {
        super.success(what, result);
        List<MeetingBean> list = (List<MeetingBean>) result;
        // A non-empty result replaces all rows. A null or empty one leaves existing rows in place
        // and only attaches the empty view, which the ListView shows when it has no items.
        if (list != null && list.size() > 0) {
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            if (null != emptyView) {
                mListView.setEmptyView(emptyView);
            }
        }
    }

    @OnItemClick(android.R.id.list)
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        MeetingBean m = (MeetingBean) parent.getAdapter().getItem(position);
        Intent in = new Intent(getActivity(), ConsultaAct.class);
        // Both extras are required by ConsultaAct: "mb" drives its conference-state checks and
        // "taskId" its record request.
        in.putExtra("mb", m);
        in.putExtra("taskId", m.remoteTaskId);
        startActivity(in);
    }

    @Override
    public XAdapter.XHolder<MeetingBean> getTag(View view) {
        return new XAdapter.XHolder<MeetingBean>() {
            @ViewInject(R.id.level)
            XImageView imageView;
            @ViewInject(R.id.meeting)
            TextView meeting;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.type)
            TextView type;


            @Override
            public void init(MeetingBean t, int position) {
                // A null item binds nothing, so the row keeps whatever the reused views last
                // showed.
                if (null != t) {
                    // Every row uses the same telemedicine icon; the title shows the subject, then
                    // the start time, account name and conference state.
                    imageView.setImageResource(R.drawable.icon_telemedicine);
                    meeting.setText(t.subject);
                    time.setText(t.startTime);
                    name.setText(t.accountName);
                    type.setText(t.conferenceState);
                }

            }
        };
    }
}
