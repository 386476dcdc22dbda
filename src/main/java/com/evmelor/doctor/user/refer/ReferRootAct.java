/*
 * Runs a two-tab referral review list. Each tab pairs a RadioButton with a ListView and an
 * XAdapter, and init starts both lists' A152 requests, with type "1" and "2". Each success appends
 * the items to the matching adapter. Tab 0 items have their result cleared, so their rows and
 * ReferAct treat them as undecided. Both lists share one empty-state label, which is updated when
 * data arrives and whenever the selected tab changes. Tab 1 rows open ReferAct with the tapped
 * Refer under "TAG", through either the row click or the row's next view.
 */
package com.evmelor.doctor.user.refer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Configs;
import com.bean.Refer;
import com.bean.ReferInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_refer_root)
public class ReferRootAct extends BaseAct implements CompoundButton.OnCheckedChangeListener, XAdapter.XFactory<Refer>, AdapterView.OnItemClickListener {


    XAdapter<Refer> xAdapter0;

    XAdapter<Refer> xAdapter1;


    @ViewInject(R.id.list0)
    ListView list0;
    @ViewInject(R.id.list1)
    ListView list1;
    @ViewInject(R.id.empty)
    TextView empty;

    @ViewInject(R.id.rb0)
    RadioButton rb0;

    @ViewInject(R.id.rb1)
    RadioButton rb1;

    XBaseP<ReferInfo> xp0, xp1;

    @ViewInject(R.id.view0)
    View view0;

    @ViewInject(R.id.view1)
    View view1;

    @Override
    protected void init() {
        setTitle("转诊审核");

        // Both buttons share this listener, and onCheckedChanged keeps only one checked by
        // unchecking the other.
        rb0.setOnCheckedChangeListener(this);
        rb1.setOnCheckedChangeListener(this);
        xp0 = new XBaseP<ReferInfo>(this).setClazz(ReferInfo.class)
                .setActionId("A152")
                .put("orgId", Configs.getHospitalId())
                .put("type", "1");

        xp1 = new XBaseP<ReferInfo>(this).setClazz(ReferInfo.class)
                .setActionId("A152")
                .put("orgId", Configs.getHospitalId())
                .put("type", "2");

        xAdapter0 = new XAdapter<>(this, R.layout.item_refer, this);

        xAdapter1 = new XAdapter<>(this, R.layout.item_refer, this);
        list0.setAdapter(xAdapter0);
        list1.setAdapter(xAdapter1);
        // Only list1 gets an item click listener; list0 rows have no row click handler here.
        list1.setOnItemClickListener(this);
        xp0.start();
        xp1.start();
    }

    @Override
    public void success(int id, Object obj) {
        super.success(id, obj);
        if (xp0.getId() == id) {

            // referralItem must be non-null, or the loop below throws.
            List<Refer> emrs = ((ReferInfo) obj).referralItem;

            for (Refer emr : emrs) {
                // Clearing result makes getTag's holder draw the pending state (shenhe shown, next
                // hidden) for every tab 0 row.
                emr.result = null;
            }

            xAdapter0.addAll(emrs);
            xAdapter0.notifyDataSetChanged();
            // The shared empty label is shown only if this list is the visible tab. Otherwise
            // onCheckedChanged sets it when that tab is selected.
            if (xAdapter0.isEmpty()){
                if (list0.getVisibility()==View.VISIBLE) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }else if (xp1.getId() == id){
            ArrayList<Refer> emrs=((ReferInfo) obj).referralItem;
            xAdapter1.addAll(emrs);
            xAdapter1.notifyDataSetChanged();


            if (xAdapter1.isEmpty()){
                if (list1.getVisibility()==View.VISIBLE) {
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls with isChecked false are ignored, including the re-entry caused by
        // setChecked(false) on the other button, so only the newly checked tab sets visibility and
        // colors.
        if (isChecked) {
            if (buttonView.getId() == R.id.rb0) {
                rb1.setChecked(false);
                list0.setVisibility(View.VISIBLE);
                if (xAdapter0.isEmpty()){
                    empty.setVisibility(View.VISIBLE);
                }else {
                    empty.setVisibility(View.GONE);
                }
                list1.setVisibility(View.GONE);
                // view0 and view1 mark the selected tab: the selected one gets text_color_main and
                // the other white.
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view0.setBackgroundColor(getResources().getColor(R.color.text_color_main));
            } else {
                rb0.setChecked(false);
                list0.setVisibility(View.GONE);
                list1.setVisibility(View.VISIBLE);
                if (xAdapter1.isEmpty()){
                    empty.setVisibility(View.VISIBLE);
                }else {
                    empty.setVisibility(View.GONE);
                }
                view0.setBackgroundColor(getResources().getColor(R.color.white));
                view1.setBackgroundColor(getResources().getColor(R.color.text_color_main));
            }
        }
    }

    /**
     * A fresh holder is created for each row view v. Its ViewInject fields name the item_refer
     * views it uses, and init rebinds them to the Refer at a given position.
     */
    @Override
    public XAdapter.XHolder getTag(View v) {
        return new XAdapter.XHolder<Refer>() {
            @ViewInject(R.id.liyou)
            TextView liyou;

            @ViewInject(R.id.name)
            TextView name;

            @ViewInject(R.id.fangshi)
            TextView fangshi;

            @ViewInject(R.id.time)
            TextView time;


            @ViewInject(R.id.shenhe)
            TextView shenhe;

            @ViewInject(R.id.result0)
            TextView result0;

            @ViewInject(R.id.result1)
            TextView result1;


            @ViewInject(R.id.next)
            View next;

            // Opens ReferAct with o, the Refer last bound by init. next is visible only when
            // o.result is non-null.
            @OnClick(R.id.next)
            public void onClick(View v) {
                Intent intent = new Intent(ReferRootAct.this, ReferAct.class);
                intent.putExtra("TAG", o);
                ReferRootAct.this.startActivity(intent);
            }

            Refer o;

            @Override
            public void init(Refer o, int position) {
                this.o = o;
                name.setText("患者：" + o.name);
                time.setText("申请时间：" + o.applyTime);
                liyou.setText("理由：" + o.referralReason);
                fangshi.setText("转诊方式：" + o.referralWay);

                // Row states: a null result shows shenhe only; "13" shows result1 with next; any
                // other non-null value, such as "12", shows result0 with next.
                if (o.result == null) {
                    next.setVisibility(View.GONE);
                    shenhe.setVisibility(View.VISIBLE);
                    result0.setVisibility(View.GONE);
                    result1.setVisibility(View.GONE);
                } else {
                    next.setVisibility(View.VISIBLE);
                    shenhe.setVisibility(View.GONE);
                    if (o.result.equals("13")) {
                        result0.setVisibility(View.GONE);
                        result1.setVisibility(View.VISIBLE);
                    } else {
                        result1.setVisibility(View.GONE);
                        result0.setVisibility(View.VISIBLE);

                    }
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes xAdapter1, since only list1 has this listener.
        Refer refer=xAdapter1.getItem(position);
        Intent intent=new Intent(this,ReferAct.class);
        intent.putExtra("TAG",refer);
        startActivity(intent);
    }

}
