/*
 * Main screen that hosts four tab fragments in a ViewPager, kept in step with a four-button
 * RadioGroup and a per-page title. init sets a cache flag, logs the stored EcgBean records, asks
 * for camera and storage permission at once and for coarse location ten seconds later, starts
 * UpdateDataService, and then builds the pager. A swipe checks the matching radio button and a
 * radio check moves the pager, and both set the title. The order of adapter.add calls, rbs and
 * titles must match by index. Permission replies are routed by request code. Leaving with Back
 * takes two presses within two seconds.
 */
package com.evmelor.doctor;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bean.EcgBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.BaseV;
import com.telbelix.UpdateDataService;
import com.ralvoro.BaseAct;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_main)
public class MainAct extends BaseAct implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener, ActivityCompat.OnRequestPermissionsResultCallback,
		BaseV {
	/**
	 * Creates a new fragment for each position from the stored class name and arguments, using the
	 * activity's framework FragmentManager.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		private final Context mContext;

		/**
		 * The order of add calls is the page order, which rbs and titles rely on.
		 */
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
			// Instantiates by class name; the args Bundle may be null, as it is for every tab
			// added in init.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}
	}
	/**
	 * These three codes separate the storage, camera and location requests when
	 * onRequestPermissionsResult is called.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 110;

	private static final int REQUEST_CODE_ASK_PERMISSIONS1 = 1;
	private static final int REQUEST_CODE_ASK_PERMISSIONS2 = 2;
	TabsAdapter adapter;
	@ViewInject(R.id.pager)
	ViewPager mViewPager;
	@ViewInject(R.id.rg_menu)
	RadioGroup rg;
	/**
	 * Injected in the order rb0 to rb3; index i must be page i.
	 */
	@ViewInject({ R.id.rb0, R.id.rb1, R.id.rb2,R.id.rb3 })
	RadioButton[] rbs = new RadioButton[4];
	/**
	 * Page titles indexed by position; four entries for four pages.
	 */
	int[] titles = {R.string.main_title,R.string.main_title_2,R.string.main_title_5,R.string.main_title_4 };

	@Override
	protected void init() {
		// commit writes the flag synchronously before the rest of init runs.
		Cache.create().edit().putBoolean("HASEQU", true).commit();
		List<EcgBean> list = EcgBean.findAll(EcgBean.class);
		System.out.println(list.size()+"size");
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i)+"temp");
		}

		requestPermissionsCamera();
		Handler handler = new Handler();
		// After 10000 ms the location request runs, so its prompt does not overlap the camera
		// prompt shown just before.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPermissionsLocaion();
			}
		},10000);
		startService(new Intent(this, UpdateDataService.class));
		setDisplayBackAsUpEnabled(false);
		setTitle(R.string.main_title);
		adapter = new TabsAdapter(this);
		adapter.add(HomeNewFra.class, null);
		adapter.add(UserSelectFra.class, null);
		adapter.add(XEquFra.class, null);
		adapter.add(MineFra.class, null);
		mViewPager.setAdapter(adapter);
		// A limit of 3 with four pages keeps every page alive whichever one is shown.
		mViewPager.setOffscreenPageLimit(3);// 从第一到最后一页，预加载item
		mViewPager.setOnPageChangeListener(this);
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button also fires onCheckedChanged, which sets the same page again without
		// animation.
		rbs[position].setChecked(true);
		setTitle(titles[position]);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checkedId that matches no button, such as -1 after a cleared check, changes nothing.
		for (int i = rbs.length - 1; i >= 0; i--) {
			if (rbs[i].getId() == checkedId) {
				mViewPager.setCurrentItem(i, false);
				setTitle(titles[i]);
				break;
			}
		}
	}

	/**
	 * Starts at 0, so the first Back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For a press at time t followed by one at t+1500, the gap of 1500 is not over 2000,
			// so the second press falls through to super and exits; any other key goes straight to
			// super.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				mExitTime = System.currentTimeMillis();
				XApp.showToast("再按一次退出程序");
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		// Each branch reads only grantResults[0]; for the camera request that is CAMERA, so the
		// storage results are not checked.
		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Sends a UI message identified by the fra_mine layout id once storage is granted.
				UiHandler.create(R.layout.fra_mine).send();
			} else {
				Toast.makeText(this, "没有授权", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CODE_ASK_PERMISSIONS1) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestCameraOk();
			} else {
				Toast.makeText(this, "没有授权应用不能使用相机功能", Toast.LENGTH_SHORT).show();
			}
		}else if (requestCode== REQUEST_CODE_ASK_PERMISSIONS2){
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				requestLocationOk();
			} else {
				Toast.makeText(this, "没有授权应用不能使用蓝牙搜索功能", Toast.LENGTH_SHORT).show();
			}

		}
	}
	public void requestPermissionsCamera(){
		// Below Android 6 permissions are granted at install time, so it goes straight to the
		// granted path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only CAMERA is checked; if it is already granted, the storage permissions are not
			// asked for here.
			if (ActivityCompat.checkSelfPermission(MainAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainAct.this,
						new String[] { Manifest.permission.CAMERA ,  Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE_ASK_PERMISSIONS1);
				return;
			}else {
				requestCameraOk();
			}
		}else {
			requestCameraOk();
		}
	}
	public void requestCameraOk(){

	}

	public void requestPermissionsLocaion(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A denial shows a toast about Bluetooth search, because this request covers coarse
			// location.
			if (ActivityCompat.checkSelfPermission(MainAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainAct.this,
						new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
						REQUEST_CODE_ASK_PERMISSIONS2);
				return;
			}else {
				requestLocationOk();
			}
		}else {
			requestLocationOk();
		}
	}

	public void requestLocationOk(){

	}
	/**
	 * Requests storage with code 110 if it is not held, and the result handler then sends the
	 * message; if already granted it sends the same fra_mine message directly.
	 */
	@Override
	public void insertDummyContactWrapper() {

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainAct.this,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_CODE_ASK_PERMISSIONS);
			return;
		}
		UiHandler.create(R.layout.fra_mine).send();
	}

}
