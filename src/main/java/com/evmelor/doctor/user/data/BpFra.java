/*
 * Shows a user's blood-pressure readings as a sorted list with a chart header, and lets the user
 * start a measurement, enter a reading by hand or delete a reading. init builds the row adapter
 * and starts the list request. success receives both list results and delete results, and tells
 * them apart by the delete presenter's id; a delete result only triggers a reload. Each list
 * result replaces the adapter contents and, on API 19 and above, rebuilds the chart header. The
 * seek bar works as a three-way switch and is put back to the middle after each release.
 */
package com.evmelor.doctor.user.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Configs;
import com.bean.BpBean;
import com.brivelio.BPChart;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.BpAct;
import com.evmelor.doctor.user.clm.BpxAct;
import com.evmelor.doctor.user.clm.WriteBpAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.ralvoro.BaseFra;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.adapter.Adapters;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 血压计
 */
@ContentView(R.layout.fra_bp)
public class BpFra extends BaseFra implements SeekBar.OnSeekBarChangeListener, XAdapter.XFactory<BpBean>,
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Used as a slider switch rather than a value input; onStopTrackingTouch acts on where it was
     * released and then resets it to 50.
     */
    @ViewInject(R.id.clm)
    SeekBar sb;

    @ViewInject(android.R.id.list)
    ListView mListView;

    XAdapter<BpBean> adapter;

    /**
     * List presenter, restarted by the refresh menu item, by the act_bp handler message and after
     * a successful delete.
     */
    XBaseP<BpBean> listP;

    @ViewInject(android.R.id.empty)
    private View emptyView;

    /**
     * Row factory loaded from R.xml.bp; getTag hands the general row binding to it and adds only
     * the level badge itself.
     */
    XAdapter.XFactory<BpBean> adapters;

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // A message whose what equals the act_bp layout id reloads the list.
        if (msg.what == R.layout.act_bp) {
            listP.start();
        }
    }

    @Override
    protected void init() {
        adapters = Adapters.loadAdapter(act, R.xml.bp);
        adapter = new XAdapter<BpBean>(act, R.layout.item_bp, this);
        // The adapter is attached before the list request in the next statement starts, so success
        // fills an adapter the list already displays.
        mListView.setAdapter(adapter);
        (listP = new XBaseP<BpBean>(this)).setClazz(BpBean.class).setRes(R.array.C072, Configs.getUserNo()).setArray()
                .setCache().start();
        sb.setOnSeekBarChangeListener(this);
    }

    @Override
    public void success(int id, Object result) {
        super.success(id, result);
        // dP stays null until the first confirmed delete, so list results before that skip this
        // check; a delete result is not a list and only triggers a fresh load.
        if (dP != null && id == dP.getId()) {
            listP.start();
            return;
        }
        // The cast list is kept in the field because onClick sends it to the big chart and the
        // header chart draws from it; it is sorted by BpBean's own ordering.
        Collections.sort(this.result = (ArrayList<BpBean>) result);
        adapter.clear();
        adapter.addAll(this.result);
        adapter.notifyDataSetChanged();
        mListView.setOnItemLongClickListener(this);
        // When empty, any old chart header is removed and the empty view shown; otherwise the old
        // header is removed before a new one is added, so at most one chart header exists. Below
        // API 19 no header is ever created.
        if (adapter.isEmpty()) {
            if (header != null)
                mListView.removeHeaderView(header);
            mListView.setEmptyView(emptyView);
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (header != null)
                mListView.removeHeaderView(header);
            FrameLayout chart;
            // Inflated against the list for layout params but not attached; addHeaderView below
            // attaches it.
            header = (LinearLayout) act.getLayoutInflater().inflate(R.layout.layout_bp_graph, mListView, false);
            chart = (FrameLayout) header.findViewById(R.id.chart);
            chart.addView(BPChart.createChart(act, this.result, false));
            mListView.addHeaderView(header);
            header.setOnClickListener(this);
        }

    }

    /**
     * Current chart header; null until the first non-empty result on API 19 or above.
     */
    LinearLayout header;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_flush, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_scan:
                // Every menu item returns true, including ids not handled here.
                listP.start();
                break;
            case android.R.id.home:
                act.finish();
                break;
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release at or below 25 opens measurement, at or above 75 opens manual entry, anything
        // between does nothing; for example 20 opens the measuring screen, 80 opens WriteBpAct and
        // 50 only resets.
        if (seekBar.getProgress() <= 25) {
            // 测量
            if (Build.VERSION.SDK_INT < 18) {
                XApp.showToast("您的手机不支持测量功能");
                seekBar.setProgress(50);
                return;
            }
            startActivity(new Intent(act, BpAct.newBp() ? BpxAct.class : BpAct.class));
        } else if (seekBar.getProgress() >= 75) {
            // 录入
            startActivity(new Intent(act, WriteBpAct.class));
        }
        seekBar.setProgress(50);
    }

    /**
     * ts and resids are indexed in parallel by bean.level(); each holds six entries, so level must
     * fall in 0–5.
     */
    String[] ts = new String[]{"偏低", "正常", "高值", "轻度", "中度", "重度",};
    int[] resids = new int[]{R.drawable.circle_level0, // 偏低
            R.drawable.circle_level1, // 正常
            R.drawable.circle_level2, // 偏高
            R.drawable.circle_level3, R.drawable.circle_level4, R.drawable.circle_level5};

    ArrayList<BpBean> result;

    @Override
    public XAdapter.XHolder<BpBean> getTag(View v) {
        return new XAdapter.XHolder<BpBean>() {
            // Built from the same row view v, so the factory's fields and the level badge bind
            // into one row.
            XAdapter.XHolder<BpBean> xh = BpFra.this.adapters.getTag(v);
            @ViewInject(R.id.level)
            TextView tv;

            @Override
            public void init(BpBean bean, int pos) {
                // The factory binds the row first; only the level label and its background are set
                // here.
                xh.init(bean, pos);
                int index = bean.level();
                tv.setText(ts[index]);
                tv.setBackgroundResource(resids[index]);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // 查看大图
        Intent intent = new Intent(getActivity(), BigChartAct.class);
        // Sends the whole sorted list; it stays null until the first list result arrives.
        intent.putExtra("value", result);
        startActivity(intent);
    }


    /**
     * Delete presenter, created anew for each confirmed delete; success compares its id to spot
     * the delete result.
     */
    private XBaseP<Object> dP;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The bean is looked up with the row id the ListView passes in.
        final BpBean bb = adapter.getItem((int) id);
        if (bb != null) {
            new PromptDialog.Builder(view.getContext()).setViewStyle(3).setTitle("确定要删除" + bb.getShr() + "//" + bb.getDia() + "测量的数据吗?")
                    .setButton1("删除", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            dP = new XBaseP<Object>(BpFra.this);
                            // Sends A145 with the reading's bpId; the result comes back to
                            // success, matches dP's id and reloads the list.
                            dP.setActionId("A145").put("id", bb.bpId).start();
                        }
                    }).setButton2("下次再说", new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
