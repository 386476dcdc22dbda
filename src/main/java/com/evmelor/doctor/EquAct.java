/*
 * Lists equipment loaded by EquP and lets the user narrow it by serial text, a device-type spinner
 * and an assignment-status spinner. All three criteria meet in contains(), which the XAdapter
 * filter calls for each item. EquP.start() loads data and success() replaces the adapter contents,
 * clears the search text and reruns the filter. Clicking a non-public device opens DeviceInforAct,
 * and a scanned QR code is routed by its prefix.
 */
package com.evmelor.doctor;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ble.BleLogUtil;

import com.bean.EquBean;
import com.bumptech.glide.Glide;
import com.evmelor.doctor.device.DeviceInforAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.userp.EquP;
import com.user.zbar.scan.ScanCaptureAct;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 设备检查
 */
@ContentView(R.layout.fra_equ)
public class EquAct extends BaseAct implements XAdapter.XFactory<EquBean>,
		AdapterView.OnItemClickListener, XAdapter.XFilter<EquBean>,
		AdapterView.OnItemSelectedListener {
	private static final String TAG = "EquAct";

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
	EquP listP;

	/**
	 * Status spinner position: 0 shows every device, 1 only those with no patientId, any other
	 * value only those with one.
	 */
	int all;
	/**
	 * Type text picked from R.array.equ_type; null or empty turns the type check off.
	 */
	String type;
	/**
	 * Both set from a scan result; bindNo only when the result holds a newline.
	 */
	String deviceSerial;
	String bindNo;

	@Override
	protected void init() {
		setTitle("设备检查");
		adapter = new XAdapter<EquBean>(this, R.layout.item_equ, this);
		adapter.setXFilter(this);

		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		listP = new EquP(this);
		listP.start();
		typeSpinner.setOnItemSelectedListener(this);
		statusSpinner.setOnItemSelectedListener(this);

		evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void onSearchFilter(View view, CharSequence s) {
				adapter.getFilter().filter(s);
			}
		});
	}

	@OnClick(R.id.toUserAct)
	public void toUserAct(View v) {
		startActivity(new Intent(this, EquAct.class));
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

			// 使用Glide展示网络图片
			@Override
			public void init(EquBean t, int position) {
				Log.e(TAG, t.imgPath + "----");

				if (t.imgPath != null) {
					Glide.with(EquAct.this).load(t.imgPath).into(photo);
				}

				// Branches are tried in order and the first match wins, e.g. a name containing
				// both "608" and "115" gets dev_608.
				if (t.deviceType.equals("TE8000Y")) {
					ImageGlide(R.drawable.dev_te8000, photo);
				} else if (t.deviceName.contains("608")) {
					ImageGlide(R.drawable.dev_608, photo);
				} else if (t.deviceName.contains("609")) {
					ImageGlide(R.drawable.device_609, photo);
				} else if (t.deviceName.contains("505")) {
					ImageGlide(R.drawable.device_505, photo);
				} else if (t.getDeviceName().contains("503")) {
					ImageGlide(R.drawable.device_503, photo);
				} else if (t.getDeviceName().contains("307")) {
					ImageGlide(R.drawable.device_307, photo);
				} else if (t.getDeviceName().contains("115")) {
					ImageGlide(R.drawable.device_115, photo);
				} else if (t.getDeviceName().toLowerCase().contains("lbm")) {
					ImageGlide(R.drawable.lbm_01, photo);
				} else {
					// getDraw returns 0 only for a missing type id; clearing the bitmap then keeps
					// a reused row from showing the previous item's picture.
					int dr = getDraw(t.deviceTypeId);
					if (dr != 0) {
						ImageGlide(dr, photo);
					} else {
						photo.setImageBitmap(null);
					}
				}

				if (!TextUtils.isEmpty(t.imgPath))
					ImageLoader.load(photo, t.imgPath,
							R.drawable.device_pic_def);

				// Any isPublic value other than "1" or "0" leaves the text as it was.
				if ("1".equals(t.isPublic)) {
					ispublic.setText(getString(R.string.device_is_pub, "是"));
				} else if ("0".equals(t.isPublic)) {
					ispublic.setText(getString(R.string.device_is_pub, "否"));
				}

				tvType.setText(getString(R.string.device_tag_type,
						t.getDeviceName()));
				number.setText(getString(R.string.device_tag_numbering,
						t.devSerial));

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
	 * 使用Glide展示本地图片
	 */
	public void ImageGlide(int raw, ImageView view) {
		Glide.with(this).load(raw).into(view);
	}

	/**
	 * 根据type获取设备选取本地设备图片
	 * */
	public int getDraw(String type) {
		// Null or empty ids give 0; an unknown non-empty id gives device_pic_def, e.g. "8" gives
		// y3 and "2" gives device_pic_def.
		if (type != null && !"".equals(type)) {
			int result = R.drawable.device_pic_def;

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

	/**
	 * Only isPublic "0" opens the bind screen; "1" shows a toast and any other value does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EquBean bean = adapter.getItem(position);

		if ("1".equals(bean.isPublic)) {
			XApp.showToast("该设备为公用设备,不能进行分配");
		} else if ("0".equals(bean.isPublic)) {
			// 这是跳转到绑定的页面
			Intent intent = new Intent(this, DeviceInforAct.class);
			intent.putExtra("T", bean);
			this.startActivity(intent);
		}
	}

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		// The list is cleared at once so stale rows vanish, then flush_equ is posted and handled
		// below, which restarts the EquP load.
		if (msg.what == R.id.change_hospital) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			UiHandler.create(R.id.flush_equ).send();
		} else if (msg.what == R.id.flush_equ) {
			listP.start();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(int flag, Object arg) {

		// EquP is expected to pass an ArrayList of EquBean; the old rows are replaced, not merged.
		ArrayList<EquBean> list = (ArrayList<EquBean>) arg;
		System.out.println(list + "---------");
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();

		// Clearing the text and filtering with null reapplies only the two spinner criteria to the
		// new data.
		evInput.setText(null);// 请空文本内容
		adapter.getFilter().filter(null);

		BleLogUtil.d(list.toString());
		mListView.setEmptyView(empty);
	}

	@Override
	public boolean contains(EquBean t, CharSequence text) {
		// An item passes only if all three checks pass; the type comes from the spinner field, not
		// from the typed text.
		return checkStr(t.devSerial, text) && checkStrType(t.deviceType, type)
				&& checkStatus(t.patientId);
	}

	/** 设备类型搜索 */
	private boolean checkStrType(String src, CharSequence text) {
		System.out.println("str checkStr" + src + " - " + text);

		// Hyphens are removed from both sides before comparing.
		src = src.replace("-", ""); // 去掉设备类型中的 "-"
		boolean b = TextUtils.isEmpty(text);
		if (b)
			return true;

		if (!TextUtils.isEmpty(src)) {
			String cont = text.toString().replace("-", "");
			// "TE8000Y" matches only that exact type or one containing "TE8000YF", so "TE8000YA"
			// is excluded although it contains the text.
			if (cont.equals("TE8000Y")) {
				return src.equals("TE8000Y") || src.contains("TE8000YF");
			}

			if (cont.equals("HLW H003")) {
				cont = "HM307A1";
			}

			boolean cn = src.contains(cont);

			// When the direct match fails, a few picked types fall back to another type string,
			// e.g. "TE5100YC" then matches any device type containing "HM503".
			if (!cn) {
				// 此为特殊处理
				if ("TE8010YA".equals(cont)) {
					cont = "HM115A1";
				} else if (cont.equals("TE5100YC")) {
					cont = "HM503";
				} else if (cont.equals("TE5200YA")) {
					cont = "HM505B1";
				}

				cn = src.contains(cont);
			}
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
		// all types, so array entry 0 is never read.
		if (parent.getId() == R.id.type) {
			if (position == 0) {
				type = "";
			} else {
				type = getResources().getStringArray(R.array.equ_type)[position];
			}
		} else {
			all = position;
		}
		// The text is cleared and the filter rerun so the new spinner choice takes effect on the
		// full list.
		evInput.setText(null);// 请空文本内容
		System.out.println(type + " " + all);
		adapter.getFilter().filter(null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_scan, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_flush:
			// Posts flush_equ, which handle() receives and turns into a fresh EquP load.
			UiHandler.create(R.id.flush_equ).send();
			break;
		case R.id.action_scan:
			Intent intent = new Intent(this, ScanCaptureAct.class);
			// Request code 100 links this scan to the matching case in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				Log.e("扫描", "结果" + result);
				if (!TextUtils.isEmpty(result) && result.contains("\n")) {
					// A limit of -1 keeps trailing empty parts, so a result holding a newline
					// always gives at least two entries, e.g. "A1\n" gives "A1" and "".
					String[] strs = result.split("\n", -1);
					deviceSerial = strs[0];
					bindNo = strs[1];
				} else {
					// Results without a newline are routed by prefix: "uwatch" is taken as the
					// whole serial, "reviewTroops" carries an id after a colon, anything else is
					// rejected.
					if (result.startsWith("uwatch")) {
						deviceSerial = result;
					} else if (result.startsWith("reviewTroops")) {
						String[] strings = result.split(":");
						// Example: "reviewTroops:42" opens the review screen with id "42", while
						// "reviewTroops" alone splits into one part and shows the toast.
						if (strings.length >= 2) {
							Intent intent = new Intent(this,
									ReviewTroopsEquActActivity.class);
							intent.putExtra(ReviewTroopsEquActActivity.DEVICE_ID,
									strings[1]);
							startActivity(intent);
						} else {
							Toast.makeText(this, "未扫描到设备", Toast.LENGTH_LONG).show();
						}
						return;
					} else {
						XApp.showToast("该二维码无效!\n" + result);
						return;
					}
				}

				// Reached only with a serial from the newline or "uwatch" paths; the serial is
				// passed as the "device" extra.
				Intent intent = new Intent(this, EquAct.class);
				intent.putExtra("device", deviceSerial);
				startActivity(intent);
			}
			break;
		}
	}
}
