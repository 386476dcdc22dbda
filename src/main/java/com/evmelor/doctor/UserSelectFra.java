/*
 * Shows a doctor's patients in a pull-to-refresh list that can be searched, opened and deleted,
 * and loads the doctor's team list when it starts. Every search, refresh, add and delete restarts
 * the SearchUserP presenter with the current search text. Results come back through success, which
 * tells requests apart by action id. Each row is filled by an XAdapter holder from getTag, and
 * contains filters rows by pinyin, name or phone number. A spinner choice of 1 opens a signed-user
 * screen, but only once the team list has been stored app-wide.
 */
package com.evmelor.doctor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.DoctorTeamBean;
import com.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.user.AddUserAct;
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
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Locale;

@ContentView(R.layout.act_user_selects)
public class UserSelectFra extends BaseFra implements XAdapter.XFactory<User>, XAdapter.XFilter<User>,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SearchUserP.SearchUserV {
    /**
     * Presenter for the patient search; its getId() is how success recognises the results of a
     * user search.
     */
    SearchUserP mUserP;
    XAdapter<User> adapter;
    @ViewInject(R.id.list)
    PullToRefreshListView mListView;
    @ViewInject(android.R.id.empty)
    View empty;
    @ViewInject(R.id.filter_edit)
    SearchView evInput;
    /**
     * Current search text. It is passed as the first argument of every mUserP.start call, so a
     * refresh keeps the active search.
     */
    public String tag = "";
    private String mFocusGroups;
    private String mDoctorTeamNo;
    private String mYear;
    @ViewInject(R.id.selectType)
    View selectType;
    @ViewInject(R.id.sign_select)
    Spinner sign_select;
    XBaseP<DoctorTeamBean> listP;
    @ViewInject(R.id.number)
    TextView number;
    /**
     * Handler on the thread that builds the fragment; init uses it to post the first refresh
     * indicator.
     */
    Handler mHandler = new Handler();

    /**
     * Empties the adapter before the request starts, so old rows never show while new results
     * load; first is passed on to the presenter.
     */
    public void reloadUsers(boolean first) {
        adapter.clear();
        mUserP.start(tag, first, mFocusGroups, mDoctorTeamNo, mYear, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 is the one the add-user menu item uses, and -1 is Activity.RESULT_OK,
        // so the list reloads only after a patient was actually added.
        if (requestCode == 120 && resultCode == -1) {
            mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 0);
        }
    }


