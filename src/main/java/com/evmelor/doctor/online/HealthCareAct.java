/*
 * A two-tab screen for online communication: a ViewPager holds a message list and a doctor list,
 * and a two-button RadioGroup mirrors the current page. init first starts the AllDoctorRun job. It
 * then passes the activity's intent extras as arguments to both fragments and opens the tab given
 * by the "index" extra. Swiping a page checks the matching radio button, and checking a button
 * moves the pager.
 */
package com.evmelor.doctor.online;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnetia.AllDoctorRun;
import com.ralvoro.BaseAct;

import java.util.ArrayList;

@ContentView(R.layout.act_health_care)
public class HealthCareAct extends BaseAct implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    TabsAdapter adapter;
    @ViewInject(R.id.radioGroup)
    RadioGroup rg;
    /**
     * Both buttons are injected in tab order, so array index i matches pager page i.
     */
    @ViewInject({R.id.rb0, R.id.rb1})
    RadioButton[] rbs = new RadioButton[2];

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mViewPager.getCurrentItem());
    }

    @Override
    protected void init() {
        AllDoctorRun.create().start();

        setTitle("在线沟通");

        adapter = new TabsAdapter(this);
        // Both fragments get the same extras bundle, so the doctor list can read "patientId" from
        // its arguments.
        adapter.add(HealthCareMsgFra.class, getIntent().getExtras());
        adapter.add(HealthCareDoctorFra.class, getIntent().getExtras());
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        int index = getIntent().getIntExtra("index", 0);
        patientId = getIntent().getStringExtra("patientId");
        mViewPager.setCurrentItem(index);
        // index must be 0 or 1; the radio listener is attached only after this, so this first
        // check does not move the pager again.
        rbs[index].setChecked(true);
        rg.setOnCheckedChangeListener(this);

    }

    @Override
    public void onPageSelected(int index) {
        rbs[index].setChecked(true);
    }

    private String patientId;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Scans from the last button down; for example, checking rb1 scrolls smoothly to page 1.
        int i = rbs.length;
        while (--i >= 0) {
            if (rbs[i].getId() == checkedId) {
                mViewPager.setCurrentItem(i, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int index, float offset, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Creates each tab's fragment on demand from its stored class and argument bundle; add is
     * called before setAdapter because add does not notify the pager.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        private final Context mContext;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        static final class TabInfo {
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(Class<?> clss, Bundle args) {
                this.clss = clss;
                this.args = args;
            }
        }

        @SuppressWarnings("deprecation")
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
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }
    }

}
