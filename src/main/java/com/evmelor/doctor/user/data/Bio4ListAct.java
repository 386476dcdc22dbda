/*
 * Shows the current user's records, fetched by action A141, as a list in which each row has four
 * coloured level markers and four labelled values, and lets the user open, add, measure or delete
 * a record. init sets up the adapter and starts the fetch. success fills the list from the sorted
 * response, or, when the answer belongs to the delete request, starts the fetch again. A long
 * press asks before sending action A143 with the record's checkid, and the isLong flag keeps the
 * same press from also opening the detail screen while that prompt is up.
 */
package com.evmelor.doctor.user.data;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.clm.QlabsAct;
import com.evmelor.doctor.user.clm.WriteBio4Act;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.view.PromptDialog;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Collections;

@ContentView(R.layout.act_bio_list)
public class Bio4ListAct extends BaseAct implements XAdapter.XFactory<Qlabs>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewInject(android.R.id.list)
    ListView listView;
    View v;
    XAdapter<Qlabs> adapter;

    /**
     * Background colours indexed by level minus one, so each level method must return 1 to 3 for a
     * row to bind.
     */
    String[] colors = {"#ff8989", "#6ed5aa", "#ff8989"};
    private XBaseP<Object> deleteP;
    private XBaseP<Qlabs> baseP;
    /**
     * True from a long press until its prompt is dismissed; onItemClick checks it.
     */
    boolean isLong = false;
    String title;

    @Override
    protected void init() {
        setTitle("凝血");
        adapter = new XAdapter<>(this, R.layout.item_bio4, this);
        listView.setAdapter(adapter);

        // success casts every answer that is not the delete's to ArrayList<Qlabs>, so this request
        // is built as an array of Qlabs.
        baseP=new XBaseP<Qlabs>(this).setActionId("A141").put("userNo", Configs.getUserNo()).setArray().setCache().setClazz(Qlabs.class);
        baseP.start();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @OnClick({R.id.wirte, R.id.clm})
    public void onClick(View v) {
        if (v.getId() == R.id.clm) {
            // Measuring needs API level 18 or later; older devices get a toast and nothing starts.
            if (Build.VERSION.SDK_INT < 18) {
                XApp.showToast("您的手机不支持测量功能");
                return;
            }
            startActivity(new Intent(this, QlabsAct.class));
        } else {
            startActivity(new Intent(this, WriteBio4Act.class));
        }
    }

    @Override
    public XAdapter.XHolder<Qlabs> getTag(View convertView) {

        return new XAdapter.XHolder<Qlabs>() {
            @ViewInject(R.id.p)
            TextView p;
            @ViewInject(R.id.a)
            TextView a;
            @ViewInject(R.id.t)
            TextView t;
            @ViewInject(R.id.f)
            TextView f;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.pValue)
            TextView pValue;
            @ViewInject(R.id.aValue)
            TextView aValue;
            @ViewInject(R.id.tValue)
            TextView tValue;
            @ViewInject(R.id.fValue)
            TextView fValue;

            @Override
            public void init(Qlabs bio, int position) {
                // A level of 2, for example, picks colors[1], the green "#6ed5aa"; levels 1 and 3
                // both pick "#ff8989".
                p.setBackgroundColor(Color.parseColor(colors[bio.levelP() - 1]));
                a.setBackgroundColor(Color.parseColor(colors[bio.levelA() - 1]));

                t.setBackgroundColor(Color.parseColor(colors[bio.levelT() - 1]));
                f.setBackgroundColor(Color.parseColor(colors[bio.levelF() - 1]));

                // "PT    " has 6 characters, so a pt of "12.5" gives "PT    12.5s" with characters
                // 6 to 10 drawn in blue.
                setTextValue(pValue, "PT    ", bio.getPt(), "s");
                setTextValue(aValue, "APTT  ", bio.getAptt(), "s");
                setTextValue(tValue, "TT    ", bio.getTt(), "s");
                setTextValue(fValue, "FIB   ", bio.getFib(), "g/L");
                time.setText(bio.getTakeTime());
            }
        };
    }

    /**
     * Colours only the value part, between title and unit; value must not be null, because its
     * length sets where the span ends.
     */
    public static void setTextValue(TextView tv, String title, String value, String util) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title + value + util);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#008ed6"));
        builder.setSpan(span, title.length(), title.length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    @Override
    public void success(int id, Object response) {

        // A finished delete only triggers a refetch, and the list is redrawn when that fetch
        // answers.
        if (deleteP != null && id == deleteP.getId()) {
            baseP.start();
            return;
        }


        ArrayList<Qlabs> bios = (ArrayList<Qlabs>) response;
        // Rows appear in the order given by Qlabs' own compareTo.
        Collections.sort(bios);
        adapter.clear();
        adapter.addAll(bios);

        adapter.notifyDataSetChanged();
        // The empty view is attached only once the list turns out to be empty.
        if (adapter.isEmpty()) {
            listView.setEmptyView(findViewById(android.R.id.empty));
        }
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Both message codes lead to the same refetch.
        if (msg.what == R.layout.act_bio_list) {
            baseP.start();
        } else if (msg.what == R.id.flush_qlabe) {
            baseP.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because onItemLongClick returns false, the same press can also arrive here; isLong stops
        // the detail screen from opening under the delete prompt.
        if (!isLong) {
            Qlabs qlabes=  adapter.getItem(position);
            Intent intent=new Intent(Bio4ListAct.this,QlabsDetailAct.class);
            intent.putExtra("tag",qlabes);
            startActivity(intent);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int id, long IDidIndex) {
        isLong = true;
        // The row id, cast to int, is used as the adapter position.
        final Qlabs bb = adapter.getItem((int) IDidIndex);

        if (bb != null) {
            Dialog dialog = new PromptDialog.Builder(view.getContext()).setViewStyle(3)
                    .setTitle("确定要删除" + bb.getTakeTime() + "测量的数据吗?").setButton1("删除", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            deleteP = new XBaseP<>(Bio4ListAct.this);
                            deleteP.setActionId("A143").put("id", bb.checkid).start();
                        }
                    }).setButton2("下次再说", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // Clearing isLong on dismiss covers both buttons and a cancel, so plain taps work
            // again once the prompt closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isLong = false;
                }
            });

            dialog.show();
        }
        // Returning false leaves the press unconsumed, which is why onItemClick checks isLong.
        return false;
    }
}
