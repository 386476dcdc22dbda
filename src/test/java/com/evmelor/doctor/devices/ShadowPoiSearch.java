// Stand-in for AMap's place (POI) search service, which tests cannot reach: a Robolectric shadow of PoiSearch that answers
// searchPOIAsyn from a few known places; written from this app's calls, not the library's code.
package com.evmelor.doctor.devices;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(PoiSearch.class)
public class ShadowPoiSearch {
	static final Map<String, LatLonPoint> PLACES = new LinkedHashMap<>();
	static {
		PLACES.put("天安门广场", new LatLonPoint(39.903182, 116.397755));
		PLACES.put("北京站", new LatLonPoint(39.902842, 116.427341));
		PLACES.put("和平里医院", new LatLonPoint(39.958830, 116.417220));
	}
	@RealObject
	PoiSearch real;
	PoiSearch.OnPoiSearchListener listener;

	@Implementation
	protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
		listener = l;
	}

	/** Places whose name holds the keyword, answered on the main thread with code 1000. */
	@Implementation
	protected void searchPOIAsyn() {
		PoiSearch.Query q = real.getQuery();
		ArrayList<PoiItem> items = new ArrayList<>();
		for (Map.Entry<String, LatLonPoint> e : PLACES.entrySet())
			if (e.getKey().contains(q.getQueryString()))
				items.add(new PoiItem("B" + items.size(), e.getValue(), e.getKey(), e.getKey()));
		PoiResult r = PoiResult.createPagedResult(q, null, null, null, q.getPageSize(), 1, items);
		new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(r, 1000));
	}
}
