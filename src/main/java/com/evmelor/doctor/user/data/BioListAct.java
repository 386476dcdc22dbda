/*
 * Lists one of four kinds of result, chosen by the view id passed as "tag" and fetched by action
 * C045 with type 1 to 4. Each row shows a level badge, an arrow, the value and the time. On
 * Android 4.4 and later, success also puts a header above the list with a bar chart of up to ten
 * records, its axis scaled so that four equal steps reach the largest value. After a delete sent
 * as A143 from the long-press prompt, success starts the fetch again, which redraws both the list
 * and the header.
 */
package com.evmelor.doctor.user.data;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.BioBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.BloodSugarAct;
import com.evmelor.doctor.user.clm.WriteBio0Act;
import com.evmelor.doctor.user.clm.WriteBio1Act;
import com.evmelor.doctor.user.clm.WriteBio2Act;
import com.evmelor.doctor.user.clm.WriteBio3Act;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.act_bio_list)
public class BioListAct extends BaseAct implements XAdapter.XFactory<BioBean>, AdapterView.OnItemLongClickListener {
    /**
     * Titles indexed by type minus one.
     */
    public static final String[] TITLE = {"血糖", "尿糖", "尿酸", "胆固醇"};

    @ViewInject(android.R.id.list)
    ListView listView;
    /**
     * Holds the chart header between calls so success can remove the old one before adding a new
     * one; while the chart is built it briefly serves as the bar view being added.
     */
    View v;
    XAdapter<BioBean> adapter;

    /**
     * A view id's index here plus one gives the type; clazz is indexed the same way.
     */
    int[] resids = {R.id.bio0, R.id.bio1, R.id.bio2, R.id.bio3};
    Class<?>[] clazz = {WriteBio0Act.class, WriteBio1Act.class, WriteBio2Act.class, WriteBio3Act.class};
    private XBaseP<Object> deleteP;
    private XBaseP<BioBean> baseP;
    int type;
    String title;

    @Override
    protected void init() {
        // The tag must be one of resids for type and title to be set; with no tag it falls back to
        // bio0, which gives type 1.
        int res = getIntent().getIntExtra("tag", R.id.bio0);
        for (int i = resids.length - 1; i >= 0; i--) {
            if (res == resids[i]) {
                type = i + 1;
                title = TITLE[i];
                setTitle(title);
                break;
            }
        }
        adapter = new XAdapter<>(this, R.layout.item_bio, this);
        listView.setAdapter(adapter);
        baseP = new XBaseP<BioBean>(this).setActionId("C045").put("userNo", Configs.getUserNo()).put("type", type).setArray().setCache().setClazz(BioBean.class);
        baseP.start();
    }

