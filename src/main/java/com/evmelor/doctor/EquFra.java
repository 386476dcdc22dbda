/*
 * Fragment form of the equipment list. It uses the same EquP load, success() refresh, spinner
 * filters and QR routing as the activity, but the type check needs an exact match, photos come
 * only from ImageLoader and no search-text listener is attached. Filtering is triggered by the
 * spinners and by success(), both with null text.
 */
package com.evmelor.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.EquBean;
import com.evmelor.doctor.device.DeviceInforAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.userp.EquP;
import com.user.zbar.scan.ScanCaptureAct;
import com.view.SearchView;
import com.ralvoro.BaseFra;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

@ContentView(R.layout.fra_equ)
public class EquFra extends BaseFra implements XAdapter.XFactory<EquBean>,
		AdapterView.OnItemClickListener, XAdapter.XFilter<EquBean>,
		AdapterView.OnItemSelectedListener {

	@ViewInject(R.id.type)
	Spinner typeSpinner;

	@ViewInject(R.id.status)
	Spinner statusSpinner;

	@ViewInject(android.R.id.list)
	ListView mListView;

	@ViewInject(android.R.id.empty)
	View empty;

	@ViewInject(R.id.filter_edit)
	SearchView evInput;

	XAdapter<EquBean> adapter;
	/**
	 * Started once in init(); its results come back through success().
	 */
	EquP listP;

	/**
	 * Status spinner position: 0 shows every device, 1 only those with no patientId, any other
	 * value only those with one.
	 */
	int all;
	/**
	 * Type text from R.array.equ_type; null or empty turns the type check off.
	 */
	String type;
	String deviceSerial;
	String bindNo;

	@Override
	protected void init() {
		adapter = new XAdapter<EquBean>(act, R.layout.item_equ, this);
		adapter.setXFilter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		listP = new EquP(this);
		listP.start();
		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);
	}

	@OnClick(R.id.toUserAct)
	public void toUserAct(View v) {
		// Opens the EquAct in the device package, a different class from this package's EquAct.
		startActivity(new Intent(act, com.evmelor.doctor.device.EquAct.class));
	}

	@Override
	public XAdapter.XHolder<EquBean> getTag(View view) {

		return new XAdapter.XHolder<EquBean>() {

			@ViewInject(R.id.photo)
			CircleImageView photo;
			@ViewInject(R.id.type)
			TextView tvType;
			@ViewInject(R.id.number)
			TextView number;
			@ViewInject(R.id.belonging)
			TextView belonging;
			@ViewInject(R.id.ispublic)
			TextView ispublic;

			@Override
			public void init(EquBean t, int position) {
				// The photo comes only from the item's imgPath, with 0 passed as the placeholder
				// resource.
				ImageLoader.load(photo, t.imgPath, 0);
				if ("1".equals(t.isPublic)) {
					ispublic.setText(getString(R.string.device_is_pub, "是"));
				} else if ("0".equals(t.isPublic)) {
					ispublic.setText(getString(R.string.device_is_pub, "否"));
				}
				tvType.setText(getString(R.string.device_tag_type,
						t.getDeviceName()));
				number.setText(getString(R.string.device_tag_numbering,
						t.devSerial));
				// An empty patientName shows the unassigned label, otherwise the patient's name is
				// put into the belong string.
				if (TextUtils.isEmpty(t.patientName)) {
					belonging.setText("未分配");
				} else {
					belonging.setText(getString(R.string.device_tag_belong,
							t.patientName));
				}

			}
		};
	}

	/**
	 * 根据type获取批次选取本地设备图片
	 * */
	public int getDraw(String type) {
		// Unlike the activity's version, an unknown non-empty id also gives 0, e.g. "6" gives
		// bu_34 and "2" gives 0.
		if (type != null && !"".equals(type)) {
			int result = 0;
			if (type.equals("1")) {
				result = R.drawable.y1;
			} else if (type.equals("3") || type.equals("8") || type.equals("9")) {
				result = R.drawable.y3;
			} else if (type.equals("4")) {
				result = R.drawable.y4;
			} else if (type.equals("5")) {
				result = R.drawable.y5;
			} else if (type.equals("6")) {
				result = R.drawable.bu_34;
			} else if (type.equals("7")) {
				result = R.drawable.bu37;
			}
			return result;
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EquBean bean = adapter.getItem(position);
		// Only isPublic "0" opens the bind screen; "1" shows a toast and any other value does
		// nothing.
		if ("1".equals(bean.isPublic)) {
			XApp.showToast("该设备为公用设备,不能进行分配");
		} else if ("0".equals(bean.isPublic)) {
			// 这是跳转到绑定的页面
			Intent intent = new Intent(getActivity(), DeviceInforAct.class);
			intent.putExtra("T", bean);
			this.startActivity(intent);
		}
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// Clears the list and posts flush_equ; this handle() itself reacts only to
		// change_hospital.
		if (msg.what == R.id.change_hospital) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			UiHandler.create(R.id.flush_equ).send();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(int flag, Object arg) {
		// The loaded list replaces the adapter contents, the text is cleared and the filter rerun
		// with null, so only the spinner criteria apply.
		ArrayList<EquBean> list = (ArrayList<EquBean>) arg;

		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();

		evInput.setText(null);// 请空文本内容
		adapter.getFilter().filter(null);

		mListView.setEmptyView(empty);
	}

	@Override
	public boolean contains(EquBean t, CharSequence text) {
		// An item passes only if all three checks pass; the type comes from the spinner field.
		return checkStr(t.devSerial, text) && checkStrType(t.deviceType, type)
				&& checkStatus(t.patientId);
	}

	private boolean checkStrType(String src, CharSequence text) {

		System.out.println("str checkStr" + src + " - " + text);
		boolean b = TextUtils.isEmpty(text);
		if (b)
			return true;
		if (!TextUtils.isEmpty(src)) {
			// Exact, case-sensitive match with no hyphen removal, so a selected "TE8000Y" does not
			// match a device type of "TE8000YF".
			boolean cn = src.equals(text);
			return cn;
		}
		return false;
	}

	/**
	 * Case-sensitive substring test: empty text passes every item, while an empty serial fails any
	 * non-empty text.
	 */
	public boolean checkStr(String src, CharSequence text) {

		System.out.println("str checkStr" + src + " - " + text);
		boolean b = TextUtils.isEmpty(text);
		if (b)
			return true;
		if (!TextUtils.isEmpty(src)) {
			boolean cn = src.contains(text);
			return cn;
		}
		return false;
	}

	public boolean checkStatus(String patientId) {
		if (all == 0) {
			return true;
		} else if (all == 1) {
			return TextUtils.isEmpty(patientId);
		} else {
			return !TextUtils.isEmpty(patientId);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners share this listener and are told apart by view id; type position 0 means
		// all types.
		if (parent.getId() == R.id.type) {
			if (position == 0) {
				type = "";
			} else {
				type = getResources().getStringArray(R.array.equ_type)[position];
			}
		} else {
			all = position;
		}
		evInput.setText(null);// 请空文本内容
		System.out.println(type + " " + all);
		adapter.getFilter().filter(null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_scan, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_flush:
			UiHandler.create(R.id.flush_equ).send();
			break;
		case R.id.action_scan:
			Intent intent = new Intent(getActivity(), ScanCaptureAct.class);
			startActivityForResult(intent, 100);
			break;
		}
		// Returns true for every item, so the selection is treated as handled here.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("result");
				Log.e("扫描", "结果" + result);
				if (!TextUtils.isEmpty(result) && result.contains("\n")) {
					// A limit of -1 keeps trailing empty parts, so a result holding a newline
					// always gives at least two entries.
					String[] strs = result.split("\n", -1);
					deviceSerial = strs[0];
					bindNo = strs[1];
				} else {
					if (result.startsWith("uwatch")) {
						deviceSerial = result;
					} else if (result.startsWith("reviewTroops")) {
						// Unlike the activity, the "reviewTroops" path opens the review screen
						// with no device id extra.
						Intent intent = new Intent(getActivity(),
								ReviewTroopsEquActActivity.class);
						startActivity(intent);
						return;
					} else {
						XApp.showToast("该二维码无效!\n" + result);
						return;
					}
				}

				// Reached only with a serial from the newline or "uwatch" paths; it is passed as
				// the "device" extra.
				Intent intent = new Intent(act, com.evmelor.doctor.device.EquAct.class);
				intent.putExtra("device", deviceSerial);
				startActivity(intent);

			}
			break;
		}
	}
}
