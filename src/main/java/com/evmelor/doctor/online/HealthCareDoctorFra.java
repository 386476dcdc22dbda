/*
 * Lists doctors the patient can contact, with a search box that filters by name. init starts the
 * DoctorP request and shows the list stored in Configs at once. handle later replaces the rows
 * when a message arrives carrying the all_doctor id or the item_doctor layout id: the first reads
 * Configs, the second reads AllDoctorRun. Tapping a row opens DoctorInteractiveAct for that
 * doctor, with the patientId argument passed in by HealthCareAct.
 */
package com.evmelor.doctor.online;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.HealthCareDoctorSerializable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.info.DoctorP;
import com.calnetia.AllDoctorRun;
import com.view.SearchView;
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

@ContentView(R.layout.act_list_view)
public class HealthCareDoctorFra extends BaseFra implements XAdapter.XFactory<HealthCareDoctorSerializable>, XAdapter.XFilter<HealthCareDoctorSerializable>, AdapterView.OnItemClickListener {

    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    @ViewInject(android.R.id.empty)
    View emptyView;
    @ViewInject(android.R.id.list)
    ListView mListView;
    /**
     * Rows are built by getTag and filtered by contains, both implemented by this fragment.
     */
    XAdapter<HealthCareDoctorSerializable> adapter;
    DoctorP mDoctorP;

    @Override
    protected void init() {
        mDoctorP = new DoctorP(this);
        adapter = new XAdapter<>(getActivity(), R.layout.item_doctor, this);
        mListView.setAdapter(adapter);
        mDoctorP.start();
        // The filter is set before any typing, so search text always goes through contains.
        adapter.setXFilter(this);
        mListView.setOnItemClickListener(this);
        // Typing and an explicit search both run the same filter on the current text.
        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                adapter.getFilter().filter(text);
            }

            @Override
            public void onSearchFilter(View v, CharSequence text) {
                adapter.getFilter().filter(text);
            }
        });

        //显示数据
        ArrayList<HealthCareDoctorSerializable> list = Configs.getDoctor();
        // A null list leaves the rows and the empty view untouched until handle delivers data.
        if (list != null) {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Message codes reuse resource ids; each branch clears the rows before adding, so no
        // doctor is listed twice.
        if (R.id.all_doctor == msg.what) {
            //显示数据
            ArrayList<HealthCareDoctorSerializable> list = Configs.getDoctor();
            if (list != null) {
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                mListView.setEmptyView(emptyView);
            }
        } else if (R.layout.item_doctor == msg.what) {
            //显示数据
            ArrayList<HealthCareDoctorSerializable> list = AllDoctorRun.create().getUser();
            if (list != null) {
                adapter.clear();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
                mListView.setEmptyView(emptyView);
            }
        }

    }

    @Override
    public void success(int id, Object analy) {
        super.success(id, analy);
    }

    @Override
    public XAdapter.XHolder<HealthCareDoctorSerializable> getTag(View baseView) {
        return new XAdapter.XHolder<HealthCareDoctorSerializable>() {
            @ViewInject(R.id.imgheadlogo)
            CircleImageView imageView;
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.tvState)
            TextView tvState;

            @Override
            public void init(HealthCareDoctorSerializable dto, int i) {
                // A null entry leaves the recycled row showing what it held before.
                if (dto != null) {
                    ImageLoader.load(imageView, dto.headPhoto, R.drawable.doctor_pic);
                    tvName.setText(dto.doctorName);
                    tvState.setText(dto.mobileNo);
                }

            }
        };
    }

    @Override
    public boolean contains(HealthCareDoctorSerializable user, CharSequence keyword) {
        return checkStr(user.doctorName, keyword);
    }

    public boolean checkStr(String m1, CharSequence keyword) {
        System.out.println("str checkStr" + m1 + " - " + keyword);
        // An empty keyword matches every doctor; otherwise the name must contain the keyword,
        // case-sensitive, e.g. "ABC" matches "B" but not "b", and a missing name never matches.
        if (TextUtils.isEmpty(keyword)) {
            return true;
        } else {
            if (!TextUtils.isEmpty(m1)) {
                return m1.contains(keyword);
            } else {
                return false;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read through the ListView's own adapter, so the position refers to the list
        // as displayed.
        HealthCareDoctorSerializable info = (HealthCareDoctorSerializable) parent.getAdapter().getItem(position);
        {
            //医生
            Intent intent = new Intent(getActivity(), DoctorInteractiveAct.class);
            Bundle bundle=getArguments();
            // The keys "T", "doctorId" and "docName" are the ones DoctorInteractiveAct.init reads;
            // "T" is added only when arguments exist.
            if(bundle!=null) intent.putExtra("T",bundle.getString("patientId"));
            intent.putExtra("doctorId", info.doctorId);
            intent.putExtra("docName", info.doctorName);
            startActivity(intent);
        }
        // Clearing the search box and the filter brings back the full list for when the user
        // returns.
        evInput.setText(null);
        adapter.getFilter().filter(null);
    }

}
