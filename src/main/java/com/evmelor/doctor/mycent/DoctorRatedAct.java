/*
 * Shows the doctor ranking: a header with the current doctor's score and place, and a list of
 * ranked doctors. init attaches an empty adapter and then starts an XBaseP request. That request
 * is built from the R.array.A071 resource and the doctor id, and its result is parsed into Info.
 * success fills the header and replaces the rows. The refresh menu item restarts the same request,
 * and binding the current doctor's row also updates the header.
 */
package com.evmelor.doctor.mycent;

import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.DoctorRank;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

/** 医生等级--排名 */
@ContentView(R.layout.act_doctorrate)
public class DoctorRatedAct extends BaseAct implements XAdapter.XFactory<DoctorRank> {

    @ViewInject(R.id.my_sorc) TextView my_sorc;
    @ViewInject(R.id.paiming) TextView paiming;
    @ViewInject(android.R.id.list) ListView list;
    /**
     * Reused for the first load and for every refresh.
     */
    XBaseP<Info> listP;
    XAdapter<DoctorRank> adapter=null;

    @Override protected void init() {
        setTitle("我的排名");
        adapter = new XAdapter<DoctorRank>(this,R.layout.item_doc_ranking,this);
        // Attached while empty, so success only has to swap the data.
        list.setAdapter(adapter);

        listP = new XBaseP<>(this);
        listP.setRes(R.array.A071, Configs.getDoctorId());
        listP.setClazz(Info.class);
        listP.setCache();
        listP.start();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flush,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.action_scan:
                listP.start();
                return true;
        }
        // Any other item is also reported as handled, so the superclass never receives it.
        return true;
    }

    @Override public XAdapter.XHolder<DoctorRank> getTag(View findViewById) {
        return new XAdapter.XHolder<DoctorRank>() {
            @ViewInject(R.id.my_icon) ImageView myicon;
            @ViewInject(R.id.name) TextView name;
            @ViewInject(R.id.rank) TextView rank;
            @ViewInject(R.id.photo) CircleImageView photo;
            @ViewInject(R.id.top_ranking) TextView top_ranking;
            public void init(DoctorRank item,int position) {
                String doctorId = Configs.getDoctorId();
                name.setText(item.doctorName);
                rank.setText(item.score);
                // The badge is reset first so that only the branch below decides whether it shows
                // a medal drawable or a number.
                top_ranking.setBackgroundColor(Color.WHITE);
                top_ranking.setText(null);
                if(position==0){
                    top_ranking.setBackgroundResource(R.drawable.icon_ranking_01);
                }else if(position==1){
                    top_ranking.setBackgroundResource(R.drawable.icon_ranking_02);
                }else if(position==2){
                    top_ranking.setBackgroundResource(R.drawable.icon_ranking_03);
                }else{
                    // Positions are 0-based, so the fourth row (position 3) shows "4".
                    top_ranking.setText((position+1)+"");
                }
                if(item.doctorId.equals(doctorId)){
                    myicon.setVisibility(View.VISIBLE);
                    // The header is rewritten whenever the current doctor's row is bound, using
                    // the 1-based place; position 6, for example, gives 第7名.
                    my_sorc.setText(item.score);
                    paiming.setText("第"+(position+1)+"名");
                }else{
                    myicon.setVisibility(View.INVISIBLE);
                }
                ImageLoader.load(photo,item.headPhoto, R.drawable.doctor_pic);
            }
        };
    }
    @Override public void success(int requestId, Object result) {
        // Casts without a check, expecting the Info parsed by listP.
        Info info = (Info) result;
        my_sorc.setText(info.score);
        paiming.setText("第"+info.ranking+"名");
        ArrayList<DoctorRank> list=info.list;
        // Clearing before adding makes a refresh replace the rows instead of appending to them.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
