/*
 * Lists follow-up patients loaded by UserFlowP and narrows them by search text and by an optional
 * "lvl" blood grade. Rows are grouped under letter headers taken from namePinyin. init starts the
 * load, success fills the adapter and applies an empty filter so the grade rule takes effect at
 * once, and contains decides each row for XAdapter's filter. Tapping a row stores the user through
 * Configs and opens NewFlowAct with that patient's details.
 */
package com.evmelor.doctor.flow;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.LetterTileDrawable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.info.UserFlowP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own row factory (getTag), row filter (contains) and click listener for the XAdapter.
 */
@ContentView(R.layout.act_user_select)
public class UserAct extends BaseAct implements XAdapter.XFactory<User>, XAdapter.XFilter<User>,
        AdapterView.OnItemClickListener {

    @ViewInject(android.R.id.list)
    ListView mListView;
    XAdapter<User> adapter;
    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    UserFlowP mUserP;
    /**
     * type holds the "types" extra and flowTypw the "type" extra; UserFlowP.start receives
     * flowTypw first.
     */
    String type;
    String flowTypw;

    /**
     * Blood grade to keep; null keeps every grade.
     */
    String lvl;

    @Override
    protected void init() {
        setTitle("随访患者");
        mUserP = new UserFlowP(this);
        adapter = new XAdapter<User>(this, R.layout.item_flow_user, this);
        type = getIntent().getStringExtra("types");
        flowTypw = getIntent().getStringExtra("type");
        lvl = getIntent().getStringExtra("lvl");
        adapter.setXFilter(this);
        adapter.notifyDataSetChanged();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Results arrive in success, matched by mUserP's id.
        mUserP.start(flowTypw, type);
        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void onSearchFilter(View v, CharSequence s) {
                adapter.getFilter().filter(s);
            }
        });
    }

    @Override
    public void success(int id, Object data) {
        if (id == mUserP.getId()) {
            ArrayList<User> patientList = (ArrayList<User>) data;
            if (patientList != null) {
                adapter.clear();
                adapter.addAll(patientList);
                adapter.notifyDataSetChanged();
                adapter.getFilter().filter(null);
            }
        }
    }


    @Override
    public XAdapter.XHolder<User> getTag(View root) {
        return new XAdapter.XHolder<User>() {
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.catalog)
            TextView catalog;
            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;

            @Override
            public void init(User item, final int position) {
                tvName.setText(item.showName());
                // Written back onto the item so getSectionForPosition, which reads namePinyin
                // without an empty check, sees "#".
                if (TextUtils.isEmpty(item.namePinyin))
                    item.namePinyin = "#";
                final LetterTileDrawable avatar = new LetterTileDrawable(UserAct.this.getResources());
                if (item.headPhoto!=null&&!"".equals(item.headPhoto)) {
                    ImageLoader.load(imageView, item.headPhoto, avatar);
                } else {
                    if (!TextUtils.isEmpty(item.patientName)) {
                        // Without a photo, the avatar shows the last character of patientName, or
                        // no letter when the name is empty.
                        String substring = item.patientName.substring(item.patientName.length() - 1, item.patientName.length());
                        avatar.setContactDetails(substring, "");
                        imageView.setImageDrawable(avatar);
                    } else
                        imageView.setImageDrawable(avatar);
                }
                // A header shows only on the first row of a run of equal first letters. With
                // pinyin starting A, B, B, position 2 walks back to 0, stops at 'A' and returns 1,
                // so only position 1 shows "B".
                final int section = getSectionForPosition(position);
                if (position == getPositionForSection(position, section)) {
                    catalog.setVisibility(View.VISIBLE);
                    catalog.setText(getChar(item.namePinyin));
                } else {
                    catalog.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Walks backwards while uppercased first letters equal section and returns the first index of
     * that run, which is 0 when the run reaches the top.
     */
    public int getPositionForSection(int position, int section) {
        while (--position >= 0) {
            String namePinyin = adapter.getItem(position).namePinyin;
            if (TextUtils.isEmpty(namePinyin))
                namePinyin = "#";
            int firstChar = namePinyin.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar != section) {
                break;
            }
        }
        return position + 1;
    }

    /**
     * Uppercased first character of namePinyin, or '#' when position is past the end.
     */
    public int getSectionForPosition(int position) {
        return adapter.getCount() > position ? adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0) : '#';
    }

    /**
     * Keeps the first character uppercased when it is a letter or digit and turns anything else
     * into "#".
     */
    public String getChar(String name) {
        name = name.trim().substring(0, 1).toUpperCase();
        if (name.matches("[a-zA-Z]")) {
            return name;
        } else if (name.matches("[0-9]")) {
            return name;
        } else {
            return "#";
        }
    }


    /**
     * An empty query keeps only rows matching lvl. Otherwise the query must appear,
     * case-sensitively, in namePinyin or patientName, and lvl must also match. Example: lvl "2"
     * and query "li" keep a row with pinyin "lihua" and grade "2" but drop the same row with grade
     * "1".
     */
    @Override
    public boolean contains(User data, CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence))
            return lvl==null||lvl.equals(data.bloodGrade);
        boolean b = false;
        if (!TextUtils.isEmpty(data.namePinyin))
            b |= data.namePinyin.contains(charSequence);
        if (!TextUtils.isEmpty(data.patientName))
            b |= data.patientName.contains(charSequence);
        return b&&(lvl==null||lvl.equals(data.bloodGrade));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        User item = adapter.getItem(i);
        Configs.setUser(item);
        Intent intent = new Intent(this, NewFlowAct.class);
        intent.putExtra("T", item.patientId);
        intent.putExtra("photo",item.headPhoto);
        intent.putExtra("patientName",item.patientName);
        intent.putExtra("age", item.getAge());
        intent.putExtra("sex",item.sex);
        startActivity(intent);
        setResult(RESULT_OK,intent);
    }
}
