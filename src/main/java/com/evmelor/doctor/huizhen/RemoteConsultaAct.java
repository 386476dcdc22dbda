/*
 * Hosts the remote consultation screen, a two-page ViewPager with OngoingFra and EndedFra kept in
 * step with two radio buttons. init starts AllDoctorRun, builds the pages from the intent extras,
 * opens the page given by the intent's "index" extra, and five seconds later asks for the
 * microphone permission. Page swipes check the matching button and button checks move the pager,
 * with the array index of each button equal to its page position. The current page is also written
 * under "index" when instance state is saved.
 */
package com.evmelor.doctor.huizhen;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnetia.AllDoctorRun;
import com.ralvoro.BaseAct;

import java.util.ArrayList;

@ContentView(R.layout.act_remote_consulta)
public class RemoteConsultaAct extends BaseAct implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {
    TabsAdapter adapter;
    private String patientId;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(value = R.id.radioGroup)
    RadioGroup rg;
    @ViewInject({R.id.rb0,R.id.rb1})
    RadioButton[] rbs = new RadioButton[2];
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index",mViewPager.getCurrentItem());
    }
    @Override
    protected void init() {
          AllDoctorRun.create().start();
        setTitle("远程会诊");
        adapter = new TabsAdapter(this);
        // Both pages get the same extras bundle, and the order of the add calls fixes the page
        // positions 0 and 1.
        adapter.add(com.evmelor.doctor.huizhen.OngoingFra.class, getIntent().getExtras());
        adapter.add(com.evmelor.doctor.huizhen.EndedFra.class, getIntent().getExtras());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        // pos must be 0 or 1, otherwise rbs[pos] throws ArrayIndexOutOfBoundsException.
        int pos = getIntent().getIntExtra("index",0);
        patientId = getIntent().getStringExtra("patientId");
        mViewPager.setCurrentItem(pos);
        rbs[pos].setChecked(true);
        // The listener is attached after the initial setChecked, so that check does not call
        // onCheckedChanged.
        rg.setOnCheckedChangeListener(this);
        int timer = 5000;
        // The Handler posts to the thread that runs init, and the request runs 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPermissionsRecord();
            }
        }, timer);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    @Override
    public void onPageSelected(int position) {
        // Checking the button calls onCheckedChanged, which asks for the page that is already
        // current.
        rbs[position].setChecked(true);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Scans every button from last to first; an id with no match, such as -1 when the group is
        // cleared, leaves the page as it is.
        int len = rbs.length;
        while (--len >= 0){
            if(rbs[len].getId() == checkedId){
                mViewPager.setCurrentItem(len,true);
            }
        }
    }


    private static final int REQUEST_CODE_ASK_PERMISSIONS3 = 3;
    public void requestPermissionsRecord(){
        // Below API 23 the value is set to granted without a check, so the request is made only on
        // API 23 and up.
        int hasRecordAudioPermission = android.os.Build.VERSION.SDK_INT >= 23 ? ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) : PackageManager.PERMISSION_GRANTED;
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The user's answer comes back through the activity's permission result callback
                // with request code 3.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS3);
                return;
            }
        }
    }
    /**
     * Creates each page fragment from a stored class and argument bundle. FragmentPagerAdapter
     * calls getItem only for a position that has no fragment in the FragmentManager yet.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        private final Context mContext;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        static final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;
            TabInfo(Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }
        public TabsAdapter(Activity activity) {
            super(activity.getFragmentManager());
            mContext = activity;
        }
        public void add(Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            mTabs.add(info);
        }
        @Override
        public int getCount() {
            return mTabs.size();
        }
        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Fragment.instantiate builds the class by name with its no-argument constructor and
            // sets info.args as its arguments.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }
    }
}
