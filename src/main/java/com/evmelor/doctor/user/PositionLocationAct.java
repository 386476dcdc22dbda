/*
 * Shows a device's safe island on an AMap 2D map as a marker and shaded circle, and lets the user
 * switch it on or off or set a new centre and radius. init reads the device number, creates three
 * presenters and starts the position fetch; initValue stores the returned bean and flush redraws
 * the map and summary. Checkbox changes send a "1"/"0" flag, which success copies into the current
 * bean and fail undoes by toggling back. The nested edit panel turns seek bar steps into a radius
 * and a POI search on the typed centre into coordinates in results, which SafeIslandP sends;
 * toBack then adopts results as the shown island.
 */
package com.evmelor.doctor.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bean.PositionBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.BaseP;
import com.telbelix.userp.GetPostionP;
import com.telbelix.userp.SetSafeIslandFlagP;
import com.telbelix.userp.SetSafeIslandP;
import com.ralvoro.BaseAct;
import com.ralvoro.LogUtils;
import com.ralvoro.XApp;

import java.util.List;

@ContentView(R.layout.act_position_location)
public class PositionLocationAct extends BaseAct implements GetPostionP.GetPostionV ,
        SetSafeIslandP.SetSafeIslandV,SetSafeIslandFlagP.SetSafeIslandFlagV ,
        CompoundButton.OnCheckedChangeListener{

    @ViewInject(R.id.map)
    MapView mapView;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.rudis)
    TextView rudis;
    @ViewInject(R.id.show)
    LinearLayout show;

    @ViewInject(R.id.layout_set_safe)
    View layout_set_safe;

    @ViewInject(R.id.checkbox)
    CheckBox checkbox;

    /**
     * Hides the summary panel and opens the edit panel prefilled from the current island.
     */
    @OnClick(R.id.button)
    public void ToSheZhi(View view) {
        show.setVisibility(View.GONE);
        set(view);
    }


    /**
     * Taken from the launching intent and handed to the presenters through getDeviceNo.
     */
    String deviceNo;

    /**
     * Island last loaded or saved; stays null until the first load arrives, which onCheckedChanged
     * relies on.
     */
    PositionBean result;

    /**
     * "1" or "0" as chosen by the checkbox, read back through getSetSafeIslandFlag and copied into
     * result on success.
     */
    String SafeIslandFlag;

    BaseP<SetSafeIslandP.SetSafeIslandV> SafeIslandP;

    @Override
    public void initValue(PositionBean posisonBean) {
        result = posisonBean;
        flush(posisonBean);
    }

    @Override
    public void begin() {

    }

    @Override
    public void end() {

    }

    public void flush(PositionBean result) {

        // Removes the previous marker and circle so repeated flushes do not stack overlays.
        aMap.clear();

        address.setText("安全岛中心:" + result.getAddress());
        rudis.setText("安全岛半径：" + result.getSafeIslandVerifyRadius());

        // Only the exact string "1" counts as enabled; null or any other value unchecks.
        // setChecked fires onCheckedChanged, but because result already holds this flag its early
        // returns send nothing.
        if ("1".equals(result.getSettingSafeIslandFlag())) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

        markerOption = new MarkerOptions();
        LatLng latLng = new LatLng(result.getSafeIslandLatitude(), result.getSafeIslandLongitude());
        latlng = latLng;
        markerOption.position(latLng);
        markerOption.title(result.getAddress());
        markerOption.draggable(true);

        marker2 = aMap.addMarker(markerOption);

        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));


        // The drawn radius is capped at 10000 metres and truncated to int, so 12000.7 draws as
        // 10000; the stored bean keeps its own value.
        size = (int) Math.min(10000, result.getSafeIslandVerifyRadius());

        circle = aMap.addCircle(new CircleOptions().
                center(latLng).//圆心位置
                radius(size).//圆的半径
                strokeColor(Color.argb(50, 1, 1, 1)).//边框颜色
                fillColor(Color.argb(50, 1, 1, 1)).//背景颜色
                strokeWidth(25));//边框宽度


    }

    BaseP<GetPostionP.GetPostionV> positionP;

    BaseP<SetSafeIslandFlagP.SetSafeIslandFlagV> SafeIslandFlagP;

    LatLng latlng;

    @Override
    public String getDeviceNo() {
        return deviceNo;
    }

    @Override
    protected void init() {
        setTitle("安全岛设置");
        deviceNo = getIntent().getStringExtra("deviceNo");
        positionP = new GetPostionP(this);
        SafeIslandFlagP = new SetSafeIslandFlagP(this);
        SafeIslandP = new SetSafeIslandP(this);
        // The fetched island comes back through initValue.
        positionP.start();
        checkbox.setOnCheckedChangeListener(this);

        // The edit panel injects its own child views from layout_set_safe.
        setSafeView = new SetSafeView().initView(layout_set_safe);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs each lifecycle call forwarded; onCreate must run before getMap is used in
        // initMap.
        mapView.onCreate(savedInstanceState);
        initMap();

    }

    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Guard so the map is fetched and set up once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }


    }

    private void setUpMap() {
    }

    private AMap aMap;
    private MarkerOptions markerOption;
    private Marker marker2;

    /**
     * Renders a detached view into a bitmap: measure with no limits, lay out at its natural size,
     * then read the drawing cache; used for the seek bar thumb label.
     */
    private Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Radius in metres shared by flush, the seek bar handler and set, and copied into results on
     * save.
     */
    public int size;

    private Circle circle;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With no island loaded the change is not sent; a new fetch is started instead.
        if (result == null) {
            XApp.showToast("安全岛获取失败");
            positionP.start();
            return;
        }

        // Ignores changes that already match the stored flag, which absorbs both the setChecked in
        // flush and the toggle back in fail.
        if (isChecked && "1".equals(result.getSettingSafeIslandFlag())) {
            return;
        }

        if (!isChecked && !"1".equals(result.getSettingSafeIslandFlag())) {
            return;
        }

        if (isChecked) {
            SafeIslandFlag = "1";
        } else {
            SafeIslandFlag = "0";
        }

        SafeIslandFlagP.start();

    }


    /**
     * Draft island filled by the edit panel and returned by getValue for the save request.
     */
    PositionBean results = new PositionBean();

    /**
     * Edit panel for the island: text field for the centre, seek bar for the radius, and
     * cancel/confirm buttons bound by annotation.
     */
    public class SetSafeView implements SeekBar.OnSeekBarChangeListener, PoiSearch.OnPoiSearchListener {

        @ViewInject(R.id.safeCenter)
        public EditText safeCenter;

        @ViewInject(R.id.seekBar)
        public SeekBar seekBar;

        @ViewInject(R.id.cancel)
        public View cancel;

        @ViewInject(R.id.confirm)
        public View confirm;


        public SetSafeView initView(View view) {
            ViewUtils.inject(this, view);
            seekBar.setOnSeekBarChangeListener(this);

            return this;
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Each step is 500 m: progress >> 1 gives whole kilometres and odd progress adds 500.
            // Progress 5 shows "2.5" with size 2500, progress 4 shows "2.0" with size 2000;
            // progress 0 falls to the else branch, giving "0.5" and 500.
            int mProgress = seekBar.getProgress();
            StringBuilder builder = new StringBuilder(4);

            builder.append((size = mProgress >> 1));
            size *= 1000;
            if ((mProgress & 1) == 0 && size != 0) {
                builder.append(".0");
            } else {
                builder.append(".5");
                size += 500;
            }


            // Inflated without a parent; its text is drawn into a bitmap that replaces the thumb.
            TextView bmTextView = (TextView) LayoutInflater.from(PositionLocationAct.this).inflate(R.layout.pro_text_view, null);
            bmTextView.setText(builder.toString());
            seekBar.setThumb(new BitmapDrawable(getResources(), getBitmapFromView(bmTextView)));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @OnClick(R.id.cancel)
        public void cancel(View view) {
            layout_set_safe.setVisibility(View.GONE);
            show.setVisibility(View.VISIBLE);
        }

        @OnClick(R.id.confirm)
        public void confirm(View view) {
            String str = safeCenter.getText().toString();
            // The typed text is shown as a toast before the empty check.
            XApp.showToast(str);
            if (TextUtils.isEmpty(str)) {
                XApp.showToast("安全岛中心不能为空!");
                return;
            }

            // Empty category and city; only the first page of ten results is requested.
            query = new PoiSearch.Query(str, "", "");
            query.setPageSize(10);//每页的节点数量
            query.setPageNum(0);//默认第0页显示
            query.setCityLimit(true);//设置为true，只会返回输入城市的数据
            poiSearch = new PoiSearch(PositionLocationAct.this, query);
            poiSearch.setOnPoiSearchListener(this);

            //异步搜索
            poiSearch.searchPOIAsyn();
        }


        public void onPoiSearched(PoiResult result, int rcode) {

            // 1000 is handled as success; any other code is passed to LogUtils.showerror.
            if (rcode == 1000) {
                if (result != null && result.getQuery() != null) {  //搜索poi的结果
                    // Results belonging to an earlier query are dropped without a message.
                    if (result.getQuery().equals(query)) {  // 是否是同一条
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois();  //取得第一页的poiitem数据，页数从数字0开始
                        if (poiItems != null && poiItems.size() > 0) {
                            // Only the first hit is used; the stored address is the typed text
                            // rather than the POI name, and the radius is the size left by the
                            // last seek bar stop.
                            PoiItem poiItem = poiItems.get(0);

                            results.setAddress(safeCenter.getText().toString());
                            results.setSafeIslandLatitude(poiItem.getLatLonPoint().getLatitude());
                            results.setSafeIslandLongitude(poiItem.getLatLonPoint().getLongitude());
                            results.setSafeIslandVerifyRadius(size);

                            // The panel closes as soon as the save starts, before any reply.
                            SafeIslandP.start();

                            layout_set_safe.setVisibility(View.GONE);
                            show.setVisibility(View.VISIBLE);


                        } else {  //无搜索到的结果

                            XApp.showToast("对不起，没有搜索到相关数据");
                        }
                    }
                } else {
                    XApp.showToast("安全岛中心位置输入有误!");
                }
            } else {
                //异常情况
                LogUtils.showerror(PositionLocationAct.this, rcode);

            }
        }

        public void onPoiItemSearched(PoiItem poiItem, int i) {


        }
    }


    SetSafeView setSafeView;

    @Override
    public void toBack() {
        // Keeps the previously known enabled flag, since results carries none; afterwards result
        // and results are the same object, so later edits write into the shown island.
        String flag = result != null ? result.settingSafeIslandFlag : null;
        result = results;
        result.setSettingSafeIslandFlag(flag);
        flush(result);
    }

    @Override
    public void success() {
        // The flag is written into the bean only once the change is confirmed.
        result.setSettingSafeIslandFlag(SafeIslandFlag);
    }

    @Override
    public void fail() {
        // Undoes the user's toggle; the callback it fires ends at the matching-flag check.
        checkbox.toggle();
    }

    @Override
    public String getSetSafeIslandFlag() {
        return SafeIslandFlag;
    }

    @Override
    public PositionBean getValue() {
        return results;
    }


    /**
     * Prefills from the current island: progress is size / 500, so 2500 gives 5 and the handler
     * shows "2.5" again. Calling onStopTrackingTouch directly rebuilds size and the thumb label,
     * from the existing progress when result is null.
     */
    public void set(View view) {

        if (result != null) {
            size = (int) result.getSafeIslandVerifyRadius();
            setSafeView.safeCenter.setText(result.getAddress());
            setSafeView.seekBar.setProgress(size / 500);
        }
        setSafeView.onStopTrackingTouch(setSafeView.seekBar);

        layout_set_safe.setVisibility(View.VISIBLE);
    }


    @Override
    public void startP() {
        // Shows a blocking progress dialog; stopP dismisses it.
        showProgressDialog("请稍等...");
    }

    @Override
    public void stopP() {
        onDismissDialog();
    }
}
