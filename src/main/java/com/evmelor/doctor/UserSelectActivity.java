/*
 * Shows a doctor's patient list titled "已签约", fetched page by page through SearchUserP. Each
 * request sends a search keyword plus the focus group, doctor team and year from the launching
 * Intent, and every request passes the constant 2. The presenter answers through success, which
 * replaces the adapter's rows, and through endMore/initMore, which switch pull-up paging off or
 * on. The search box, pull gestures, handler messages and a finished delete all restart the
 * request. Each row is built by the holder from getTag, and tapping a row or its sign area stores
 * the user in Configs before opening the next screen.
 */
package com.evmelor.doctor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Configs;
import com.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.user.SignedUserAct;
import com.evmelor.doctor.user.UMainAct;
import com.evmelor.doctor.user.UnSignedUserAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.userp.SearchUserP;
import com.view.PromptDialog;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;

import java.util.ArrayList;
import java.util.Locale;

// 展示的为我的用户列表
@ContentView(R.layout.act_user_selects)
public class UserSelectActivity extends BaseAct implements XAdapter.XFactory<User>, XAdapter.XFilter<User>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SearchUserP.SearchUserV {
    XAdapter<User> adapter;
    /**
     * Current search keyword, sent with every request; the empty string means no filter.
     */
    public String tag = "";
    @ViewInject(android.R.id.empty)
    View empty;
    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    @ViewInject(R.id.list)
    PullToRefreshListView mListView;
    SearchUserP mUserP;
    /**
     * Index i names the disease whose flag sits at character i of a disease-type string, as read
     * by getValue.
     */
    static String[] diseaseNames = new String[]{
            "高血压", "心脏病", "脑卒中", "糖尿病"
    };
    @ViewInject(R.id.number)
    TextView number;
    @ViewInject(R.id.selectType)
    View selectType;
    private String mFocusGroups;
    private String mDoctorTeamNo;

    @ViewInject(R.id.sign_select)
    Spinner sign_select;

    /**
     * Used only to post the delayed refresh indicator in init.
     */
    Handler mHandler = new Handler();

    /**
     * Clears the shown rows before requesting, so stale rows vanish while the new page loads;
     * start true asks for the first page.
     */
    public void reloadList(boolean start) {

            adapter.clear();
            mUserP.setP(start);
            mUserP.start(tag, start, mFocusGroups, mDoctorTeamNo, mYear, 2);
    }

    /**
     * Static launcher; the three extra keys must match the getStringExtra calls in init, which
     * read them back.
     */
    public static void startActivity(Context c, String focusGroupsId, String doctorTeamNo, String year) {
        Intent intent = new Intent();
        intent.setClass(c, UserSelectActivity.class);
        intent.putExtra("focusGroupsId", focusGroupsId);
        intent.putExtra("doctorTeamNo", doctorTeamNo);
        intent.putExtra("year", year);
        c.startActivity(intent);
    }

