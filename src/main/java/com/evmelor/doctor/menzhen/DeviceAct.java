/*
 * Lists the devices loaded by EquP in a filterable list and returns the tapped one to the caller
 * as the serializable extra "T" with RESULT_OK. Each row's picture comes from the device type,
 * from substrings of its name or from its type id. The row text shows the public flag, name,
 * serial and assigned patient. Filtering combines an optional caller tag from the "TAG" extra, the
 * serial search text and an assignment mode held in all, and a scan result can put a serial into
 * the search box.
 */
package com.evmelor.doctor.menzhen;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.EquBean;
import com.bumptech.glide.Glide;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.userp.EquP;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;

@ContentView(R.layout.act_equ)
public class DeviceAct extends BaseAct implements XAdapter.XFactory<EquBean>, AdapterView.OnItemClickListener, XAdapter.XFilter<EquBean>, AdapterView.OnItemSelectedListener {
	private static final String TAG="DeviceAct";
	@ViewInject(android.R.id.list)
	ListView mListView;
	@ViewInject(android.R.id.empty) View empty;
	@ViewInject(R.id.filter_edit)
	SearchView evInput;
	XAdapter<EquBean> adapter;
	String device;

	@Override
	protected void init() {
		setTitle("设备");
		// alltag carries the caller's check type; when it is set, contains narrows the list by
		// device name and keeps public devices only.
		alltag=this.getIntent().getStringExtra("TAG");
		adapter = new XAdapter<>(this, R.layout.item_equ, this);
		adapter.setXFilter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		listP = new EquP(this);
		listP.start();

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

	public void ImageGlide(int resId,ImageView photo){
		Glide.with(this).load(resId).into(photo);
	}
	@Override
	public XAdapter.XHolder<EquBean> getTag(View convertView) {
		return new XAdapter.XHolder<EquBean>() {
			@ViewInject(R.id.photo) ImageView photo;
			@ViewInject(R.id.ispublic) TextView ispublic;
			@ViewInject(R.id.type) TextView tvType;
			@ViewInject(R.id.number) TextView number;
			@ViewInject(R.id.belonging) TextView belonging;

			@Override
			public void init(EquBean item, int position) {
				Log.e(TAG,item.imgPath+"----");
				if(item.imgPath != null){
					Glide.with(DeviceAct.this).load(item.imgPath).into(photo);
				}
				// Image choice order: a deviceType of TE8000Y wins, then the first name substring
				// matched in the order listed, so a name holding both 608 and 505 gets dev_608. If
				// nothing matches, getDraw maps the type id and a result of 0 clears the picture.
				// A non-empty imgPath is then loaded last through ImageLoader.
				if(item.deviceType.equals("TE8000Y")){
					ImageGlide(R.drawable.dev_te8000,photo);
				}else if(item.deviceName.contains("608")){
					ImageGlide(R.drawable.dev_608,photo);
				}else if(item.deviceName.contains("609")){
					ImageGlide(R.drawable.device_609,photo);
				}else if(item.deviceName.contains("505")){
					ImageGlide(R.drawable.device_505,photo);
				}else if(item.getDeviceName().contains("503")){
					ImageGlide(R.drawable.device_503,photo);
				}else if(item.getDeviceName().contains("307")){
					ImageGlide(R.drawable.device_307,photo);
				}else if(item.getDeviceName().contains("115")){
					ImageGlide(R.drawable.device_115,photo);
				}else if(item.getDeviceName().toLowerCase().contains("lbm")){
					ImageGlide(R.drawable.lbm_01,photo);
				}else {
					int draw = getDraw(item.deviceTypeId);
					if(draw != 0){
						ImageGlide(draw,photo);
					}else {
						photo.setImageBitmap(null);
					}
				}
				if(!TextUtils.isEmpty(item.imgPath))
					ImageLoader.load(photo, item.imgPath, R.drawable.device_pic_def);

				// Only "1" and "0" set the public label; any other value leaves the TextView's
				// text as it was.
				if("1".equals(item.isPublic))
					ispublic.setText(getString(R.string.device_is_pub, "是"));
				else if("0".equals(item.isPublic))
					ispublic.setText(getString(R.string.device_is_pub, "否"));

				tvType.setText(getString(R.string.device_tag_type, item.getDeviceName()));
				number.setText(getString(R.string.device_tag_numbering, item.devSerial));

				// An empty patientName means the device is not assigned to anyone.
				if(TextUtils.isEmpty(item.patientName))
					belonging.setText("未分配");
				else
					belonging.setText(getString(R.string.device_tag_belong, item.patientName));
			}
		};
	}

	/**
	 * Maps a type id string to a drawable: "1" to y1; "3", "8" and "9" all to y3; "4" to y4; "5"
	 * to y5; "6" to bu_34; "7" to bu37; any other non-empty id such as "2" to device_pic_def. Null
	 * or empty returns 0, which the row holder reads as no image.
	 */
	public int getDraw(String deviceType) {
		if (deviceType == null || "".equals(deviceType)) {
			return 0;
		}
		int drawableResource = R.drawable.device_pic_def;

		if (deviceType.equals("1")) {
			drawableResource = R.drawable.y1;
		} else if (deviceType.equals("3") || deviceType.equals("8") || deviceType.equals("9")) {
			drawableResource = R.drawable.y3;
		} else if (deviceType.equals("4")) {
			drawableResource = R.drawable.y4;
		} else if (deviceType.equals("5")) {
			drawableResource = R.drawable.y5;
		} else if (deviceType.equals("6")) {
			drawableResource = R.drawable.bu_34;
		} else if (deviceType.equals("7")) {
			drawableResource = R.drawable.bu37;
		}
		return drawableResource;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the bean back under "T"; TaskInforAct reads that extra when the result arrives for
		// its device request code.
		EquBean test = adapter.getItem(position);
		Intent intent=new Intent();
		intent.putExtra("T", test);
		setResult(RESULT_OK,intent);
		finish();
	}
	EquP listP;
	@Override
	public void success(int tag, Object value) {
		ArrayList<EquBean> listBean = (ArrayList<EquBean>) value;
		adapter.clear();
		adapter.addAll(listBean);
		adapter.notifyDataSetChanged();
		evInput.setText(device);
		adapter.getFilter().filter(device);
		mListView.setEmptyView(empty);
	}

	@Override
	public boolean contains(EquBean item, CharSequence charSequence) {
		if(alltag!= null){
			System.out.println("contains"+alltag+" - "+item.deviceName);
			if(alltag.equals("ECG00010000003")){
				if(!item.deviceName.contains("HM801A1")){
					return false;
				}else{
					System.out.println("contains"+alltag+" - "+item.deviceName +"+++++++++");
				}				
			}else{
				if(!(item.deviceName.contains("TE8000Y") || item.deviceName.contains("HM606")|| item.deviceName.contains("HM608")||item.deviceName.contains("HM609"))){
					return false;
				}else{
					System.out.println("contains"+alltag+" - "+item.deviceName +"------------------");
				}
			}
			
			if(!"1".equals(item.isPublic)){
				return false;
			}
		}
		return checkStr(item.devSerial, charSequence) && checkStrType(item.deviceName, null)&& checkStatus(item.patientId);
 	}
	
	private boolean checkStrType(String deviceType, CharSequence charSequence) {
		System.out.println("str checkStr"+ deviceType + " - " + charSequence);
		return true;
	}
/**
 * An empty query matches everything; a non-empty query fails on an empty serial and otherwise
 * needs a substring, so serial A1234 matches 23 but not 32.
 */
public boolean checkStr(String str, CharSequence charSequence) {
		System.out.println("str checkStr"+ str + " - " + charSequence);
		if(TextUtils.isEmpty(charSequence))
			return true;
		else if(!TextUtils.isEmpty(str))
			return str.contains(charSequence);
		else{
			return false;
		}
	}
	
	
	
	/**
	 * all selects the assignment mode: 0 keeps every device, 1 keeps only devices with no
	 * patientId, and any other value keeps only devices that have one.
	 */
	public boolean checkStatus(String str){
		if(all==0){
			return true;
		}else if(all==1){
			return TextUtils.isEmpty(str);
		}else{
			return !TextUtils.isEmpty(str);
		}
	}

	int all;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A selection from any spinner other than R.id.type sets the assignment mode to the chosen
		// position; afterwards the search text is cleared and the list filtered again so the new
		// mode applies.
		if (parent.getId() == R.id.type) {
			if (position != 0) {
				getResources().getStringArray(R.array.equ_type);
			}
		} else
			all = position;
		evInput.setText(null);
		adapter.getFilter().filter(null);
	}
	public String alltag;

	String deviceSerial,bindNo;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result holding a newline is split with limit -1, so "X\nY" gives serial X and bind
		// number Y, and "X\n" still has an empty second part. A single line counts only if it
		// starts with uwatch; otherwise a toast reports it. The search box then shows
		// deviceSerial, which keeps its earlier value in the toast case.
		if(requestCode == 100 && resultCode == RESULT_OK){
			String result =data.getStringExtra("result");
			if(!TextUtils.isEmpty(result) && result.contains("\n")){
				String[] parts=result.split("\n", -1);
				deviceSerial = parts[0];
				bindNo = parts[1];
			}else {
				if(result.startsWith("uwatch")){
					deviceSerial = result;
				}else {
					XApp.showToast("该二维码无效!\n"+ result);
				}
			}
			evInput.setText(deviceSerial);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
