/*
 * Shows the doctor's message conversations as a list and opens a conversation screen when one is
 * tapped. init builds a request loader and a list adapter that uses this fragment as its
 * row-holder factory. The loader's result arrives in success, which sorts the items and refills
 * the adapter. A row tap reads the tapped item back out of that adapter.
 */
package com.evmelor.doctor.online;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorMsgSerializable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.CircleImageView;

import java.util.Collections;
import java.util.List;

@ContentView(R.layout.act_healthmsg)
public class HealthCareMsgFra extends BaseFra implements XAdapter.XFactory<DoctorMsgSerializable> {

    @ViewInject(android.R.id.list)
    ListView mListView;

    XAdapter<DoctorMsgSerializable> adapter;

    XBaseP<DoctorMsgSerializable> lp;

    @Override
    protected void init() {
        // The loader reports back through this fragment's success callback, so it must exist
        // before start is called below.
        lp = new XBaseP<DoctorMsgSerializable>(this);
        adapter = new XAdapter<DoctorMsgSerializable>(getActivity(), R.layout.item_doctor_msg, this);
        // The request carries the current doctor id, is parsed as an array of
        // DoctorMsgSerializable and may be served from cache.
        lp.setRes(R.array.A055, Configs.getDoctorId()).setClazz(DoctorMsgSerializable.class).setArray().setCache().start();

    }

    @Override
    public void success(int what, Object obj) {
        super.success(what, obj);
        List<DoctorMsgSerializable> list = (List<DoctorMsgSerializable>) obj;
        // Sorts in place by the item type's natural ordering, so DoctorMsgSerializable must be
        // Comparable.
        Collections.sort(list);
        // Clearing first makes each delivery replace the rows rather than append to them.
        adapter.clear();
        adapter.addAll(list);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(android.R.id.list)
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly, and the adapter holds the same sorted list shown
        // on screen.
        DoctorMsgSerializable d = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), DoctorInteractiveAct.class);
        // The receiving screen gets the patient id under the key "T", along with the doctor's name
        // and id.
        intent.putExtra("T", d.patientId);
        intent.putExtra("docName", d.doctorName);
        intent.putExtra("doctorId", d.doctorId);
        startActivity(intent);

    }

    @Override
    public XAdapter.XHolder<DoctorMsgSerializable> getTag(View v) {
        return new XAdapter.XHolder<DoctorMsgSerializable>() {
            @ViewInject(R.id.imgHeader)
            CircleImageView photo;
            @ViewInject(R.id.txtName)
            TextView txtName;
            @ViewInject(R.id.txtMsg)
            TextView txtMsg;
            @ViewInject(R.id.txtTime)
            TextView txtTime;

            @Override
            public void init(DoctorMsgSerializable t, int position) {
                if (t != null) {
                    // The doctor_pic drawable is the fallback image for the header photo.
                    ImageLoader.load(photo, t.headPhoto, R.drawable.doctor_pic);
                    txtName.setText(t.doctorName);
                    String time = t.lastTime;
                    txtTime.setText(time);
                    txtMsg.setText(t.lastContent);
                }
            }
        };
    }

}