    @Override
    protected void init() {

        setTitle("已签约");

        mUserP = new SearchUserP(this);
        adapter = new XAdapter<User>(this.getApplicationContext(), R.layout.item_list_user, this);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        Configs.getBpMac();

        mListView.setOnItemClickListener(this); // 赋值监听，将用户存储，进行跳转。

        // 搜索框部分，用户可以进行对内容的筛选。
        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onSearchFilter(View view, CharSequence text) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Fires only when the box text differs from the stored keyword, so repeated events
                // for the same text do not resend the query; a new keyword restarts paging from
                // the first page.
                if (!Utils.equ(tag, evInput.getText().toString())) {
                    tag = s.toString();
                    mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 2);
                    mListView.setRefreshing();
                }
            }
        });

        // These must be read before reloadList below, because every request sends them; absent
        // extras arrive as null.
        mFocusGroups = getIntent().getStringExtra("focusGroupsId");
        mDoctorTeamNo = getIntent().getStringExtra("doctorTeamNo");
        mYear = getIntent().getStringExtra("year");

        // The refresh indicator appears after 500 ms, while reloadList already sends the first
        // request right away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 500);
        reloadList(true);

    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // Message codes are resource ids. The count banner reacts only to messages whose arg2 is
        // 2, the value this activity passes to every start call. An arg1 of 0 hides the banner;
        // otherwise it reads shown rows over arg1, e.g. 20 rows and arg1 35 give "患者数量：20/35".
        if (msg.what == R.anim.umeng_socialize_slide_out_from_bottom) {
            if (msg.arg2 != 2)
                return;
            int arg1 = msg.arg1;
            if (arg1 == 0)
                number.setVisibility(View.GONE);
            else {
                number.setVisibility(View.VISIBLE);
                number.setText("患者数量：" + adapter.getCount() + "/" + arg1);
            }
        } else if (msg.what == R.id.fg_home_new_banner) {
            mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 2);
        }

    }

    // 获取到返回了符合条件的用户列表 重新加载 用户列表

    private XBaseP<Object> deleteP;

    @Override
    public void success(int id, Object lists) {
        // The cast assumes the presenter delivers an ArrayList of User, and any other list type
        // throws ClassCastException here. Copying the list keeps later changes to the presenter's
        // list away from the adapter.
        if (id == mUserP.getId() && lists != null) {
            ArrayList<User> listuser = new ArrayList<>((ArrayList<User>) lists);
            // Rows are replaced, not appended, by whatever this response holds.
            adapter.clear();

            if (listuser.isEmpty()) {
                number.setVisibility(View.GONE);
                mListView.setEmptyView(empty);
            } else {
                number.setVisibility(View.VISIBLE);
                adapter.addAll(listuser);
            }
            adapter.notifyDataSetChanged();
            // onRefreshComplete runs only while a refresh is showing, so the indicator stops after
            // each answer.
            if (mListView.isRefreshing())
                mListView.onRefreshComplete();

        } else if (deleteP != null && id == deleteP.getId()) {

            // A finished delete request reloads the first page so the list reflects the deletion.
            mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 2);

        }
    }

    private String mYear;

    @Override
    public XAdapter.XHolder<User> getTag(View v) {
        // Each holder keeps the User it last bound, so the click handler acts on the row's current
        // item after view recycling.
        return new XAdapter.XHolder<User>() {
            User user;
            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;
            @ViewInject(R.id.tvState)
            TextView tvState;
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.catalog)
            TextView catalog;
            @ViewInject(R.id.tvDevice)
            ImageView tvDevice;
            @ViewInject(R.id.tvsex)
            TextView tvsex;
            @ViewInject(R.id.sigied)
            TextView sined;

            // Stores the user in Configs before leaving. The signed screen also gets the user as
            // the "tag" extra, while for the unsigned screen only Configs carries it.
            @OnClick(R.id.llSign)
            public void onClick(View view) {
                Configs.setUser(user);
                if (user.isSigned()) {
                    // 跳转到已签约页面
                    Intent intent = new Intent(getApplicationContext(), SignedUserAct.class);
                    intent.putExtra("tag", user);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getApplicationContext(), UnSignedUserAct.class));

                }

            }


            @Override
            public void init(User item, int pos) {
                user = item;
                if (item.isSigned()) {
                    sined.setTextColor(getResources().getColor(R.color.green));
                    sined.setText("已签约");
                } else {
                    sined.setTextColor(getResources().getColor(R.color.red));
                    sined.setText("未签约");
                }
                tvName.setText(item.showName());
                String str = getValue(item.diseaseType);
                tvState.setText(str);
                if ("1".equals(item.deviceFlag))
                    tvDevice.setVisibility(View.VISIBLE);
                else
                    tvDevice.setVisibility(View.INVISIBLE);
                // Sex code "2" shows as female and "1" as male; any other value keeps the male
                // background and shows only the age, or nothing.
                if ("2".equals(item.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
                    if (!TextUtils.isEmpty(item.getAge()))
                        tvsex.setText("女," + item.getAge());
                    else
                        tvsex.setText("女");
                } else if ("1".equals(item.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(item.getAge()))
                        tvsex.setText("男," + item.getAge());
                    else
                        tvsex.setText("男");
                } else {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(item.getAge()))
                        tvsex.setText("" + item.getAge());
                    else
                        tvsex.setText("");
                }
                // Writes "#" into the item itself, so getSectionForPosition can take the first
                // character of any row already bound.
                if (TextUtils.isEmpty(item.namePinyin))
                    item.namePinyin = "#";
                LetterTileDrawable tile = new LetterTileDrawable(getResources());
                // A non-empty photo URL is loaded with the letter tile passed along. Otherwise the
                // tile shows the last character of patientName, e.g. the third character of a
                // three-character name, or stays blank when the name is empty.
                if (item.headPhoto != null && !"".equals(item.headPhoto))
                    ImageLoader.load(imageView, item.headPhoto, tile);
                else {

                    String name;
                    if (!TextUtils.isEmpty(item.patientName)) {
                        name = item.patientName.substring(
                                item.patientName.length() - 1, item.patientName.length());
                        tile.setContactDetails(name, "");
                        imageView.setImageDrawable(tile);
                    } else
                        imageView.setImageDrawable(tile);
                }
                catalog.setVisibility(View.GONE);
            }
        };
    }

    /**
     * 转换慢病类型：前四位字符为 '1' 时分别对应 diseaseNames 中的病种，
     * 长度为 16 且第 16 位为 '1' 时追加"其他"。
     *
     * @param type
     * @return
     */
    public static String getValue(String type) {

        StringBuffer sb = new StringBuffer();
        if (type != null && type.length() > 4) {
            // The loop runs i = 3, 2, 1, 0, so names come out in reverse order: a 16-character
            // "10100…" yields "脑卒中,高血压". A null string, or one of length 4 or less, yields
            // "慢病类型:无".
            for (int i = 4; --i >= 0; ) {
                if ((type.charAt(i) - '0') == 1) {
                    sb.append(diseaseNames[i]);
                    sb.append(",");
                }
            }
            // The 其他 flag is read only when the string is exactly 16 characters long.
            if (type.length() == 16 && type.charAt(15) - '0' == 1) {
                sb.append("其他,");
            }
        }

        if (sb.length() == 0) {
            return "慢病类型:无";
        } else {
            // Drops the trailing comma that every appended name carries.
            return "慢病类型:" + sb.substring(0, sb.length() - 1);
        }

    }

    /**
     * Walks back from the row before paramInt while each row's upper-cased pinyin initial equals
     * light, and returns the first row of that run. With initials A, B, B, C, a paramInt of 3 and
     * light 'B', it stops at row 0 and returns 1. If every earlier row matches, it returns 0.
     * Empty pinyin counts as '#'.
     */
    public int getPositionForSection(int paramInt, int light) {
        String sortStr;

        while (--paramInt >= 0) {
            sortStr = adapter.getItem(paramInt).namePinyin;
            if (TextUtils.isEmpty(sortStr))
                sortStr = "#";
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar != light) {
                break;
            }
        }
        return paramInt + 1;
    }

    public int getSectionForPosition(int position) {
        // Positions past the end map to '#'. Otherwise the row's pinyin must be non-empty or this
        // throws; holder binding ensures that only for rows already shown.
        if (adapter.getCount() <= position)
            return (int) '#';
        else
            return (int) adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0);
    }

    public String getChar(String a) {
        // Takes the first character after trimming, upper-cased; a blank or empty argument makes
        // substring throw.
        String str = a.trim().substring(0, 1).toUpperCase();
        if (str.matches("[a-zA-Z]")) { // 如果获取到的是字母开头的，返回此字母
            return str;
        } else if (str.matches("[0-9]")) { // 如果获取到的是数字开头的，返回此数字
            return str;
        } else { // 其他字符开头的，统一返回#
            return "#";
        }
    }

    @Override
    public boolean contains(User item, CharSequence key) {
        boolean out;
        // An empty key matches every user. Otherwise a user matches when its pinyin, name or
        // mobile number contains the key, compared case-sensitively.
        if (TextUtils.isEmpty(key))
            return true;

        out = false;
        if (!TextUtils.isEmpty(item.namePinyin))
            out |= item.namePinyin.contains(key);
        if (!TextUtils.isEmpty(item.patientName))
            out |= item.patientName.contains(key);
        if (!TextUtils.isEmpty(item.mobileNo))
            out |= item.mobileNo.contains(key);
        return out;
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // The row is looked up by id rather than pos. The user is stored in Configs and its age is
        // passed to UMainAct.
        final User item = (User) adapter.getItem((int) id);
        Configs.setUser(item);
        Intent intent = new Intent(getApplicationContext(), UMainAct.class);
        intent.putExtra("age", item.getAgeInteger());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at the first page; pull-up (start false) asks for the next one.
        mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mUserP.start(tag, false, mFocusGroups, mDoctorTeamNo, mYear, 2);

    }

    @Override
    public void endMore() {
        // Called when no pages remain, leaving only pull-down enabled; initMore below re-enables
        // pull-up paging.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    @Override
    public void initMore() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

    }


    /**
     * Asks for confirmation, then sends action "A144" with the patient's id as userNo. A fresh
     * presenter is made for each confirmed delete, and its result reaches success through
     * deleteP's id. Returning false leaves the long press unconsumed.
     */
    public boolean onItemLongClick(final AdapterView<?> adapterView, View view, int pos, long id) {
        final User item = (User) adapter.getItem((int) id);
        if (item != null) {
            new PromptDialog.Builder(view.getContext()).setViewStyle(3)
                    .setTitle("确定要删除" + item.patientName + "该用户吗?")
                    .setButton1("删除", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            deleteP = new XBaseP<Object>(UserSelectActivity.this);
                            deleteP.setActionId("A144")
                                    .put("userNo", item.patientId)
                                    .start();
                        }
                    })
                    .setButton2("取消", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();

        }
        return false;
    }

}
