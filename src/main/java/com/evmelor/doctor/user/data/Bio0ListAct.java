/*
 * Lists glucose readings as one row per day going back 7, 30 or 90 days, with a summary ring and
 * counts of normal, high and low readings. week selects the span; init(int) rebuilds empty day
 * rows, start() requests readings for that span, and success() merges the returned list into those
 * rows and refreshes the counts. Tapping a filled cell offers to delete that reading, and a
 * successful delete calls start() again so the rows reload.
 */
package com.evmelor.doctor.user.data;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.WriteBio0Act;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.view.RingView;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@ContentView(R.layout.act_bio0_list)
public class Bio0ListAct extends BaseAct implements XAdapter.XFactory<Bio0Data> {

    @ViewInject(android.R.id.list)
    ListView listView;
    @ViewInject({R.id.normal_count0, R.id.high_count0, R.id.low_count0})
    TextView[] countViews = new TextView[3];
    @ViewInject(R.id.r0)
    RingView ringView;
    @ViewInject(R.id.next_flush)
    TextView next_flush;
    XAdapter<Bio0Data> adapter;
    /**
     * Span code: 0 means 7 days, 1 means 30, 2 means 90; init(int) and success() each repeat this
     * mapping and must stay in step.
     */
    int week = 0;

    @OnClick({R.id.a_month, R.id.a_week, R.id.t_month})
    public void upDown(View view) {
        // Changing the span sets week and next_flush visibility, then starts a new request; the
        // rows are rebuilt only when success() receives the response.
        System.out.println("week = " + week);
        switch (view.getId()) {
            case R.id.a_week:
                week = 0;
                next_flush.setVisibility(View.INVISIBLE);
                break;
            case R.id.a_month:
                week = 1;
                next_flush.setVisibility(View.VISIBLE);
                break;
            case R.id.t_month:
                week = 2;
                next_flush.setVisibility(View.VISIBLE);
                break;
        }
        start();
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // A message whose what equals the act_bio_list layout id reloads the readings.
        if (msg.what == R.layout.act_bio_list) {
            start();
        }
    }

    @OnClick({R.id.clm, R.id.toolbar_right, R.id.bio0})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_right:
                this.startActivity(new Intent(this, WriteBio0Act.class));
                break;
            case R.id.clm:
                if (Build.VERSION.SDK_INT < 18) { // 系统版本低于API 18时不支持测量
                    XApp.showToast("您的手机不支持测量功能");
                    return;
                }
                Intent intent = new Intent(this, BloodSugarAct.class);
                // Opens the measuring screen with the first entry of BloodSugarAct.t1 as its
                // title.
                intent.putExtra("title", BloodSugarAct.t1[0]);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void init() {
        setTitle("血糖");
        // This activity is the XFactory, so each row holder comes from getTag().
        adapter = new XAdapter<Bio0Data>(this, R.layout.item_bio0, this);
        // Empty day rows are built before the first response, so the list shows the days at once.
        init(week);
        listView.setAdapter(adapter);
        start();

        // When scrolling stops, next_flush is hidden if the last row is visible and shown
        // otherwise.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        next_flush.setVisibility(View.INVISIBLE);
                    } else
                        next_flush.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    XBaseP<BioBean> baseP;

    public void start() {
        // The previous request is handed to reMove before being replaced, so baseP refers to the
        // latest request.
        if (baseP != null) reMove(baseP);
        // Action C045 with the user number, type 1 and the current week code; success() treats the
        // result as an ArrayList of BioBean.
        baseP = new XBaseP<BioBean>(this).setActionId("C045")//
                .put("userNo", Configs.getUserNo())//
                .put("type", 1).setArrayNoBs()//
                .put("week", week).setCache().setClazz(BioBean.class);
        baseP.start();
    }

    public void init(int week) {
        // Row index equals days before today: row 0 is today, row 1 yesterday, up to week_all - 1.
        adapter.clear();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);// 时间清零到当天零点
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int week_all = 7;
        switch (week) {
            case 0:
                week_all = 7;
                break;
            case 1:
                 next_flush.setVisibility(View.VISIBLE);
                week_all = 30;
                break;
            case 2:
                next_flush.setVisibility(View.VISIBLE);
                week_all = 90;
                break;
        }


