/*
 * Lets the user pick a patient from a searchable list and then opens a new follow-up screen for
 * that patient. init starts the patient request through mUserP and routes every change to the
 * search box into the adapter's filter, which calls contains for each patient. success fills the
 * adapter only when the response id matches mUserP. Each row shows the name, the chronic-disease
 * labels decoded by getValue, sex and age, an avatar, and an initial-letter header that appears
 * only on the first row of each pinyin initial. Clicking a row stores the user in Configs, starts
 * NewFlowAct with the patient's details and sets the result.
 */
package com.evmelor.doctor.flow;

import android.app.Activity;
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
import com.telbelix.userp.UserP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Locale;

@ContentView(R.layout.act_user_select)
public class UserSelectAct extends BaseAct implements
        XAdapter.XFactory<User>,
        XAdapter.XFilter<User>, AdapterView.OnItemClickListener {
    @ViewInject(R.id.filter_edit)
    SearchView evInput;

    @ViewInject(android.R.id.list)
    ListView mListView;

    XAdapter<User> adapter;

    UserP mUserP;
    /**
     * Labels indexed by character position in a user's diseaseType string; getValue reads only
     * indexes 0 to 3.
     */
    String[] sts = new String[]{"高血压",
            "心脏病", "脑卒中", "糖尿病"};

    @Override
    protected void init() {
        setTitle("选择患者");
        mUserP = new UserP(this);
        adapter = new XAdapter<User>(this, R.layout.item_list_user, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mUserP.start();
        adapter.setXFilter(this);
        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void onSearchFilter(View v, CharSequence query) {
                adapter.getFilter().filter(query);
            }
        });
    }

    @Override
    public void success(int requestId, Object obj) {
        // 患者列表
        if (requestId == mUserP.getId()) {
            // A null response is ignored, so the previously shown list stays.
            ArrayList<User> us = (ArrayList<User>) obj;
            if (us != null) {
                adapter.clear();
                adapter.addAll(us);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public XAdapter.XHolder<User> getTag(View convertView) {
        return new XAdapter.XHolder<User>() {
            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.tvState)
            TextView tvState;
            @ViewInject(R.id.tvDevice)
            ImageView tvDevice;
            @ViewInject(R.id.catalog)
            TextView catalog;
            @ViewInject(R.id.tvsex)
            TextView tvsex;

            @Override
            public void init(User user, int pos) {
                tvName.setText(user.showName());
                String diseaseType = user.diseaseType;
                tvState.setText(getValue(diseaseType));

                if ("1".equals(user.deviceFlag)) {
                    tvDevice.setVisibility(View.VISIBLE);
                } else {
                    tvDevice.setVisibility(View.INVISIBLE);
                }
                if ("2".equals(user.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
                    if (!TextUtils.isEmpty(user.getAge())) {
                        tvsex.setText("女," + user.getAge());
                    } else {
                        tvsex.setText("女");
                    }

                } else if ("1".equals(user.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(user.getAge())) {
                        tvsex.setText("男," + user.getAge());
                    } else {
                        tvsex.setText("男");
                    }
                } else {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(user.getAge())) {
                        tvsex.setText("" + user.getAge());
                    } else {
                        tvsex.setText("");
                    }
                }
                // The visibility follows the text just set, so the badge is hidden only when the
                // sex is neither "1" nor "2" and the age is empty.
                String age = tvsex.getText().toString();
                if (age.isEmpty()) {
                    tvsex.setVisibility(View.GONE);
                } else {
                    tvsex.setVisibility(View.VISIBLE);
                }

                // Writes the "#" default back onto the user, so that getSectionForPosition, which
                // reads namePinyin without a null check, and getChar both get a value for this
                // row.
                if (TextUtils.isEmpty(user.namePinyin)) {
                    user.namePinyin = "#";
                }
                LetterTileDrawable defaultContactImage = new LetterTileDrawable(getResources());
                if (user.headPhoto != null && !"".equals(user.headPhoto)) {
                    ImageLoader.load(imageView, user.headPhoto, defaultContactImage);
                } else {
                    if (!TextUtils.isEmpty(user.patientName)) {
                        // The tile uses the last character of the name, e.g. "张三" gives "三".
                        int length = user.patientName.length();
                        String substring = user.patientName.substring(length - 1, length);
                        defaultContactImage.setContactDetails(substring, "");
                        imageView.setImageDrawable(defaultContactImage);
                    } else {
                        imageView.setImageDrawable(defaultContactImage);
                    }
                }

                // Example with pinyin "an", "bo", "bai": for pos 2 the section is 'B' (66), the
                // walk back stops at "an", and the header row is 1, so row 2 shows no header,
                // while row 1 shows "B".
                int section = getSectionForPosition(pos);
                int positionForSection = getPositionForSection(pos, section);
                if (pos == positionForSection) {
                    catalog.setVisibility(View.VISIBLE);
                    catalog.setText(getChar(user.namePinyin));
                } else {
                    catalog.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Decodes a digit string in which '1' at index i means sts[i]. Only strings longer than four
     * characters are read, and their first four characters are scanned from index 3 down to 0, so
     * "10010" gives "慢病类型:糖尿病,高血压". Null, strings of four or fewer characters, and strings with no
     * '1' in indexes 0 to 3 all give "慢病类型:无".
     */
    public String getValue(String value) {
        int length;
        StringBuffer sb = new StringBuffer();
        if (value != null) {
            length = value.length();
        } else {
            return "慢病类型:无";
        }

        if (length > 4) {
            for (int i = 4; --i >= 0; ) {
                char c = value.charAt(i);
                // Subtracting 48, the code of '0', turns a digit character into its value; any
                // other character gives some other number, which is never 1.
                int num = c - 48;
                if (num == 1) {
                    String str = sts[i];
                    sb.append(str);
                    sb.append(",");
                }
            }
        }
        if (sb.length() == 0) {
            return "慢病类型:无";
        }
        // Drops the trailing comma that follows the last appended label.
        String substring = sb.substring(0, sb.length() - 1);
        return "慢病类型:" + substring;
    }

    /**
     * Compares the upper-cased first pinyin character of earlier rows, treating empty as "#", and
     * returns the index just after the first row that differs, or 0 if all earlier rows match.
     */
    public int getPositionForSection(int position, int section) {
        // walk back to the first item of the same section
        while (--position >= 0) {
            String ps = adapter.getItem(position).namePinyin;
            if (TextUtils.isEmpty(ps)) {
                ps = "#";
            }
            int sec = ps.toUpperCase(Locale.getDefault()).charAt(0);
            if (sec != section) {
                break;
            }
        }
        return position + 1;
    }

    public int getSectionForPosition(int position) {
        // 35 is the char code of '#', the same placeholder used for an empty pinyin; it is
        // returned when position is past the end of the adapter.
        int sec = 35;
        if (adapter.getCount() > position) {
            sec = adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0);
        }
        return sec;
    }

    /**
     * Returns the upper-cased first character after trimming if it is a letter or digit, otherwise
     * "#"; the input must keep at least one character after trimming.
     */
    public String getChar(String typePingying) {
        String c = typePingying.trim().substring(0, 1).toUpperCase();
        if (c.matches("[a-zA-Z]")) {
            return c;
        } else if (c.matches("[0-9]")) {
            return c;
        }
        return "#";
    }

    /**
     * Matches a query as a case-sensitive substring of either the pinyin or the name; an empty
     * query matches every patient, and a patient with neither field set never matches a non-empty
     * query.
     */
    @Override
    public boolean contains(User old, CharSequence s) {
        if (TextUtils.isEmpty(s)) return true;
        boolean is = false;
        if (!TextUtils.isEmpty(old.namePinyin)) {
            is = old.namePinyin.contains(s);
        }
        if (!TextUtils.isEmpty(old.patientName)) {
            is = is || old.patientName.contains(s);
        }
        return is;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        User mUser = adapter.getItem(position);
        Configs.setUser(mUser);
        Intent data = new Intent(this, NewFlowAct.class);
        data.putExtra("T", mUser.patientId);
        data.putExtra("photo", mUser.headPhoto);
        data.putExtra("patientName", mUser.patientName);
        data.putExtra("sex", mUser.sex);
        startActivity(data);
        // The same intent that launched NewFlowAct is set as the result, so a caller that started
        // this screen for a result gets the patient id under "T" along with the photo, name and
        // sex.
        setResult(Activity.RESULT_OK, data);
    }
}
