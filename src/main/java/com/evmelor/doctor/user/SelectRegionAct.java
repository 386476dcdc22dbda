/*
 * Lets the user pick a region by drilling down a hierarchy, starting from the hospital's own
 * region. Each tapped row requests its child regions by longCode. A non-empty reply replaces the
 * list with those children; an empty reply means the tapped region has no children. In that case
 * it is returned as the "tag" extra with RESULT_OK and the screen closes.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.AreaBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.ArrayList;

@ContentView(R.layout.act_select_region)
public class SelectRegionAct extends BaseAct implements AdapterView.OnItemClickListener, XAdapter.XFactory<AreaBean> {
    @ViewInject(android.R.id.list)
    ListView listView;
    /**
     * selectedArea always holds the last tapped row. The empty-result branch of success relies on
     * it to know which region to return.
     */
    XAdapter<AreaBean> adapter;
    XBaseP<AreaBean> xBaseP;
    AreaBean selectedArea;

    @Override
    protected void init() {
        xBaseP = new XBaseP<AreaBean>(this)
                .setActionId("C124")
                .setShow()
                .setClazz(AreaBean.class)
                .setArray();
        // The list starts with a single entry built from the hospital's region code and name, so
        // the first tap drills into that region.
        selectedArea = new AreaBean();
        selectedArea.setLongCode(Configs.getHospitalInfo().hospitalRegion);
        selectedArea.setRegionName(Configs.getHospitalInfo().hospitalRegionName);
        adapter = new XAdapter<AreaBean>(this, R.layout.item_textview_default, this);
        adapter.add(selectedArea);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedArea = adapter.getItem(position);
        // Each tap reuses the same request object with a fresh longCode value.
        xBaseP.put("longCode", selectedArea.getLongCode()).start();
    }

    @Override
    public void success(int what, Object data) {
        super.success(what, data);
        ArrayList<AreaBean> list = (ArrayList<AreaBean>) data;
        if (list.isEmpty()) {
            Intent i = new Intent();
            i.putExtra("tag", selectedArea);
            setResult(RESULT_OK, i);
            finish();
        } else {
            adapter.clear();
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public XAdapter.XHolder<AreaBean> getTag(View view) {

        // Builds a row holder for each list view. The row shows only the region name in text1.
        return new XAdapter.XHolder<AreaBean>() {
            @ViewInject(android.R.id.text1)
            TextView text;

            @Override
            public void init(AreaBean t, int position) {
                text.setText(t.getRegionName());
            }
        };
    }

}