    @OnClick({R.id.wirte, R.id.clm})
    public void onClick(View v) {
        if (v.getId() == R.id.clm) {
            if (Build.VERSION.SDK_INT < 18) {
                XApp.showToast("您的手机不支持测量功能");
                return;
            }
            Intent intent = new Intent(BioListAct.this, BloodSugarAct.class);
            // BloodSugarAct.t1 is indexed by type minus one, like TITLE.
            intent.putExtra("title", BloodSugarAct.t1[type - 1]);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, clazz[type - 1]));
        }
    }

    @Override
    public XAdapter.XHolder<BioBean> getTag(View convertView) {

        return new XAdapter.XHolder<BioBean>() {
            @ViewInject(R.id.level)
            TextView level;

            @ViewInject(R.id.value)
            TextView value;

            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.state)
            TextView state;

            @Override
            public void init(BioBean bio, int position) {
                // allLevel takes the zero-based index, so type 1 asks for index 0.
                int l = bio.allLevel(type - 1);
                // The positive or negative state text shows only for type 2.
                state.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
                // Level 1 is low with a falling arrow, 2 is normal with no arrow, and 3 is high
                // with a rising arrow.
                if (l == 1) {
                    level.setBackgroundResource(R.drawable.circle_low);
                    level.setText("偏低");
                    img.setImageResource(R.drawable.icon_decline);
                    state.setText("阳性");
                } else if (l == 2) {
                    level.setBackgroundResource(R.drawable.circle_mid);
                    img.setImageBitmap(null);
                    state.setText("阴性");
                    level.setText("正常");
                } else if (l == 3) {
                    level.setBackgroundResource(R.drawable.circle_high);
                    img.setImageResource(R.drawable.icon_rise);
                    state.setText("阳性");
                    level.setText("偏高");
                }
                time.setText(bio.getTakeTime());
                value.setText(bio.getVal());
            }
        };
    }

    /**
     * Rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5, truncated to 17.
     */
    private int dp2px(int dp) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding as dp2px, but scaledDensity also follows the user's font-size setting.
     */
    private int sp2px(int sp) {
        float scale = this.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    @Override
    public void success(int id, Object response) {
        // A finished delete only restarts the fetch, and this method runs again with the fresh
        // list.
        if (deleteP != null && id == deleteP.getId()) {
            baseP.start();
            return;
        }

        ArrayList<BioBean> bios = (ArrayList<BioBean>) response;
        Collections.sort(bios);
        adapter.clear();
        adapter.addAll(bios);

        adapter.notifyDataSetChanged();
        // Long-press deletion becomes available only once the first list has arrived.
        listView.setOnItemLongClickListener(this);
        if (adapter.isEmpty()) {
            listView.setEmptyView(findViewById(android.R.id.empty));
        } else {
            // The chart header is built only on API 19 and later; older devices show the plain
            // list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Removing the previous header first keeps repeated answers from stacking charts
                // above the list.
                if (v != null) {
                    listView.removeHeaderView(v);
                }
                // Only the first ten rows of the sorted list are charted, and the largest of their
                // values sets the scale.
                int size = Math.min(10, adapter.getCount());
                float max = 0;
                for (int i = size - 1; i >= 0; i--) {
                    float value = bios.get(i).getValue();
                    if (max < value)
                        max = value;
                }
                // Grow the scale until four steps cover the largest value
                float everyMax = max;
                float ev;
                String patern;
                // Trace for max = 13: everyMax 13 gives ev 3.25, rounded to 3, and 12 is below 13,
                // so everyMax becomes 14; ev 3.5 then rounds to 4, and 16 covers 13. The axis then
                // reads 16, 12, 8 and 4.
                do {
                    ev = 0.25f * everyMax;
                    if (ev > 1) {
                        ev = Math.round(ev);
                        patern = "#";
                    } else {
                        patern = "#.##";
                        ev = FormatUtils.toFloat(FormatUtils.formatDouble(patern, ev), 1);
                        if (ev == 0)
                            ev = 0.01f;
                    }
                    everyMax += 1;
                } while (ev * 4 < max);
                // The top of the axis is four steps, at or above the largest charted value.
                max = ev * 4;
                LinearLayout lay = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_graph_s, listView, false);
                ((TextView) lay.findViewById(R.id.name)).setText(title + "趋势图");
                LinearLayout allP = (LinearLayout) lay.findViewById(R.id.allP);

                TextView[] ets = new TextView[4];
                ets[0] = (TextView) lay.findViewById(R.id.t0);
                ets[1] = (TextView) allP.findViewById(R.id.t1);
                ets[2] = (TextView) allP.findViewById(R.id.t2);
                ets[3] = (TextView) allP.findViewById(R.id.t3);
                // Labels run from top to bottom as four, three, two and one step, all in the same
                // pattern as the step.
                ets[0].setText(FormatUtils.formatDouble(patern, max));
                ets[1].setText(FormatUtils.formatDouble(patern, ev * 3));
                ets[2].setText(FormatUtils.formatDouble(patern, ev * 2));
                ets[3].setText(FormatUtils.formatDouble(patern, ev));
                // There are always ten slots, each a bar column followed by an equal-width spacer,
                // so the spacing stays the same however many records there are; slots past size
                // stay blank.
                for (int i = 0; i < 10; i++) {
                    LinearLayout wLay = new LinearLayout(this);
                    wLay.setOrientation(LinearLayout.VERTICAL);
                    if (i < size) {
                        // The weight sum is the scale top, so the blank top gets max - va and the
                        // coloured bar below it va. max - va is never negative.
                        wLay.setWeightSum(max);
                        BioBean b = bios.get(i);
                        float va = b.getValue();
                        v = new View(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.weight = max - va;
                        wLay.addView(v, params);
                        v = new View(this);
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.weight = va;
                        // Bar colour follows the level: 1 is blue, 2 is green and anything else is
                        // red.
                        int l = b.allLevel(type - 1);
                        if (l == 1) {
                            v.setBackgroundColor(0xff64c0ea);
                        } else if (l == 2) {
                            v.setBackgroundColor(0xff6fd5a9);
                        } else {
                            v.setBackgroundColor(0xfffe8988);
                        }
                        wLay.addView(v, params);
                    }
                    LinearLayout.LayoutParams par0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    par0.weight = 1;
                    allP.addView(wLay, par0);
                    LinearLayout empty = new LinearLayout(this);
                    empty.setOrientation(LinearLayout.VERTICAL);

                    par0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    par0.weight = 1;
                    allP.addView(empty, par0);
                }
                // v ends up pointing at the header, not at the last bar, so the next call removes
                // the right view.
                v = lay;
                listView.addHeaderView(lay);
            }
        }
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Only this message code restarts the fetch here.
        if (msg.what == R.layout.act_bio_list) {
            baseP.start();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int id, long IDidIndex) {
        // The row id, cast to int, is used as the adapter position.
        final BioBean bb = adapter.getItem((int) IDidIndex);
        if (bb != null) {
            new PromptDialog.Builder(view.getContext()).setViewStyle(3)
                    .setTitle("确定要删除" + bb.getTakeTime() + "测量的数据吗?").setButton1("删除", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            deleteP = new XBaseP<Object>(BioListAct.this);
                            // The delete request is kept in deleteP so that success can recognise
                            // its answer by id.
                            deleteP.setActionId("A143").put("id", bb.getCheckid()).start();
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