        // Runs week_all times, for example 7 rows for week 0; showTime drops the leading "yyyy-"
        // and keeps "MM-dd".
        for (int i = week_all; --i >= 0; ) {
            final Bio0Data data = new Bio0Data();
            data.date = FormatUtils.formatDate("yyyy-MM-dd", c.getTime());
            data.showTime = data.date.substring(5);
            c.add(Calendar.DAY_OF_YEAR, -1);// 前一天
            adapter.add(data);
        }
    }

    private XBaseP<Object> deleteP;// 删除的提交

    @Override
    public void success(int actionId, Object obj) {
        // The delete reply is recognised by its action id and only triggers a reload.
        if (deleteP != null && deleteP.getId() == actionId) {
            start();
            return;
        }

        ArrayList<BioBean> list = (ArrayList<BioBean>) obj;
        // Sorted by BioBean's ordering; the walk below only places readings when that ordering
        // runs through days in the same order as the rows, newest day first.
        Collections.sort(list);
        // 初始化
        init(week);

        int page = 0;
        int week_all = 7;
        switch (week) {
            case 0:
                week_all = 7;
                break;
            case 1:
                week_all = 30;
                break;
            case 2:
                week_all = 90;
                break;
        }
        final int size = list.size();
        int i = 0;
        // Two-pointer walk: a reading whose take time starts with the current row's date goes into
        // that row and the next reading is checked, otherwise the walk moves to the next older
        // row. For rows "…-10" and "…-09" with readings on the 10th then the 9th, the first lands
        // in row 0, the second misses row 0, page becomes 1 and it matches there. Readings left
        // after the last row are not placed.
        while (i < size && page < week_all) {
            BioBean bio = list.get(i);
            Bio0Data data = adapter.getItem(page);
            if (bio.getTakeTime().startsWith(data.date)) {
                // add() may reject the reading, yet i still advances, so each reading is tried
                // once.
                data.add(bio);
                i++;
            } else {
                page++;
            }
        }
        adapter.notifyDataSetChanged();
        int normal_count = 0, high_count = 0, low_count = 0;
        // Counts cover every returned reading, including ones not placed in a row; allLevel(0) of
        // 1 counts as low, 3 as high and anything else as normal.
        for (int i1 = list.size(); --i1 >= 0; ) {
            int level = list.get(i1).allLevel(0);
            switch (level) {
                case 1:
                    low_count++;
                    break;
                case 3:
                    high_count++;
                    break;
                default:
                    normal_count++;
                    break;
            }
        }

        countViews[0].setText(String.valueOf(normal_count));
        countViews[1].setText(String.valueOf(high_count));
        countViews[2].setText(String.valueOf(low_count));

        // With no readings the ring gets {0, 1, 0}, drawing one full segment in the normal color
        // instead of three zero segments.
        if (list.isEmpty()) {
            ringView.setxValues(new int[]{0, 1, 0}).setColors(new String[]{"#fe8988", "#6ed5a9", "#64c0ea"}).invalidate();
        } else {
            // Values run high, normal, low, in the same order as the colors.
            ringView.setxValues(new int[]{
                    high_count, normal_count, low_count}).setColors(
                    new String[]{"#fe8988", "#6ed5a9", "#64c0ea"}).invalidate();
        }

    }

    @Override
    public XAdapter.XHolder<Bio0Data> getTag(View convertView) {
        return new XAdapter.XHolder<Bio0Data>() {

            @ViewInject(R.id.time)
            TextView time;// 时间
            // The injection order maps slot index to view: slot 0 is d1, slot 3 is d7, slot 4 is
            // d0 and slot 8 is d, matching the slot numbers Bio0Data.add() assigns.
            @ViewInject({R.id.d1, R.id.d3, R.id.d5, R.id.d7,
                    R.id.d0, R.id.d2, R.id.d4, R.id.d6, R.id.d})
            TextView[] vs = new TextView[9];
            Bio0Data t;

            @Override
            public void init(Bio0Data t, int position) {
                this.t = t;
                time.setText(t.showTime);
                // An empty slot has a null value, formats as "0.0" through the 0.0 fallback, and
                // its color 0 is replaced by white.
                for (int i = vs.length; --i >= 0; ) {
                    double level = FormatUtils.toDouble(
                            t.values[i], 0.0);
                    // Shows one decimal place, so a value of "6.34" displays as "6.3".
                    NumberFormat ddf1 = new DecimalFormat("0.0");
                    vs[i].setText(ddf1.format(level));
                    vs[i].setTextColor(Color.WHITE);
                    int color = t.valuesColor[i];
                    if (color == 0) {
                        color = Color.WHITE;
                    }

                    vs[i].setBackgroundColor(color);
                }

            }

            @OnClick({R.id.d1, R.id.d3, R.id.d5, R.id.d7,
                    R.id.d0, R.id.d2, R.id.d4, R.id.d6, R.id.d})
            public void onClick(View v) {
                int i;
                // Finds the slot of the tapped view by id; if none matches, slot 0 is used.
                for (i = vs.length; --i >= 0; ) {
                    if (vs[i].getId() == v.getId()) {
                        break;
                    }
                }
                if (i < 0) {
                    i = 0;
                }
                final BioBean bb = t.bbs[i];
                // Only a slot holding a reading opens the confirmation dialog.
                if (bb != null) {
                    new PromptDialog.Builder(time.getContext()).setViewStyle(3)
                            .setTitle("确定要删除" + bb.getTakeTime() + "测量的数据吗?")
                            .setButton1("删除", new PromptDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    dialog.dismiss();
                                    // Kept in deleteP so success() can tell this reply from the
                                    // list load; action A143 carries the reading's check id.
                                    deleteP = new XBaseP<Object>(Bio0ListAct.this);
                                    deleteP.setActionId("A143")//
                                            .put("id", bb.getCheckid()).start();
                                }
                            }).setButton2("下次再说", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }

            }
        };
    }
}
