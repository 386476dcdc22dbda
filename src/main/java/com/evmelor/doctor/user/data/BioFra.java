/*
 * Shows a summary of five result groups, each with counts of low, normal and high readings and a
 * ring drawn from those counts. Slots 0 to 3 come from four C045 requests sent with types 1 to 4,
 * and slot 4 comes from the A141 request. success finds the slot from the id of the request that
 * answered, tallies the levels and updates that slot's texts and ring. Refresh messages and the
 * menu restart the requests, and tapping a group opens its list screen.
 */
package com.evmelor.doctor.user.data;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.BioBean;
import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.RingView;
import com.ralvoro.BaseFra;

import java.util.ArrayList;

@ContentView(R.layout.fra_bio)
public class BioFra extends BaseFra {
    XBaseP<Qlabs> qlabs;

    @ViewInject({R.id.normal_count0, R.id.normal_count1, R.id.normal_count2, R.id.normal_count3, R.id.normal_count4})
    TextView[] normal = new TextView[5];

    @ViewInject({R.id.high_count0, R.id.high_count1, R.id.high_count2, R.id.high_count3, R.id.high_count4})
    TextView[] high = new TextView[5];
    @ViewInject({R.id.low_count0, R.id.low_count1, R.id.low_count2, R.id.low_count3, R.id.low_count4})
    TextView[] low = new TextView[5];

    @ViewInject({R.id.r0, R.id.r1, R.id.r2, R.id.r3, R.id.r4})
    RingView[] ringViews = new RingView[5];
    /**
     * One request per type: index i is sent with type i + 1, and its results fill the views at the
     * same index.
     */
    XBaseP<BioBean>[] biop = new XBaseP[4];
    int[] size = new int[4];
    int[] ids = {R.id.bio0, R.id.bio1, R.id.bio2, R.id.bio3};

    @Override
    protected void init() {
        // Each answer is handled on its own through its request id, so the requests may complete
        // in any order.
        for (int i = biop.length - 1; i >= 0; i--) {
            biop[i] = new XBaseP<BioBean>(this).setActionId("C045").put("userNo", Configs.getUserNo()).put("type", i + 1).setArray().setCache().setClazz(BioBean.class);
            biop[i].start();
        }
        qlabs = new XBaseP<Qlabs>(this).setActionId("A141").put("userNo", Configs.getUserNo()).setArray().setCache().setClazz(Qlabs.class);
        qlabs.start();
    }

    @Override
    public void success(int id, Object response) {
        super.success(id, response);
        int index = 0;
        int n, h, l;
        n = h = l = 0;
        boolean empty;
        // The A141 answer always goes to slot 4, the fifth ring and set of counters.
        if (id == qlabs.getId()) {
            index = 4;
            ArrayList<Qlabs> blbs = (ArrayList<Qlabs>) response;
            empty = blbs.isEmpty();
            for (int i = blbs.size() - 1; i >= 0; i--) {
                Qlabs b = blbs.get(i);
                int level = b.level();
                // Level 1 counts as low, 3 as high and anything else as normal; levels 1, 2, 3, 3
                // give l = 1, n = 1, h = 2.
                switch (level) {
                    case 1:
                        l++;
                        break;
                    case 3:
                        h++;
                        break;
                    default:
                        n++;
                        break;
                }
            }
        } else {
            ArrayList<BioBean> blbs = (ArrayList<BioBean>) response;
            empty = blbs.isEmpty();
            if (biop[0].getId() == id)
                index = 0;
            else if (biop[1].getId() == id)
                index = 1;
            else if (biop[2].getId() == id)
                index = 2;
            else if (biop[3].getId() == id)
                index = 3;
            size[index] = blbs.size();

            for (int i = blbs.size() - 1; i >= 0; i--) {
                BioBean b = blbs.get(i);
                // allLevel receives the slot index 0 to 3, so the same BioBean type serves all
                // four groups.
                int level = b.allLevel(index);
                switch (level) {
                    case 1:
                        l++;
                        break;
                    case 3:
                        h++;
                        break;
                    default:
                        n++;
                        break;
                }
            }
        }
        normal[index].setText(n + "次");
        low[index].setText(l + "次");
        high[index].setText(h + "次");
        // An empty list draws a single grey slice from the values 0, 1, 0, so the ring shows a
        // full grey circle instead of nothing.
        if (empty) {
            ringViews[index].setxValues(new int[]{0, 1, 0}).setColors(new String[]{"#ff8989", "#eeeeee", "#64bfeb"}).invalidate();
        } else {
            // Slices go high, normal, low; with h = 2, n = 1, l = 1 the ring gets the values 2, 1,
            // 1 in red, green and blue.
            ringViews[index].setxValues(new int[]{h, n, l}).setColors(new String[]{"#ff8989", "#6ed5aa", "#64bfeb"}).invalidate();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_flush, menu);//加载menu文件
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//菜单监听方法
        switch (item.getItemId()) {
            case android.R.id.home:
                act.finish();
                break;
            case R.id.action_scan:
                // The scan item restarts only the four C045 requests; slot 4 is not fetched again
                // here.
                for (int i = biop.length - 1; i >= 0; i--) {
                    biop[i].start();
                }
                break;
        }
        return true;
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Either message code restarts all five requests.
        if (msg.what == R.layout.act_bio_list) {
            for (int i = biop.length - 1; i >= 0; i--) {
                biop[i].start();
            }
            qlabs.start();
        } else if (msg.what == R.id.flush_qlabe) {
            for (int i = biop.length - 1; i >= 0; i--) {
                biop[i].start();
            }
            qlabs.start();
        }
    }

    @OnClick({R.id.bio0, R.id.bio1, R.id.bio2, R.id.bio3, R.id.bio4})
    public void onClick(View v) {
        // bio1 to bio3 open the shared list screen and pass the tapped view id as "tag", which
        // BioListAct maps back to its type.
        if(v.getId()==R.id.bio0){
            startActivity(new Intent(act,Bio0ListAct.class));
        }else if(v.getId()==R.id.bio4){
            startActivity(new Intent(act,Bio4ListAct.class));
        }else {
            Intent intent = new Intent(act, BioListAct.class);
            intent.putExtra("tag", v.getId());
            startActivity(intent);
        }

    }

}
