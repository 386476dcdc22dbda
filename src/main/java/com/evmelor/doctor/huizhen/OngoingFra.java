/*
 * Lists the current doctor's remote consultation meetings and opens one when tapped. init builds
 * an XBaseP presenter for request A132 with the doctor id and the arguments "0", "0", "100",
 * starts it, then binds an XAdapter that uses this fragment as its row factory. Results arrive in
 * success, which replaces the adapter rows; getTag builds the per-row holder that fills each item
 * view. A flush_user message sent to handle repeats the same request with setCache added.
 */
package com.evmelor.doctor.huizhen;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.MeetingBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseFra;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.XImageView;

import java.util.List;

@ContentView(R.layout.act_healthmsg)
public class OngoingFra extends BaseFra implements XAdapter.XFactory<MeetingBean>,AdapterView.OnItemClickListener {
    @ViewInject(android.R.id.list)
    ListView mListView;
    @ViewInject(android.R.id.empty)
    View emptyView;
    /**
     * Holds MeetingBean rows; success clears and refills it in place, so the ListView keeps this
     * one instance.
     */
    XAdapter<MeetingBean> adapter;
    XBaseP<MeetingBean> presenter;
    @Override
    protected void init() {
        // The same request arguments are repeated in handle, so a change here must be made there
        // too.
        presenter = new XBaseP<MeetingBean>(this);
        presenter.setRes(R.array.A132, Configs.getDoctorId(),"0","0","100").setClazz(MeetingBean.class)
                .setArray().start();
        // Raw XAdapter type; this fragment is passed as the XFactory, so getTag supplies the
        // holder for each row view.
        adapter = new XAdapter(getActivity(),R.layout.item_consulta,this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void success(int what, Object data) {
        super.success(what, data);
        // Unchecked cast: anything other than a List delivered here throws ClassCastException,
        // while null falls through to the empty branch.
        List<MeetingBean> beans = (List<MeetingBean>) data;
        // Only a non-empty result replaces the rows. A null or empty result clears the current rows
        // and attaches the empty view, which the ListView shows only while the adapter has no
        // items.
        if (beans!=null&&beans.size()>0){
            adapter.clear();
            adapter.addAll(beans);
            adapter.notifyDataSetChanged();
        }else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            if (emptyView!=null){
                mListView.setEmptyView(emptyView);
            }

        }

    }
    @Override
    public XAdapter.XHolder<MeetingBean> getTag(View view) {
        // The holder's fields are matched to item_consulta views by the ViewInject ids, and init
        // fills them from one bean.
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
            public void init(MeetingBean bean,int position) {
                // A null bean leaves the row's views as they already are.
                if (bean!=null){
                    imageView.setImageResource(R.drawable.icon_telemedicine);
                    meeting.setText(bean.subject);
                    time.setText(bean.startTime);
                    name.setText(bean.accountName);
                    // Only an exact match with this literal state turns the label green; any other
                    // value, null included, turns it gray, since equals is called on the literal.
                    if ("进行中".equals(bean.conferenceState)){
                        type.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        type.setTextColor(getResources().getColor(R.color.c_font_gray));
                    }

                    type.setText(bean.conferenceState);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back from the adapter, so it is the bean shown at the tapped position.
        MeetingBean mb = (MeetingBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(),ConsultaAct.class);
        // The whole bean goes under key "mb" and its remoteTaskId separately under "taskId".
        intent.putExtra("mb",mb);
        intent.putExtra("taskId",mb.remoteTaskId);
        startActivity(intent);
    }
    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Any other message id only reaches the base handler.
        if (R.id.flush_user==msg.what){
            presenter.setRes(R.array.A132, Configs.getDoctorId(),"0","0","100").setClazz(MeetingBean.class)
                    .setArray().setCache().start();
        }
    };
}