    @Override
    protected void init() {
        // The adapter and listener must be set up before reloadUsers, because reloadUsers clears
        // the adapter.
        selectType.setVisibility(View.VISIBLE);
        mUserP = new SearchUserP(this);
        mUserP.setP(false);
        adapter = new XAdapter<>(getActivity(), R.layout.item_list_user, this);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        Configs.getBpMac();
        mListView.setOnItemClickListener(this);
        evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
            @Override
            public void onSearchFilter(View view, CharSequence text) {
            }

            //输入框内容值改变时的事件回调
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restarts the search only when the box text differs from tag, so an event that
                // reports unchanged text sends no duplicate request.
                if (!Utils.equ(tag, evInput.getText().toString())) {
                    tag = s.toString();
                    mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 0);
                    mListView.setRefreshing();
                }
            }
        });
        // Shows the refresh indicator half a second later, while the load started by reloadUsers
        // below is running.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 500);
        reloadUsers(true);

        // Index 1 of this two-entry spinner is the one onItemSelected reacts to; index 0 starts
        // nothing.
        final String[] select_sign = new String[]{"全部", "签约"};
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, select_sign);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sign_select.setAdapter(aa);
        sign_select.setOnItemSelectedListener(this);
        listP = new XBaseP<DoctorTeamBean>(UserSelectFra.this);
        // Loads the doctor's team list; success stores it in XApp only when it is not empty, and
        // onItemSelected depends on it.
        listP.setRes(R.array.A120, Configs.getDoctorId()).setCache().setClazz(DoctorTeamBean.class).setArray().start();
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // For this message kind, arg1 is a total count and arg2 must be 0, otherwise the message
        // is ignored.
        if (msg.what == R.anim.umeng_socialize_slide_out_from_bottom) {
            if (msg.arg2 != 0) {
                return;
            }
            // A total of 0 hides the counter. Otherwise it reads shown/total, e.g. 20 rows loaded
            // of 57 gives "20/57".
            int i = msg.arg1;
            if (i == 0) {
                number.setVisibility(View.GONE);
            } else {
                number.setVisibility(View.VISIBLE);
                number.setText("患者数量：" + adapter.getCount() + "/" + i);
            }
        } else if (msg.what == R.id.fg_home_new_banner) {
            mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 0);
        }
    }

    @Override
    public void success(int actionId, Object obj) {
        if (actionId == mUserP.getId() && obj != null) {
            // Copies the result into a new list before the adapter is cleared. An empty result
            // hides the counter and sets the empty view.
            ArrayList<User> users = new ArrayList<>((ArrayList<User>) obj);
            adapter.clear();
            if (users.isEmpty()) {
                number.setVisibility(View.GONE);
                mListView.setEmptyView(empty);
            } else {
                number.setVisibility(View.VISIBLE);
                adapter.addAll(users);
            }
            adapter.notifyDataSetChanged();
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        } else if (deleteP != null && actionId == deleteP.getId()) {
            mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 0);
        } else if (actionId == listP.getId()) {
            // Team results are stored app-wide only when non-empty, so an empty answer keeps any
            // earlier team list.
            ArrayList<DoctorTeamBean> mTeamBeans = (ArrayList<DoctorTeamBean>) obj;
            if (mTeamBeans != null && mTeamBeans.size() > 0) {
                XApp.getContext().setDoctorTeam(mTeamBeans);
            }
        }
    }

    @Override
    public XAdapter.XHolder<User> getTag(View v) {
        return new XAdapter.XHolder<User>() {
            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.catalog)
            TextView catalog;
            @ViewInject(R.id.sigied)
            TextView sined;
            @ViewInject(R.id.tvDevice)
            ImageView tvDevice;
            @ViewInject(R.id.tvState)
            TextView tvState;

            @ViewInject(R.id.tvsex)
            TextView tvsex;
            User t;

            // Stores the row's patient in Configs first. Signed patients open SignedUserAct with
            // the User under "tag"; others open UnSignedUserAct without extras.
            @OnClick(R.id.history)
            public void onClick(View v) {
                Configs.setUser(t);
                if (t.isSigned()) {
                    Intent intent = new Intent(getActivity(), SignedUserAct.class);
                    intent.putExtra("tag", t);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), UnSignedUserAct.class));
                }
            }

            // Keeps the bound user in t so the history click acts on this row's patient.
            @Override
            public void init(User t, int position) {
                this.t = t;
                if (t.isSigned()) {
                    sined.setTextColor(getResources().getColor(R.color.green));
                    sined.setText("已签约");
                } else {
                    sined.setTextColor(getResources().getColor(R.color.red));
                    sined.setText("未签约");
                }
                tvName.setText(t.showName());
                // getValue turns the disease flag string into the chronic disease label.
                String diseaName = UserSelectFra.getValue(t.diseaseType);
                tvState.setText(diseaName);
                // The device icon stays INVISIBLE rather than GONE, so rows keep the same layout
                // whether or not it shows.
                if ("1".equals(t.deviceFlag)) {
                    tvDevice.setVisibility(View.VISIBLE);
                } else {
                    tvDevice.setVisibility(View.INVISIBLE);
                }
                // Sex code "2" gives the female label and background and "1" the male one. Any
                // other code uses the male background and shows only the age, or nothing.
                if ("2".equals(t.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
                    if (!TextUtils.isEmpty(t.getAge())) {
                        tvsex.setText("女," + t.getAge());
                    } else {
                        tvsex.setText("女");
                    }
                } else if ("1".equals(t.sex)) {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(t.getAge())) {
                        tvsex.setText("男," + t.getAge());
                    } else {
                        tvsex.setText("男");
                    }
                } else {
                    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
                    if (!TextUtils.isEmpty(t.getAge())) {
                        tvsex.setText("" + t.getAge());
                    } else {
                        tvsex.setText("");
                    }
                }
                // Rows with no pinyin get "#" so section lookups on bound rows always find a first
                // character.
                if (TextUtils.isEmpty(t.namePinyin)) {
                    t.namePinyin = "#";
                }

                // The letter tile is made for every row. Without a photo it is shown directly;
                // with one it is handed to ImageLoader together with the URL.
                LetterTileDrawable drawable = new LetterTileDrawable(getResources());
                if (t.headPhoto == null || "".equals(t.headPhoto)) {
                    if (!TextUtils.isEmpty(t.patientName)) {
                        // show the last character of the name as a letter tile
                        drawable.setContactDetails(t.patientName.substring(t.patientName.length() - 1, t.patientName.length()), "");
                        imageView.setImageDrawable(drawable);
                    } else {
                        imageView.setImageDrawable(drawable);
                    }
                } else {
                    ImageLoader.load(imageView, t.headPhoto, drawable);
                }
                catalog.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Each of the first four characters that is '1' adds a name, read from index 3 down to 0. A
     * 16-character flag also adds "其他" when its last character is '1'. Example: "1010000000000001"
     * gives "慢病类型:脑卒中,高血压,其他". Null, or four or fewer characters, gives the "无" label.
     */
    public static String getValue(String flag) {
        StringBuffer sb = new StringBuffer();
        if (flag != null && flag.length() > 4) {
            // the first four flag characters map to the known disease types
            for (int i = 3; i >= 0; i--) {
                if (flag.charAt(i) - '0' == 1) {
                    sb.append(diseaseNames[i]);
                    sb.append(",");
                }
            }
            if (flag.length() == 16) {
                if (flag.charAt(15) - '0' == 1)
                    sb.append("其他,");
            }
        }
        if (sb.length() == 0) {
            return "慢病类型:无";
        } else {
            // Drops the comma appended after the last name.
            return "慢病类型:" + sb.substring(0, sb.length() - 1);
        }
    }

    /**
     * Indexed by flag position 0 to 3 in getValue.
     */
    static String[] diseaseNames = {"高血压", "心脏病", "脑卒中", "糖尿病"};

    /**
     * Walks back from position - 1 and returns the index just after the first item whose first
     * pinyin letter differs from section. If all earlier items match, it returns 0. Example:
     * pinyins A, B, B, B with position 3 and section 'B' gives 1.
     */
    public int getPositionForSection(int position, int section) {
        for (int i = position - 1; i >= 0; i--) {
            // 逐个查找前一个分类，如果找不到说明当希望位置就是当前分类的位置
            String pinyin = adapter.getItem(i).namePinyin;
            if (TextUtils.isEmpty(pinyin)) {
                pinyin = "#";
            }
            char character = pinyin.toUpperCase(Locale.getDefault()).charAt(0);
            if (character != section) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the upper-cased first pinyin character as an int, or '#' when position is past the
     * end. namePinyin must be non-empty here.
     */
    public int getSectionForPosition(int position) {
        if (adapter.getCount() > position) {
            return adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0);
        }
        return '#';
    }

    /**
     * Upper-cases the first character after trimming. Letters and digits are returned as they are,
     * anything else becomes "#". The input must not be blank after trimming.
     */
    public String getChar(String character) {
        String index = character.trim().substring(0, 1).toUpperCase();
        if (index.matches("[a-zA-Z]")) {
            return index;
        } else if (index.matches("[0-9]")) {
            return index;
        } else {
            return "#";
        }
    }

    /**
     * An empty prefix matches every user. Otherwise a user matches if the prefix occurs,
     * case-sensitively, in the pinyin, the name or the mobile number.
     */
    @Override
    public boolean contains(User data, CharSequence prefix) {
        if (TextUtils.isEmpty(prefix))
            return true;
        boolean is = false;
        if (!TextUtils.isEmpty(data.namePinyin)) {
            is = data.namePinyin.contains(prefix);
        }
        if (!TextUtils.isEmpty(data.patientName)) {
            is = is || data.patientName.contains(prefix);
        }
        if (!TextUtils.isEmpty(data.mobileNo)) {
            is = is || data.mobileNo.contains(prefix);
        }
        return is;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the clicked patient in Configs before UMainAct starts, and passes its integer age
        // as the "age" extra.
        User mUser = adapter.getItem((int) id);
        Configs.setUser(mUser);
        Intent intent = new Intent(act, UMainAct.class);
        intent.putExtra("age", mUser.getAgeInteger());
        startActivity(intent);
    }

    /**
     * Pull-down restarts from the first page (true); pull-up below passes false to continue from
     * the loaded results.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mUserP.start(tag, true, mFocusGroups, mDoctorTeamNo, mYear, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mUserP.start(tag, false, mFocusGroups, mDoctorTeamNo, mYear, 0);
    }

    /**
     * Limits the list to pull-down refresh, which turns off pull-up loading.
     */
    @Override
    public void endMore() {
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Enables both pull-down refresh and pull-up loading.
     */
    @Override
    public void initMore() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fra_user, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Request code 120 ties this launch to the reload in onActivityResult.
        if (item.getItemId() == R.id.menuAdd) {
            Intent intent = new Intent(act, AddUserAct.class);
            startActivityForResult(intent, 120);
        }
        return true;
    }

    /**
     * Created anew for each confirmed delete; success compares its id to spot the delete's reply.
     */
    private XBaseP<Object> deleteP;

    /**
     * Asks for confirmation with the patient's name. Only the delete button sends action A144 with
     * the patient's id, and success then reloads the list. Returning false leaves the long click
     * unconsumed.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
        final User selected = adapter.getItem((int) id);
        if (selected != null) {
            new PromptDialog.Builder(view.getContext())
                    .setViewStyle(3)
                    .setTitle("确定要删除" + selected.patientName + "该用户吗?")
                    .setButton1("删除", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            deleteP = new XBaseP<Object>(UserSelectFra.this);
                            deleteP.setActionId("A144").put("userNo", selected.patientId).start();
                        }
                    }).setButton2("取消", new PromptDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {//签约用户
            // The team array exists only after the listP request in init succeeded with a
            // non-empty list; otherwise a "no data" toast is shown.
            if (XApp.getContext().getDoctorTeamArray() != null) {
                Intent intent = new Intent(getActivity(), SignedTagActivity.class);
                startActivityForResult(intent, 18);
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
